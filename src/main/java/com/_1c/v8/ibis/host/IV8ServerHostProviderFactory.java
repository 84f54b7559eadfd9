package com._1c.v8.ibis.host;

/**
 * Фабрика провайдеров хостов.
 * 
 * @see SharedV8ServerHostProviderFactory
 */
public interface IV8ServerHostProviderFactory
{
    /**
     * Создать провайдер хостов.
     * 
     * @return Новый провайдер.
     */
    IV8ServerHostProvider createProvider();
}
