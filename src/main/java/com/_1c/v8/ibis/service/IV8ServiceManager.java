package com._1c.v8.ibis.service;

/**
 * Менеджер сервисов.
 * 
 * @see AbstractServiceManager
 */
public interface IV8ServiceManager
{
    /**
     * Получить сервис по его классу.
     * 
     * @param clazz
     *            Класс Java сервиса.
     * @return Сервис, реализующий указанный класс.
     * @exception V8ServiceException
     */
    <T> T getService(Class<T> clazz)
        throws V8ServiceException;
}
