package com._1c.v8.ibis;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * <p>
 * Базовая реализация жизненного цикла объекета ядра платформы «1С:Предприятие 8».
 * </p>
 * <p>
 * Предусматривает оповещение слушателей об изменении состояния жизненного цикла.
 * </p>
 * 
 * 
 * 
 * @see IV8Lifecycle
 * @see IV8LifecycleListener
 * 
 * 
 * @param <T>
 *            Тип контекста для возможности перезапуска жизненного цикла.
 * @param <E>
 *            Тип ошибки жизненного цикла.
 */
public abstract class AbstractV8Lifecycle<T extends IV8Context, E extends V8Exception>
    implements IV8Lifecycle<T, E>
{

    /**
     * Список слушателей состояний.
     */
    protected List<IV8LifecycleListener> listeners = new CopyOnWriteArrayList<IV8LifecycleListener>();


    /**
     * Cleanup is unsupported by default; subclasses that support it must override. The exception
     * is unchecked, so it is thrown whatever E is.
     */
    @Override
    public void cleanup()
        throws E
    {
        throw new UnsupportedOperationException(IV8Lifecycle.class.toString() + ".cleanup");
    }


    @Override
    public void addLifecycleListener(IV8LifecycleListener listener)
    {
        // The list is copy-on-write, so listeners may be added or removed during a notification
        // without error. Adding the same listener twice makes it notified twice; remove drops one
        // occurrence.
        listeners.add(listener);
    }


    @Override
    public void removeLifecycleListener(IV8LifecycleListener listener)
    {
        listeners.remove(listener);
    }


    /**
     * Оповестить зарегистрированных слушателей жизненного цикла о новом состоянии.
     * <p>
     * Обработчики, зарегистрированные по интерфейсу {@link IV8LifecycleListener}, оповещаются о смене текущего
     * состояния жизненного цикла.
     * 
     * @param state
     *            Код изменения состояния жизненного цикла.
     */
    public void notifyOnStateChanged(IV8LifecycleListener.State state)
    {
        // The loop walks a snapshot taken when iteration starts, so a listener added here is not
        // told of this state.
        for (IV8LifecycleListener l : listeners)
        {
            // Any Throwable from a listener, Errors included, is swallowed, so one listener cannot
            // stop the rest from being notified or reach the caller.
            try
            {
                l.onStateChanged(state);
            }
            catch (Throwable e)
            {}
        }
    }


    /**
     * Оповестить зарегистрированных слушателей жизненного цикла о состоянии
     * {@link IV8LifecycleListener.State#STARTED}.
     */
    public void notifyOnStarted()
    {
        notifyOnStateChanged(IV8LifecycleListener.State.STARTED);
    }


    /**
     * Оповестить зарегистрированных слушателей жизненного цикла о состоянии
     * {@link IV8LifecycleListener.State#CLEANED_UP}.
     */
    public void notifyOnCleanedUp()
    {
        notifyOnStateChanged(IV8LifecycleListener.State.CLEANED_UP);
    }


    /**
     * Оповестить зарегистрированных слушателей жизненного цикла о состоянии
     * {@link IV8LifecycleListener.State#STOPPED}.
     */
    public void notifyOnStopped()
    {
        notifyOnStateChanged(IV8LifecycleListener.State.STOPPED);
    }


    /**
     * Оповестить зарегистрированных слушателей жизненного цикла об ошибке.
     * <p>
     * Обработчики, зарегистрированные по интерфейсу {@link IV8LifecycleListener}, оповещаются о возникновении ошибки.
     * 
     * @param cause
     *            Исключительная ситуация.
     */
    public void notifyOnException(V8Exception cause)
    {
        // Same snapshot and swallowing rules as notifyOnStateChanged.
        for (IV8LifecycleListener l : listeners)
        {
            try
            {
                l.onException(cause);
            }
            catch (Throwable e)
            {}
        }
    }
}
