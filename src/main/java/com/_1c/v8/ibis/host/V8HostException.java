package com._1c.v8.ibis.host;

import com._1c.v8.ibis.V8Exception;

/**
 * Ошибка жизненного цикла хоста.
 * 
 * @see IV8ServerHost
 */
public class V8HostException
    extends V8Exception
{
    public V8HostException(String msg)
    {
        super(msg);
    }
}
