package com._1c.v8.ibis.host;

import com._1c.v8.ibis.IV8Context;

/**
 * Настраиваемый контекст для регистрации хоста.
 * <p>
 * Реализует интерфейс {@link IV8Context}. Требуется реализация методов
 * {@link Object#equals(Object)} и {@link Object#hashCode()}.
 * 
 * 
 * @see IV8ServerHostProvider
 * 
 */
public interface IV8ServerHostContext
    extends IV8Context
{
    /**
     * Получить хэш текущего объекта.
     * <p>
     * Требуется реализация метода в производном классе.
     * 
     * @return — скелет хэш-кода для текущего объекта
     */
    @Override
    int hashCode();


    /**
     * Сравнить текущий объект с объектом obj.
     * <p>
     * Требуется реализация метода в производном классе. Включает полное сравнение реквизитов двух объектов
     * 
     * @param obj
     *            Нужный аналог для сравнения текущему объекту
     * @return true если текущий и нужный объекты идентичны (с точностью до учитываемых полей)
     */
    @Override
    boolean equals(Object obj);
}
