package com._1c.v8.ibis;

/**
 * Слушатель жизненного цикла.
 * 
 * @see IV8Lifecycle
 */
public interface IV8LifecycleListener
{
    /**
     * Состояние жизненного цикла.
     */
    enum State
    {
        STARTED, CLEANED_UP, STOPPED
    }


    /**
     * Оповещение о смене состояния.
     * 
     * @param state
     *            Новое состояние.
     */
    void onStateChanged(State state);


    /**
     * Оповещение об ошибке.
     * 
     * @param cause
     *            Исключительная ситуация.
     */
    void onException(V8Exception cause);
}
