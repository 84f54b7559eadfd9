package com._1c.v8.ibis.host;

/**
 * Пул хостов.
 * 
 * @see V8ServerHostPool
 */
public interface IV8ServerHostPool
{
    /**
     * Взять хост из пула.
     * 
     * @return Свободный или новый хост.
     */
    IV8ServerHost acquireHost();


    /**
     * Вернуть хост в пул.
     * 
     * @param host
     *            Хост, взятый из пула.
     */
    void releaseHost(IV8ServerHost host);
}
