package com._1c.v8.ibis.host;

import java.util.HashMap;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Предоставляет общий доступ хостам.
 * <p>
 * Хосты берутся из переданного пула и запускаются с указанным контекстом. Хосты с одинаковым контекстом
 * используются совместно.
 * <p>
 * Хосты закрываются и возвращаются в пул при освобожении всех захваченных через провайдера ресурсосв
 * 
 * 
 * @see SharedV8ServerHostProviderFactory
 *
 */
public class SharedV8ServerHostProvider
    implements IV8ServerHostProvider
{
    private final static Logger LOGGER = Logger.getLogger(SharedV8ServerHostProvider.class.getName());

    /**
     * Each host in hostMap has a counterMap entry of at least 1. The equals and hashCode of the
     * context key decide which callers share a host. Access is guarded by the provider's monitor.
     */
    private final Map<IV8ServerHostContext, IV8ServerHost> hostMap = new HashMap<IV8ServerHostContext, IV8ServerHost>();
    private final Map<IV8ServerHost, Integer> counterMap = new HashMap<IV8ServerHost, Integer>();
    private final IV8ServerHostPool pool;


    /**
     * Создание провайдера.
     * 
     * @param pool
     *            Пул хостов.
     */
    public SharedV8ServerHostProvider(IV8ServerHostPool pool)
    {
        this.pool = pool;
    }


    @Override
    public synchronized IV8ServerHost acquireHost(IV8ServerHostContext context)
        throws V8HostException
    {
        IV8ServerHost host = null;
        int failures = 0;

        if (!hostMap.containsKey(context))
        {
            // take a host from the pool until one starts with the context
            while (host == null)
            {
                // A failed start stops that host and takes another. When the second host fails
                // too, the context is to blame and its error goes to the caller.
                host = pool.acquireHost();
                if (host == null)
                    throw new IllegalStateException(); // internal error

                try
                {
                    host.start(context);
                }
                catch (V8HostException e)
                {
                    if (LOGGER.isLoggable(Level.FINE))
                        LOGGER.log(Level.FINE, "unable to start host with context: " + context.toString(), e);
                    try
                    {
                        host.stop(); // maybe broken; a stopped host leaves the pool
                    }
                    catch (V8HostException e1)
                    {
                        // ignore
                    }
                    host = null;
                    if (++failures > 1)
                        throw e;
                }
            }

            hostMap.put(context, host);
            // The first caller for a context holds the only reference.
            counterMap.put(host, new Integer(1));
        }
        else
        {
            host = hostMap.get(context);
            if (host == null)
                throw new IllegalStateException(); // internal error

            // An existing mapping must have a count of at least 1.
            Integer counter = counterMap.get(host);
            if (counter == null || counter == 0)
                throw new IllegalStateException(); // internal error

            // A third caller with the same context takes the count from 2 to 3 and gets the same
            // host.
            counter++;
            counterMap.put(host, counter);
        }

        return host;
    }


    @Override
    public synchronized void releaseHost(IV8ServerHost host)
    {
        if (host == null)
            throw new IllegalArgumentException();

        // Releasing a host that this provider did not hand out, or releasing it more times than
        // acquired, throws.
        Integer counter = counterMap.get(host);
        if (counter == null || counter == 0)
            throw new IllegalStateException(); // internal error

        counter--;
        counterMap.put(host, counter);
        // On the last release the host leaves both maps before cleanup, so a later acquire with
        // the same context starts a host afresh.
        if (counter == 0)
        {
            // return it to pool
            counterMap.remove(host);

            // Reverse lookup by value; only one context maps to a host. The break also stops
            // iteration right after the map is modified.
            for (IV8ServerHostContext context : hostMap.keySet())
            {
                if (host.equals(hostMap.get(context)))
                {
                    hostMap.remove(context);
                    break;
                }
            }

            // A cleanup failure is only logged; the host still goes back to the pool.
            try
            {
                host.cleanup();
            }
            catch (V8HostException e)
            {
                if (LOGGER.isLoggable(Level.FINE))
                    LOGGER.log(Level.FINE, "cleanup host error", e);
            }

            pool.releaseHost(host);
        }
    }
}
