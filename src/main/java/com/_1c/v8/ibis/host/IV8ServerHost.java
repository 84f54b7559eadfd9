package com._1c.v8.ibis.host;

import com._1c.v8.ibis.IV8Lifecycle;

/**
 * Хост сервера.
 * <p>
 * Запускается с контекстом {@link IV8ServerHostContext}; создаётся фабрикой {@link IV8ServerHostFactory}.
 * 
 * @see IV8ServerHostPool
 * @see IV8ServerHostProvider
 */
public interface IV8ServerHost
    extends IV8Lifecycle<IV8ServerHostContext, V8HostException>
{
}
