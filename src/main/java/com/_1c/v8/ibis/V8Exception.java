/*
 * Base checked exception for lifecycle errors. Its constructors pass message and cause straight to
 * Exception, and the host, connection and service exceptions extend it.
 */
package com._1c.v8.ibis;

/**
 * Базовое исключение ошибок жизненного цикла.
 * 
 * @see IV8Lifecycle
 */
public class V8Exception
    extends Exception
{
    public V8Exception()
    {
        super();
    }


    public V8Exception(String msg)
    {
        super(msg);
    }


    public V8Exception(String msg, Throwable e)
    {
        super(msg, e);
    }


    public V8Exception(Throwable e)
    {
        super(e);
    }
}
