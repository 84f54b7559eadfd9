package com._1c.v8.ibis.host;

/**
 * Провайдер хостов, запущенных с указанным контекстом.
 * 
 * @see SharedV8ServerHostProvider
 * @see IV8ServerHostProviderFactory
 */
public interface IV8ServerHostProvider
{
    /**
     * Получить хост, запущенный с указанным контекстом.
     * 
     * @param context
     *            Контекст хоста.
     * @return Запущенный хост.
     * @exception V8HostException
     */
    IV8ServerHost acquireHost(IV8ServerHostContext context)
        throws V8HostException;


    /**
     * Освободить полученный хост.
     * 
     * @param host
     *            Хост, полученный через {@link #acquireHost(IV8ServerHostContext)}.
     */
    void releaseHost(IV8ServerHost host);
}
