/*
 * Signals that a service does not support the requested message format; each constructor passes
 * its message and cause straight to the matching V8ServiceException constructor.
 */
package com._1c.v8.ibis.service;

/**
 * Исключение возникает при отсутствии поддержки указанного формата сообщений сервиса.
 */
public class V8UnsupportedServiceFormatException
    extends V8ServiceException
{

    public V8UnsupportedServiceFormatException()
    {
        super();
    }


    public V8UnsupportedServiceFormatException(String msg)
    {
        super(msg);
    }


    public V8UnsupportedServiceFormatException(String msg, Throwable e)
    {
        super(msg, e);
    }


    public V8UnsupportedServiceFormatException(Throwable e)
    {
        super(e);
    }
}
