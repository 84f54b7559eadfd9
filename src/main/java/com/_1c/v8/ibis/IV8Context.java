package com._1c.v8.ibis;

/**
 * Контекст жизненного цикла объекта ядра.
 * <p>
 * Общий тип контекстов, с которыми запускаются объекты жизненного цикла.
 * 
 * @see IV8Lifecycle
 */
public interface IV8Context
{
}
