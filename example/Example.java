/*
 * Runs three demonstrations in turn and prints what each one shows. First, a shared provider over
 * a host pool hands out hosts. Second, a connection context is built with and without an SSL
 * context factory. Third, a service manager creates and caches an Echo proxy. The nested classes
 * are minimal lifecycle objects that only print and notify listeners. The shared-host part must
 * finish before its timer is cancelled.
 */
import com._1c.v8.core.security.ISslContextFactory;
import com._1c.v8.ibis.AbstractV8Lifecycle;
import com._1c.v8.ibis.client.IV8Connection;
import com._1c.v8.ibis.client.IV8ConnectionContext;
import com._1c.v8.ibis.client.V8ConnectionContext;
import com._1c.v8.ibis.client.V8ConnectionException;
import com._1c.v8.ibis.host.IV8ServerHost;
import com._1c.v8.ibis.host.IV8ServerHostContext;
import com._1c.v8.ibis.host.IV8ServerHostFactory;
import com._1c.v8.ibis.host.IV8ServerHostProvider;
import com._1c.v8.ibis.host.SharedV8ServerHostProviderFactory;
import com._1c.v8.ibis.host.V8HostException;
import com._1c.v8.ibis.host.V8ServerHostPool;
import com._1c.v8.ibis.service.AbstractServiceManager;
import com._1c.v8.ibis.service.IV8ServiceProxy;
import com._1c.v8.ibis.service.V8ServiceException;
import com._1c.v8.ibis.service.V8UnsupportedServiceException;
import com._1c.v8.ibis.transport.IV8MessageFormatFactory;
import com._1c.v8.ibis.transport.IV8Transport;

import java.util.Collections;
import java.util.List;
import java.util.Timer;

import javax.net.ssl.SSLContext;

/**
 * Пример вызывающей стороны: хосты, контексты, соединение и менеджер сервисов.
 */
public class Example
{
    /**
     * Хост, который только оповещает слушателей.
     */
    static class Host
        extends AbstractV8Lifecycle<IV8ServerHostContext, V8HostException>
        implements IV8ServerHost
    {
        /**
         * Number taken from the factory's counter, which starts at 1; it is used only in printed
         * text.
         */
        final int id;


        Host(int id)
        {
            this.id = id;
        }


        @Override
        public void start(IV8ServerHostContext context)
        {
            System.out.println("  host " + id + " started with " + context);
            notifyOnStarted();
        }


        @Override
        public void stop()
        {
            notifyOnStopped();
        }


        /**
         * Overridden because the base cleanup throws UnsupportedOperationException. The provider
         * calls cleanup when the last holder releases a host.
         */
        @Override
        public void cleanup()
        {
            System.out.println("  host " + id + " cleaned up");
            notifyOnCleanedUp();
        }


        @Override
        public String toString()
        {
            return "host " + id;
        }
    }


    /**
     * Контекст хоста с именем информационной базы.
     */
    static class Context
        implements IV8ServerHostContext
    {
        final String base;


        Context(String base)
        {
            this.base = base;
        }


        @Override
        public int hashCode()
        {
            // Hashing and equality by base alone let two Context objects for the same base share
            // one host. A null base would make hashCode throw.
            return base.hashCode();
        }


        @Override
        public boolean equals(Object obj)
        {
            return obj instanceof Context && base.equals(((Context)obj).base);
        }


        @Override
        public String toString()
        {
            return "context " + base;
        }
    }


    /**
     * Сервис, для которого менеджер создаёт прокси.
     */
    interface Echo
    {
        String echo(String text);
    }


    /**
     * Соединение, которое запускает службы без сервера.
     */
    static class Connection
        extends AbstractV8Lifecycle<IV8ConnectionContext, V8ConnectionException>
        implements IV8Connection
    {
        @Override
        public void start(IV8ConnectionContext context)
        {
            notifyOnStarted();
        }


        @Override
        public void stop()
        {
            notifyOnStopped();
        }


        @Override
        public IV8Transport startService(String serviceName, List<String> params, String encoding,
            IV8MessageFormatFactory formatFactory)
        {
            System.out.println("  service " + serviceName + " started, encoding " + encoding);
            // An empty transport is enough here, because EchoProxy only checks whether one was
            // returned.
            return new IV8Transport()
            {
            };
        }


        @Override
        public boolean isSame(IV8Connection other)
        {
            // Two connections count as the same only when they are the same object.
            return this == other;
        }
    }


    /**
     * Менеджер, который знает только сервис {@link Echo}.
     */
    static class ServiceManager
        extends AbstractServiceManager
    {
        ServiceManager(IV8Connection connection)
        {
            // Every service of this manager uses UTF-8 encoding, which is passed to
            // createServiceProxy and from there to startService.
            super(connection, "UTF-8");
        }


        @Override
        protected IV8ServiceProxy createServiceProxy(Class<?> serviceClass, IV8Connection connection,
            String encoding)
            throws V8ServiceException
        {
            // Returning null for any other class makes getService throw
            // V8UnsupportedServiceException, as the end of main shows. In that case no service is
            // started.
            if (serviceClass != Echo.class)
                return null;

            // Starts the service under the simple class name, here Echo, with no parameters and no
            // message format factory.
            final IV8Transport transport = connection.startService(serviceClass.getSimpleName(),
                Collections.<String> emptyList(), encoding, null);
            // The proxy has to implement both Echo and IV8ServiceProxy, because the manager
            // rejects a proxy that is not an instance of the requested class.
            class EchoProxy
                implements Echo, IV8ServiceProxy
            {
                @Override
                public String echo(String text)
                {
                    // With the transport started above, echo("hello") returns "hello over
                    // transport".
                    return text + " over " + (transport != null ? "transport" : "nothing");
                }
            }
            return new EchoProxy();
        }
    }


    public static void main(String[] args)
        throws Exception
    {
        System.out.println("Shared hosts:");
        IV8ServerHostFactory hostFactory = new IV8ServerHostFactory()
        {
            private int count = 0;


            @Override
            public IV8ServerHost createHost()
            {
                // Pre-increment makes the first host number 1, the second 2, and so on.
                return new Host(++count);
            }
        };
        // Daemon timer that the pool uses for its idle sweep; it cannot keep the JVM alive, and it
        // is cancelled once the host part is done.
        Timer timer = new Timer(true);
        V8ServerHostPool pool = new V8ServerHostPool(hostFactory, timer);
        IV8ServerHostProvider provider = new SharedV8ServerHostProviderFactory(pool).createProvider();
        IV8ServerHost a1 = provider.acquireHost(new Context("A"));
        // The context is equal to the first one, so the provider returns the same started host and
        // "shared" prints true.
        IV8ServerHost a2 = provider.acquireHost(new Context("A"));
        IV8ServerHost b = provider.acquireHost(new Context("B"));
        System.out.println("  equal contexts: " + a1 + " and " + a2 + ", shared " + (a1 == a2));
        System.out.println("  other context: " + b);
        // a1 and a2 are one host held twice, so this first release leaves one holder and does not
        // clean the host up.
        provider.releaseHost(a1);
        System.out.println("  released " + a1 + " once of two");
        provider.releaseHost(a2);
        // After these releases both hosts are cleaned up and back in the pool.
        provider.releaseHost(b);
        // Context C matches no held host, so the pool offers an idle host. "reused" prints true
        // when one of the two released hosts was taken instead of a new one.
        IV8ServerHost c = provider.acquireHost(new Context("C"));
        System.out.println("  after release, context C got pooled " + c + ", reused " + (c == a1 || c == b));
        provider.releaseHost(c);
        timer.cancel();

        System.out.println("Connection context:");
        ISslContextFactory sslFactory = new ISslContextFactory()
        {
            @Override
            public SSLContext createContext()
                throws java.security.GeneralSecurityException
            {
                SSLContext context = SSLContext.getInstance("TLS");
                // Null arguments make SSLContext use the default key managers, trust managers and
                // random source.
                context.init(null, null, null);
                return context;
            }
        };
        // With the TLS flag set and a factory given, TLS is required, and createContext returns
        // the factory's context, whose protocol is TLS.
        V8ConnectionContext secure = new V8ConnectionContext("localhost", 1541, true, sslFactory);
        System.out.println("  " + secure.getHostName() + ":" + secure.getPort() + " tls " + secure.isTlsRequired()
            + ", context protocol " + secure.createContext().getProtocol());
        // Same flag but no factory: isTlsRequired reports false and createContext throws
        // IllegalStateException.
        V8ConnectionContext plain = new V8ConnectionContext("localhost", 1541, true, null);
        System.out.println("  without factory: tls " + plain.isTlsRequired());
        try
        {
            plain.createContext();
        }
        catch (IllegalStateException e)
        {
            System.out.println("  without factory: createContext refused");
        }

        System.out.println("Service manager:");
        ServiceManager manager = new ServiceManager(new Connection());
        // The first request calls createServiceProxy, which starts the Echo service and prints
        // that line.
        Echo echo = manager.getService(Echo.class);
        System.out.println("  " + echo.echo("hello"));
        // Proxies are cached per class, so the second call returns the same object without
        // starting another service.
        System.out.println("  second getService cached " + (manager.getService(Echo.class) == echo));
        try
        {
            // Runnable is not Echo, so createServiceProxy returns null before starting anything.
            manager.getService(Runnable.class);
        }
        catch (V8UnsupportedServiceException e)
        {
            System.out.println("  unsupported service: " + e.getMessage());
        }
    }
}
