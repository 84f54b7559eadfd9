/*
 * Checks V8ServerHostPool directly. A released host is reused, and acquire at max size blocks
 * until a release. An interrupted acquire still waits without spinning and keeps the flag. Hosts
 * that stop or report their own V8HostException leave the pool, and the idle sweep stops hosts
 * older than max age. KeptTimer captures the sweep task the pool schedules, so tests run it by
 * hand.
 */
package com._1c.v8.ibis.host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com._1c.v8.ibis.V8Exception;

import java.lang.management.ManagementFactory;
import java.lang.management.ThreadMXBean;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.junit.Test;

public class V8ServerHostPoolTest
{
    /**
     * Таймер, который не запускает задачу, а сохраняет её для прямого вызова.
     */
    static class KeptTimer
        extends Timer
    {
        TimerTask task;


        KeptTimer()
        {
            super(true);
        }


        /**
         * This override never schedules anything and keeps only the last task, so a sweep happens
         * only when a test calls task.run().
         */
        @Override
        public void scheduleAtFixedRate(TimerTask task, long delay, long period)
        {
            this.task = task;
        }
    }

    private final List<TestHost> created = new ArrayList<TestHost>();
    private final KeptTimer timer = new KeptTimer();
    private final IV8ServerHostFactory factory = () -> {
        TestHost host = new TestHost();
        created.add(host);
        return host;
    };


    /**
     * maxSize bounds how many hosts exist at once. maxAge feeds the idle sweep: the sweep test
     * treats 60000 as young and 1 as expired after a 10 millisecond sleep.
     */
    private V8ServerHostPool pool(int maxSize, int maxAge)
    {
        return new V8ServerHostPool(factory, timer, maxSize, maxAge, 100);
    }


    /**
     * Releases the host from another thread after a delay, which gives the test a blocked acquire
     * to wake. An interrupt during the sleep only releases the host early.
     */
    private static Thread releaseLater(final V8ServerHostPool pool, final IV8ServerHost host, final long millis)
    {
        Thread releaser = new Thread(() -> {
            try
            {
                Thread.sleep(millis);
            }
            catch (InterruptedException e)
            {
            }
            pool.releaseHost(host);
        });
        releaser.start();
        return releaser;
    }


    @Test
    public void releasedHostIsReused()
    {
        V8ServerHostPool pool = pool(2, 0);
        IV8ServerHost host = pool.acquireHost();
        pool.releaseHost(host);

        assertSame(host, pool.acquireHost());
        assertEquals(1, created.size());
    }


    @Test(timeout = 5000)
    public void acquireAtMaxSizeWaitsForRelease()
        throws Exception
    {
        V8ServerHostPool pool = pool(1, 0);
        IV8ServerHost host = pool.acquireHost();
        Thread releaser = releaseLater(pool, host, 50);

        // With max size 1 and the only host held, this acquire can return only after the releaser
        // gives the host back, and no second host is built.
        assertSame(host, pool.acquireHost());
        assertEquals(1, created.size());
        releaser.join();
    }


    @Test(timeout = 5000)
    public void interruptedAcquireAtMaxSizeWaitsWithoutSpinning()
        throws Exception
    {
        V8ServerHostPool pool = pool(1, 0);
        IV8ServerHost host = pool.acquireHost();
        Thread releaser = releaseLater(pool, host, 600);
        ThreadMXBean threads = ManagementFactory.getThreadMXBean();
        long cpu = threads.getCurrentThreadCpuTime();
        // The interrupt flag is set before acquiring, so the wait starts out already interrupted.
        Thread.currentThread().interrupt();

        assertSame(host, pool.acquireHost());
        // the flag is kept for the caller, but the wait did not burn the processor
        assertTrue(Thread.interrupted());
        // 200000000 nanoseconds is 0.2 seconds of this thread's CPU time, measured over a wait of
        // about 600 milliseconds.
        assertTrue(threads.getCurrentThreadCpuTime() - cpu < 200000000L);
        releaser.join();
    }


    @Test(timeout = 5000)
    public void brokenHostFreesItsSlot()
    {
        V8ServerHostPool pool = pool(1, 0);
        TestHost stopped = (TestHost)pool.acquireHost();
        // Reports STOPPED to listeners without calling stop. The pool then treats the host as
        // gone, which the next acquire shows by building a new host despite max size 1.
        stopped.notifyOnStopped();
        // the host is no longer busy, so its release is ignored
        pool.releaseHost(stopped);

        TestHost failed = (TestHost)pool.acquireHost();
        assertNotSame(stopped, failed);
        // A V8HostException reported to listeners also removes the host, so the next acquire
        // builds a third.
        failed.notifyOnException(new V8HostException("broken"));

        TestHost next = (TestHost)pool.acquireHost();
        assertEquals(3, created.size());
        // an error that is not the host's keeps the host busy
        next.notifyOnException(new V8Exception("other"));
        pool.releaseHost(next);
        // The plain V8Exception left the host busy, so the release returned it and it is reused.
        assertSame(next, pool.acquireHost());
    }


    @Test(timeout = 5000)
    public void sweepStopsIdleHostsOlderThanMaxAge()
        throws Exception
    {
        V8ServerHostPool young = pool(1, 60000);
        TestHost kept = (TestHost)young.acquireHost();
        young.releaseHost(kept);
        // Runs the sweep of young; a host idle for far less than 60000 survives and is reused.
        timer.task.run();
        assertFalse(kept.stopped);
        assertSame(kept, young.acquireHost());

        V8ServerHostPool old = pool(1, 1);
        TestHost swept = (TestHost)old.acquireHost();
        old.releaseHost(swept);
        Thread.sleep(10);
        // Building old replaced timer.task, so this run sweeps old, not young.
        timer.task.run();
        assertTrue(swept.stopped);
        assertNotSame(swept, old.acquireHost());
    }
}
