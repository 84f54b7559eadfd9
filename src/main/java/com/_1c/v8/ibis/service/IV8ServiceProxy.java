package com._1c.v8.ibis.service;

/**
 * Прокси сервиса.
 * 
 * @see AbstractServiceManager
 */
public interface IV8ServiceProxy
{
}
