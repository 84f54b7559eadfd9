/*
 * Checks the caching rules of AbstractServiceManager through Manager, whose createServiceProxy
 * hands out queued answers and counts its calls. A proxy is created once per service class and
 * then reused. A null answer raises V8UnsupportedServiceException and is asked for again next
 * time. An answer that does not implement the requested class raises IllegalStateException and is
 * not cached.
 */
package com._1c.v8.ibis.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import com._1c.v8.ibis.client.IV8Connection;

import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.Deque;
import java.util.LinkedList;

import org.junit.Test;

public class AbstractServiceManagerTest
{
    interface Echo
    {
    }

    static class EchoProxy
        implements Echo, IV8ServiceProxy
    {
    }

    /**
     * Менеджер, который отдаёт заготовленные прокси по очереди и считает вызовы фабрики.
     */
    static class Manager
        extends AbstractServiceManager
    {
        final Deque<IV8ServiceProxy> answers = new LinkedList<IV8ServiceProxy>();
        int calls;


        Manager(IV8ServiceProxy... answers)
        {
            // The connection is a dynamic proxy whose handler returns null for every method; this
            // createServiceProxy never calls it.
            super((IV8Connection)Proxy.newProxyInstance(IV8Connection.class.getClassLoader(),
                new Class<?>[] { IV8Connection.class }, (proxy, method, args) -> null), "UTF-8");
            this.answers.addAll(Arrays.asList(answers));
        }


        @Override
        protected IV8ServiceProxy createServiceProxy(Class<?> serviceClass, IV8Connection connection,
            String encoding)
        {
            calls++;
            // LinkedList accepts the queued null answer, and poll also returns null once the queue
            // is empty.
            return answers.poll();
        }
    }


    @Test
    public void proxyIsCreatedOncePerClass()
        throws Exception
    {
        EchoProxy echo = new EchoProxy();
        Manager manager = new Manager(echo, new EchoProxy());

        assertSame(echo, manager.getService(Echo.class));
        assertSame(echo, manager.getService(Echo.class));
        // The second call was served from the cache, so the queued second EchoProxy was never
        // handed out.
        assertEquals(1, manager.calls);
    }


    @Test
    public void unsupportedServiceIsAskedForAgain()
        throws Exception
    {
        EchoProxy echo = new EchoProxy();
        Manager manager = new Manager(null, echo);

        try
        {
            manager.getService(Echo.class);
            fail();
        }
        catch (V8UnsupportedServiceException e)
        {
        }
        // The null answer was not cached, so the next call asked the factory again and got echo.
        assertSame(echo, manager.getService(Echo.class));
        assertEquals(2, manager.calls);
    }


    @Test
    public void proxyOfAnotherClassIsRejectedAndNotCached()
        throws Exception
    {
        EchoProxy echo = new EchoProxy();
        // An anonymous IV8ServiceProxy that does not implement Echo.
        Manager manager = new Manager(new IV8ServiceProxy()
        {
        }, echo);

        try
        {
            manager.getService(Echo.class);
            fail();
        }
        catch (IllegalStateException e)
        {
        }
        // The rejected proxy was not cached, so the second call reached the factory and got echo.
        assertSame(echo, manager.getService(Echo.class));
        assertEquals(2, manager.calls);
    }
}
