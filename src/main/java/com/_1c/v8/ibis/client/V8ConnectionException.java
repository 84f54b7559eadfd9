package com._1c.v8.ibis.client;

import com._1c.v8.ibis.V8Exception;

/**
 * Ошибка жизненного цикла соединения с сервером.
 * 
 * @see IV8Connection
 */
public class V8ConnectionException
    extends V8Exception
{
}
