package com._1c.v8.ibis.host;

/**
 * Фабрика провайдеров общих (shared) хостов.
 * <p>
 * Каждый провайдер использует переданный пул хостов.
 * 
 * @see IV8ServerHostProvider
 * @see SharedV8ServerHostProvider
 * 
 *
 */
public class SharedV8ServerHostProviderFactory
    implements IV8ServerHostProviderFactory
{
    private final IV8ServerHostPool pool;


    public SharedV8ServerHostProviderFactory(IV8ServerHostPool pool)
    {
        this.pool = pool;
    }


    /**
     * Each provider has its own maps, so hosts are shared only within one provider, while all
     * providers draw on one pool.
     */
    @Override
    public IV8ServerHostProvider createProvider()
    {
        return new SharedV8ServerHostProvider(pool);
    }
}
