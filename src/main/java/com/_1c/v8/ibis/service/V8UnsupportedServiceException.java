package com._1c.v8.ibis.service;

/**
 * Исключение возникает при отсутствии поддержки запрошенного сервиса.
 */
public class V8UnsupportedServiceException
    extends V8ServiceException
{
    public V8UnsupportedServiceException(String msg)
    {
        super(msg);
    }
}
