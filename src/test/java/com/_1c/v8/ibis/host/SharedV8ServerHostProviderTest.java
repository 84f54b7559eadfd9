/*
 * Checks SharedV8ServerHostProvider over a real V8ServerHostPool whose factory records each
 * TestHost in created. Equal contexts share one started host, and a host that fails to start is
 * dropped and replaced. A host is cleaned up and pooled only on its last release. Releasing a host
 * this provider never handed out throws IllegalStateException. Providers from one factory share
 * the pool but not their hosts.
 */
package com._1c.v8.ibis.host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

import org.junit.Test;

public class SharedV8ServerHostProviderTest
{
    private final List<TestHost> created = new ArrayList<TestHost>();
    /**
     * The first two numbers are max size 10 and max age 0, in the order the pool test's helper
     * names them; the timer is a daemon.
     */
    private final V8ServerHostPool pool = new V8ServerHostPool(() -> {
        TestHost host = new TestHost();
        created.add(host);
        return host;
    }, new Timer(true), 10, 0, 100);
    private final SharedV8ServerHostProviderFactory factory = new SharedV8ServerHostProviderFactory(pool);
    private final IV8ServerHostProvider provider = factory.createProvider();


    @Test
    public void equalContextsShareOneStartedHost()
        throws Exception
    {
        TestContext a = new TestContext("a");
        TestHost host = (TestHost)provider.acquireHost(a);

        // An equal but distinct context gets the same host without a second start, and the host
        // keeps the first context object.
        assertSame(host, provider.acquireHost(new TestContext("a")));
        assertEquals(1, host.starts);
        assertSame(a, host.context);
        assertNotSame(host, provider.acquireHost(new TestContext("b")));
    }


    @Test
    public void hostThatFailsToStartIsDropped()
        throws Exception
    {
        // Taken straight from the pool, set to refuse start and put back, so the provider's
        // acquire tries this host.
        TestHost broken = (TestHost)pool.acquireHost();
        broken.failStart = true;
        pool.releaseHost(broken);

        TestHost host = (TestHost)provider.acquireHost(new TestContext("a"));

        // The broken host was tried once and then replaced by a fresh host that started once.
        assertNotSame(broken, host);
        assertEquals(1, broken.starts);
        assertEquals(1, host.starts);
    }


    @Test(timeout = 5000)
    public void contextNoHostStartsWithIsRefused()
    {
        // Max size 1 and every host refuses to start, so the provider has to give up with
        // V8HostException; the timeout turns endless retrying into a failure.
        V8ServerHostPool single = new V8ServerHostPool(() -> {
            TestHost host = new TestHost();
            host.failStart = true;
            created.add(host);
            return host;
        }, new Timer(true), 1, 0, 100);
        try
        {
            new SharedV8ServerHostProvider(single).acquireHost(new TestContext("a"));
            fail();
        }
        catch (V8HostException e)
        {
        }

        // each failed host is stopped, so it leaves the pool and frees its place
        assertEquals(2, created.size());
        assertTrue(created.get(0).stopped && created.get(1).stopped);
        // The second host was stopped and so left the pool, which means a plain acquire builds a
        // third.
        assertNotSame(created.get(1), single.acquireHost());
    }


    @Test
    public void hostIsCleanedUpAndPooledOnLastRelease()
        throws Exception
    {
        TestHost host = (TestHost)provider.acquireHost(new TestContext("a"));
        // Two acquires with equal contexts hold the same host twice.
        provider.acquireHost(new TestContext("a"));

        // One holder is left after this release, so there is no cleanup, and context b must get
        // another host.
        provider.releaseHost(host);
        assertEquals(0, host.cleanups);
        assertNotSame(host, provider.acquireHost(new TestContext("b")));

        // This is the last release, so cleanup runs once and the host returns to the pool. Context
        // c then takes it and starts it a second time.
        provider.releaseHost(host);
        assertEquals(1, host.cleanups);
        assertSame(host, provider.acquireHost(new TestContext("c")));
        assertEquals(2, host.starts);
    }


    @Test(expected = IllegalStateException.class)
    public void releaseOfUnknownHostIsRefused()
    {
        // A TestHost made outside the pool was never acquired through this provider.
        provider.releaseHost(new TestHost());
    }


    @Test
    public void providersOfOneFactoryShareThePoolButNotHosts()
        throws Exception
    {
        IV8ServerHostProvider other = factory.createProvider();
        IV8ServerHost host = provider.acquireHost(new TestContext("a"));

        // Equal context a still gets a separate host in the other provider, so sharing is per
        // provider.
        assertNotSame(host, other.acquireHost(new TestContext("a")));
        provider.releaseHost(host);
        // Once the first provider releases the host, it goes back to the shared pool and the other
        // provider reuses it, so only two hosts were ever built.
        assertSame(host, other.acquireHost(new TestContext("b")));
        assertEquals(2, created.size());
    }
}
