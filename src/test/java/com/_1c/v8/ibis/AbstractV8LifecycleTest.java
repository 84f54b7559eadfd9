/*
 * Checks the listener support of AbstractV8Lifecycle through a subclass that does nothing. Each
 * notify method reaches registered listeners in call order. A listener that throws does not stop
 * later listeners from hearing, a removed listener hears nothing, and cleanup throws unless it is
 * overridden. The recorder helper appends every state and exception it hears to one list, so both
 * kinds of event appear in arrival order.
 */
package com._1c.v8.ibis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class AbstractV8LifecycleTest
{
    /**
     * Only start and stop are overridden, so cleanup keeps the base behavior that the last test
     * checks. JUnit builds a new instance per test, so listeners never carry over between tests.
     */
    private final AbstractV8Lifecycle<IV8Context, V8Exception> lifecycle = new AbstractV8Lifecycle<IV8Context, V8Exception>()
    {
        @Override
        public void start(IV8Context context)
        {
        }


        @Override
        public void stop()
        {
        }
    };


    /**
     * With fail set, the listener records the event first and then throws, so the list still shows
     * what reached it.
     */
    private static IV8LifecycleListener recorder(final List<Object> heard, final boolean fail)
    {
        return new IV8LifecycleListener()
        {
            @Override
            public void onStateChanged(State state)
            {
                heard.add(state);
                if (fail)
                    throw new RuntimeException("listener failure");
            }


            @Override
            public void onException(V8Exception cause)
            {
                heard.add(cause);
                if (fail)
                    throw new RuntimeException("listener failure");
            }
        };
    }


    @Test
    public void listenersHearStatesAndExceptions()
    {
        List<Object> heard = new ArrayList<Object>();
        lifecycle.addLifecycleListener(recorder(heard, false));
        V8Exception cause = new V8Exception("broken");

        lifecycle.notifyOnStarted();
        lifecycle.notifyOnCleanedUp();
        lifecycle.notifyOnStopped();
        lifecycle.notifyOnException(cause);

        // The list must match the call order: STARTED, CLEANED_UP, STOPPED, then the exception
        // object itself.
        assertEquals(Arrays.<Object> asList(IV8LifecycleListener.State.STARTED,
            IV8LifecycleListener.State.CLEANED_UP, IV8LifecycleListener.State.STOPPED, cause), heard);
    }


    @Test
    public void failingListenerDoesNotStopNextAndRemovedListenerHearsNothing()
    {
        List<Object> failing = new ArrayList<Object>();
        List<Object> next = new ArrayList<Object>();
        List<Object> removed = new ArrayList<Object>();
        IV8LifecycleListener removedListener = recorder(removed, false);
        // Listeners are registered in the order failing, removed, next; removing the middle one
        // checks removal by the same instance.
        lifecycle.addLifecycleListener(recorder(failing, true));
        lifecycle.addLifecycleListener(removedListener);
        lifecycle.addLifecycleListener(recorder(next, false));
        lifecycle.removeLifecycleListener(removedListener);
        V8Exception cause = new V8Exception();

        lifecycle.notifyOnStarted();
        lifecycle.notifyOnException(cause);

        // The failing listener heard both events, and next heard the same two, so the throws from
        // the earlier listener were contained.
        assertEquals(Arrays.<Object> asList(IV8LifecycleListener.State.STARTED, cause), failing);
        assertEquals(failing, next);
        assertTrue(removed.isEmpty());
    }


    @Test(expected = UnsupportedOperationException.class)
    public void cleanupIsUnsupportedByDefault()
        throws V8Exception
    {
        lifecycle.cleanup();
    }
}
