/*
 * Checked error raised when working with a server service. Its constructors forward to
 * V8Exception, and V8UnsupportedServiceException narrows it for services that have no proxy.
 */
package com._1c.v8.ibis.service;

import com._1c.v8.ibis.V8Exception;

/**
 * Ошибка работы со службой сервера.
 * 
 * @see IV8ServiceManager
 */
public class V8ServiceException
    extends V8Exception
{
    public V8ServiceException()
    {
        super();
    }


    public V8ServiceException(String msg)
    {
        super(msg);
    }


    public V8ServiceException(String msg, Throwable e)
    {
        super(msg, e);
    }


    public V8ServiceException(Throwable e)
    {
        super(e);
    }
}
