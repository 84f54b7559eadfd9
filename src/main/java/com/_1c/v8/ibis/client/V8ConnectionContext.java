package com._1c.v8.ibis.client;

import com._1c.v8.core.security.ISslContextFactory;

import java.security.GeneralSecurityException;

import javax.net.ssl.SSLContext;

/**
 * <p>
 * Контекст установки подключения к серверу.
 * </p>
 * <p>
 * Включает подробное описание адреса хоста и настроек использования протокола защищённых соединений.
 * </p>
 * 
 * 
 * @see IV8ConnectionContext
 * @see com._1c.v8.core.security.ISslContextFactory
 * 
 */
public class V8ConnectionContext
    implements IV8ConnectionContext
{
    /**
     * All fields are final, so the context cannot change after construction.
     */
    private final String hostName;
    private final int port;
    private final boolean tlsRequired;
    private final ISslContextFactory sslFactory;


    /**
     * Создаёт новый контекст соединения.
     * 
     * @param hostName
     *            Имя хоста.
     * @param port
     *            Номер порта.
     * @param tlsRequired
     *            Флаг использования протокола защищённых соединений. Если указано true, для создание соединения будет
     *            использоваться tls-соединение (и требуется установка параметра sslFactory).
     * @param sslFactory
     *            Фабрика создания контекста ядра SSL. Если null, будет использоваться обычынй незащищённый сокет для
     *            установки соединения
     */
    public V8ConnectionContext(String hostName, int port, boolean tlsRequired, ISslContextFactory sslFactory)
    {
        this.hostName = hostName;
        this.port = port;
        this.tlsRequired = tlsRequired;
        this.sslFactory = sslFactory;
    }


    @Override
    public String getHostName()
    {
        return hostName;
    }


    @Override
    public int getPort()
    {
        return port;
    }


    /**
     * Флаг использования защищённых соединений.
     * <p>
     * В любом случае, требуется установить только при условиях tlsRequired==true и ненулевое значение sslFactory.
     * 
     * @return Указывает, требуется ли использование защищённых соединений
     */
    @Override
    public boolean isTlsRequired()
    {
        // Both conditions are needed: tlsRequired=true with a null sslFactory reports false, and a
        // factory with tlsRequired=false also reports false.
        return sslFactory != null && tlsRequired;
    }


    /**
     * Создаёт контекст ядра SSL.
     * 
     * @return Контекст ядра SSL.
     * @throws GeneralSecurityException
     *             в случае ошибок настройки ядра SSL
     * @throws IllegalStateException
     *             if SslContextFactory was not provided
     */
    @Override
    public SSLContext createContext()
        throws GeneralSecurityException
    {
        // This checks only the factory, not tlsRequired, so a context can be built even when
        // isTlsRequired() is false. A missing factory gives IllegalStateException rather than a
        // NullPointerException.
        if (sslFactory == null)
            throw new IllegalStateException();
        return sslFactory.createContext();
    }
}
