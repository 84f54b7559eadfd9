package com._1c.v8.ibis;

/**
 * Жизненный цикл объекта ядра.
 * 
 * @see AbstractV8Lifecycle
 * @see IV8LifecycleListener
 * 
 * @param <T>
 *            Тип контекста для возможности перезапуска жизненного цикла.
 * @param <E>
 *            Тип ошибки жизненного цикла.
 */
public interface IV8Lifecycle<T extends IV8Context, E extends V8Exception>
{
    /**
     * Запустить объект с указанным контекстом.
     * 
     * @param context
     *            Контекст запуска.
     * @exception E
     */
    void start(T context)
        throws E;


    /**
     * Остановить объект.
     * 
     * @exception E
     */
    void stop()
        throws E;


    /**
     * Очистить объект для повторного запуска.
     * 
     * @exception E
     */
    void cleanup()
        throws E;


    /**
     * Добавить слушателя жизненного цикла.
     * 
     * @param listener
     *            Слушатель.
     */
    void addLifecycleListener(IV8LifecycleListener listener);


    /**
     * Удалить слушателя жизненного цикла.
     * 
     * @param listener
     *            Слушатель.
     */
    void removeLifecycleListener(IV8LifecycleListener listener);
}
