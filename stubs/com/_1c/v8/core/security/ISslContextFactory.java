/*
 * Stand-in for the interface of the platform's core security library, which no registry serves.
 * It declares only the member that V8ConnectionContext calls; the library's caller implements it.
 */
package com._1c.v8.core.security;

import java.security.GeneralSecurityException;

import javax.net.ssl.SSLContext;

/**
 * Фабрика контекста ядра SSL.
 */
public interface ISslContextFactory
{
    /**
     * Создаёт контекст ядра SSL.
     * 
     * @return Контекст ядра SSL.
     * @throws GeneralSecurityException
     *             в случае ошибок настройки ядра SSL
     */
    SSLContext createContext()
        throws GeneralSecurityException;
}
