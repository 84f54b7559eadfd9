/*
 * Checks V8ConnectionContext. TLS counts as required only when the flag is set and an SSL context
 * factory is given. createContext returns what the factory makes, and without a factory
 * createContext throws IllegalStateException.
 */
package com._1c.v8.ibis.client;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com._1c.v8.core.security.ISslContextFactory;

import javax.net.ssl.SSLContext;

import org.junit.Test;

public class V8ConnectionContextTest
{
    private final SSLContext sslContext;
    private final ISslContextFactory factory;


    public V8ConnectionContextTest()
        throws Exception
    {
        sslContext = SSLContext.getInstance("TLS");
        // The lambda returns the single SSLContext built above, so assertSame shows the factory
        // result is passed through unchanged.
        factory = () -> sslContext;
    }


    @Test
    public void tlsIsRequiredOnlyWithFlagAndFactory()
    {
        assertTrue(new V8ConnectionContext("localhost", 1541, true, factory).isTlsRequired());
        // The flag alone is not enough, because a null factory turns TLS off.
        assertFalse(new V8ConnectionContext("localhost", 1541, true, null).isTlsRequired());
        assertFalse(new V8ConnectionContext("localhost", 1541, false, factory).isTlsRequired());
    }


    @Test
    public void createContextUsesFactory()
        throws Exception
    {
        assertSame(sslContext, new V8ConnectionContext("localhost", 1541, true, factory).createContext());
    }


    @Test(expected = IllegalStateException.class)
    public void createContextWithoutFactoryIsRefused()
        throws Exception
    {
        new V8ConnectionContext("localhost", 1541, true, null).createContext();
    }
}
