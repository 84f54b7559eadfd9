package com._1c.v8.ibis.service;

import com._1c.v8.ibis.client.IV8Connection;

import java.util.HashMap;
import java.util.Map;

/**
 * Менеджер сервисов по умолчанию.
 * <p>
 * Фабрика сервисов должна быть переопределена в производном классе.
 * 
 * 
 * @see #createServiceProxy(Class, IV8Connection, String)
 * @see IV8ServiceManager
 */
public abstract class AbstractServiceManager
    implements IV8ServiceManager
{
    /**
     * Cache keyed by the requested class: at most one proxy per class per manager, guarded by
     * getService's monitor.
     */
    private final Map<Class<?>, IV8ServiceProxy> services = new HashMap<Class<?>, IV8ServiceProxy>();
    private IV8Connection connection;
    private String encoding;


    public AbstractServiceManager(IV8Connection connection, String encoding)
    {
        if (connection == null)
            throw new IllegalArgumentException("connection");

        this.connection = connection;
        this.encoding = encoding;
    }


    @SuppressWarnings("unchecked")
    @Override
    public synchronized <T> T getService(Class<T> clazz)
        throws V8ServiceException
    {
        IV8ServiceProxy proxy = services.get(clazz);

        if (proxy == null)
        {
            // The factory runs under the monitor, so it runs once per class even with concurrent
            // callers. A null or thrown failure is not cached, and the next call retries.
            proxy = createServiceProxy(clazz, connection, encoding);
            if (proxy == null)
                throw new V8UnsupportedServiceException(clazz.getName());

            // A proxy not implementing the requested class is rejected and not cached. This keeps
            // the unchecked cast below from failing later in the caller.
            if (clazz.isInstance(proxy))
                services.put(clazz, proxy);
            else
                throw new IllegalStateException("Illegal service implementation: " + proxy.getClass());
        }

        return (T) proxy;
    }


    /**
     * Обработчик события создание сервиса по указанному классу.
     * 
     * @param serviceClass
     *            Класс Java сервиса.
     * @param connection
     *            Соединение с сервером.
     * @param encoding
     *            Кодировка соединения.
     * @return Созданный сервис или null, если сервис не поддерживается.
     * @exception V8ServiceException
     */
    protected abstract IV8ServiceProxy createServiceProxy(Class<?> serviceClass, IV8Connection connection,
        String encoding)
        throws V8ServiceException;
}
