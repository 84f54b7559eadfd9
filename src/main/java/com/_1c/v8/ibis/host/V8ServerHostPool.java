/*
 * Pools server hosts for reuse: acquireHost first takes a free host from a thread-safe queue,
 * otherwise reserves a slot in the size count and has the factory create a new host, and once the
 * count has reached maxSize it waits for a released one. Every handed-out host sits in the busy
 * map with its lifecycle listener, and releaseHost moves it back into the queue stamped with the
 * release time. The listener drops a busy host that stops or reports a host error and frees its
 * slot, and a timer task stops hosts left idle longer than maxAge.
 */
package com._1c.v8.ibis.host;

import com._1c.v8.ibis.IV8LifecycleListener;
import com._1c.v8.ibis.V8Exception;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * <p>
 * Пул для хранения и освобождения хостов.
 * <p>
 * Хосты создаются через переданную фабрику хостов, если свободный хост не найден.
 * Неиспользуемые дольше заданного времени хосты периодически останавливаются.
 * 
 * @see SharedV8ServerHostProvider
 * 
 */
public class V8ServerHostPool
    implements IV8ServerHostPool
{
    /**
     * With this default, reserve refuses only once size reaches Integer.MAX_VALUE, so a new host
     * is created whenever none is free.
     */
    public final static int DEFAULT_MAX_SIZE = Integer.MAX_VALUE;
    /**
     * 20 * 60 * 1000 = 1,200,000 ms, so a host idle for more than twenty minutes is stopped at the
     * next cleaner run.
     */
    public final static int DEFAULT_MAX_AGE = 20 * 60 * 1000;
    public final static long DEFAULT_WAIT_TIMEOUT = 1000; // millis
    /**
     * The cleaner first runs one minute after construction and then every minute, so with the
     * default age an idle host goes after 20 to 21 minutes.
     */
    public final static long DEFAULT_CLEAN_PERIOD = 60 * 1000;

    /**
     * Being a blocking queue, it lets acquireHost poll and wait on it without holding this pool's
     * monitor, so releaseHost can still offer hosts meanwhile.
     */
    private final BlockingQueue<Item> freeHosts = new LinkedBlockingQueue<Item>();
    /**
     * The listener moves with the host into the queue Item and back, so it is registered on a host
     * only once.
     */
    private final Map<IV8ServerHost, IV8LifecycleListener> busyHosts = new HashMap<IV8ServerHost, IV8LifecycleListener>();
    private final IV8ServerHostFactory hostFactory;
    private final Timer timer;
    private final int maxSize;
    private final int maxAge;
    private final long waitTimeout;
    /**
     * Counts reserved slots plus existing hosts, busy or free; guarded by this pool's monitor.
     */
    private int size = 0;


    public V8ServerHostPool(IV8ServerHostFactory hostFactory, Timer timer)
    {
        this(hostFactory, timer, DEFAULT_MAX_SIZE, DEFAULT_MAX_AGE, DEFAULT_WAIT_TIMEOUT);
    }


    public V8ServerHostPool(IV8ServerHostFactory hostFactory, Timer timer, int maxSize, int maxAge, long waitTimeout)
    {
        if (hostFactory == null)
            throw new IllegalArgumentException("hostFactory");
        if (timer == null)
            throw new IllegalArgumentException("timer");

        this.hostFactory = hostFactory;
        this.timer = timer;
        this.maxSize = maxSize;
        this.maxAge = maxAge;

        // A non-positive maxAge turns idle cleanup off.
        if (maxAge > 0)
            this.timer.scheduleAtFixedRate(new PoolCleaner(), DEFAULT_CLEAN_PERIOD, DEFAULT_CLEAN_PERIOD);

        this.waitTimeout = waitTimeout;
    }


    @Override
    public IV8ServerHost acquireHost()
    {
        IV8ServerHost host = null;

        while (host == null)
        {
            // check inactive connections
            host = remove();
            if (host != null)
                break;

            // can we create new host?
            if (!reserve())
            {
                // can't, total size is maxSize
                // wait for any return
                host = remove(waitTimeout);
                // If a host arrived the loop condition ends the loop; otherwise the queue and the
                // reservation are tried again, which can succeed once a broken or aged host has
                // given its slot back.
                continue;
            }

            try
            {
                // If the factory throws, the finally block gives back the reserved slot before the
                // exception reaches the caller.
                host = hostFactory.createHost();

                // listen for host to know state and broken host pipeline
                IV8LifecycleListener listener = new HostLifecycleListener(host);
                host.addLifecycleListener(listener);

                addToBusyMap(host, listener);
            }
            finally
            {
                // if no host was created, free reserved space
                if (host == null)
                    unreserve();
            }

        }

        return host;
    }


    @Override
    public synchronized void releaseHost(IV8ServerHost host)
    {
        // Only hosts in the busy map go back; an unknown host, or one already dropped as broken,
        // is ignored, so releasing a host twice adds nothing to the queue.
        IV8LifecycleListener listener = busyHosts.get(host);

        if (listener != null)
        {
            busyHosts.remove(host);
            // The new Item records now as last access, so idle age counts from this release.
            freeHosts.offer(new Item(host, listener));
        }
    }


    private synchronized void removeBrokenHost(IV8ServerHost host)
    {
        // Called from the host's listener; a host waiting in the queue is not in this map, so only
        // a busy host changes size here.
        IV8LifecycleListener listener = busyHosts.remove(host);

        if (listener != null)
        {
            if (size == 0)
                throw new IllegalStateException();
            size--;
        }
    }


    private synchronized boolean reserve()
    {
        // Example: with maxSize 2 and two hosts existing, size is 2 and this returns false,
        // sending acquireHost to wait on the queue.
        if (size >= maxSize)
            return false;

        size++;
        return true;
    }


    private synchronized void unreserve()
    {
        if (size > 0)
            size--;
    }


    private IV8ServerHost remove()
    {
        Item item = freeHosts.poll();

        if (item != null)
        {
            addToBusyMap(item.host, item.listener);
            return item.host;
        }

        return null;
    }


    private IV8ServerHost remove(long timeout)
    {
        Item item = null;
        // A pending interrupt is cleared for the wait and restored after it, so the wait is not
        // cut short and the caller still sees the flag. A null result makes the caller loop again.
        boolean interrupted = Thread.interrupted();
        try
        {
            item = freeHosts.poll(timeout, TimeUnit.MILLISECONDS);
        }
        catch (InterruptedException e)
        {
            interrupted = true;
        }

        if (interrupted)
            Thread.currentThread().interrupt();

        if (item != null)
        {
            addToBusyMap(item.host, item.listener);
            return item.host;
        }

        return null;
    }


    private synchronized void removeInactiveHosts()
    {
        long currentTime = System.currentTimeMillis();
        List<Item> hosts = new ArrayList<Item>();
        freeHosts.drainTo(hosts);
        List<Item> good = new ArrayList<Item>();

        for (Item item : hosts)
        {
            // Strictly greater: with maxAge 1,200,000 a host released at time 0 survives a run at
            // 1,200,000 and goes at the next one.
            if (currentTime - item.lastAccess > maxAge)
            {
                // destroy it
                try
                {
                    item.host.stop();
                }
                catch (V8HostException e)
                {
                    // ignore
                }

                // Queued hosts are absent from the busy map, so removeBrokenHost does not count
                // them down and this decrement is what frees the slot.
                size--;
            }
            else
                good.add(item);
        }

        // Survivors keep their original Items, so their age keeps counting.
        if (!good.isEmpty())
            freeHosts.addAll(good);
    }


    private synchronized void addToBusyMap(IV8ServerHost host, IV8LifecycleListener listener)
    {
        if (!(host != null && listener != null))
            throw new IllegalStateException();

        // it must not has the same host in map
        IV8LifecycleListener old = busyHosts.put(host, listener);
        // A host already present would mean it was handed out twice.
        if (old != null)
            throw new IllegalStateException();
    }

    /**
     * Record for free hosts
     * 
     *
     */
    private static final class Item
    {
        public final IV8ServerHost host;
        public final long lastAccess;
        public final IV8LifecycleListener listener;


        public Item(IV8ServerHost host, IV8LifecycleListener listener)
        {
            this.host = host;
            lastAccess = System.currentTimeMillis();
            this.listener = listener;
        }
    }

    /**
     * Listener for available hosts
     * 
     *
     */
    private final class HostLifecycleListener
        implements IV8LifecycleListener
    {
        private final IV8ServerHost host;


        public HostLifecycleListener(IV8ServerHost host)
        {
            this.host = host;
        }


        @Override
        public void onStateChanged(State state)
        {
            // Other states are ignored.
            if (State.STOPPED.equals(state))
                removeBrokenHost(host); // host stopped, remove it from busy hosts
        }


        @Override
        public void onException(V8Exception cause)
        {
            // Only a V8HostException marks the host as broken; other errors leave it in the busy
            // map.
            if (cause instanceof V8HostException)
                removeBrokenHost(host); // host broken, remove it from busy hosts
        }
    }

    /**
     * Worker for clean old hosts.
     * 
     *
     */
    private final class PoolCleaner
        extends TimerTask
    {
        @Override
        public void run()
        {
            removeInactiveHosts();
        }
    }
}
