package com._1c.v8.ibis.host;

/**
 * Фабрика хостов.
 * 
 * @see V8ServerHostPool
 */
public interface IV8ServerHostFactory
{
    /**
     * Создать новый хост.
     * 
     * @return Созданный хост.
     */
    IV8ServerHost createHost();
}
