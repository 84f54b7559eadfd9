package com._1c.v8.ibis.client;

import com._1c.v8.ibis.IV8Context;

import java.security.GeneralSecurityException;

import javax.net.ssl.SSLContext;

/**
 * Контекст установки подключения к серверу.
 * 
 * @see V8ConnectionContext
 * @see IV8Connection
 */
public interface IV8ConnectionContext
    extends IV8Context
{
    /**
     * @return Имя хоста.
     */
    String getHostName();


    /**
     * @return Номер порта.
     */
    int getPort();


    /**
     * @return Указывает, требуется ли использование защищённых соединений.
     */
    boolean isTlsRequired();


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
