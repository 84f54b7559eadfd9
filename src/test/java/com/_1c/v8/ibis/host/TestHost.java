/*
 * Test host that counts calls to start and cleanup, records the last start context and whether
 * stop ran, and throws V8HostException from start while failStart is set. starts is incremented
 * before the failure check, so refused starts are counted too. Listeners hear STARTED only after a
 * successful start.
 */
package com._1c.v8.ibis.host;

import com._1c.v8.ibis.AbstractV8Lifecycle;

/**
 * Тестовый хост: запоминает вызовы и может отказать в запуске.
 */
class TestHost
    extends AbstractV8Lifecycle<IV8ServerHostContext, V8HostException>
    implements IV8ServerHost
{
    boolean failStart;
    IV8ServerHostContext context;
    int starts;
    int cleanups;
    boolean stopped;


    @Override
    public void start(IV8ServerHostContext context)
        throws V8HostException
    {
        starts++;
        if (failStart)
            throw new V8HostException("start refused");
        this.context = context;
        notifyOnStarted();
    }


    @Override
    public void stop()
    {
        stopped = true;
        notifyOnStopped();
    }


    @Override
    public void cleanup()
    {
        cleanups++;
        notifyOnCleanedUp();
    }
}
