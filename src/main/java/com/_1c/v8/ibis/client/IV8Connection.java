package com._1c.v8.ibis.client;

import com._1c.v8.ibis.IV8Lifecycle;
import com._1c.v8.ibis.service.V8ServiceException;
import com._1c.v8.ibis.transport.IV8MessageFormatFactory;
import com._1c.v8.ibis.transport.IV8Transport;

import java.util.List;

/**
 * Интерфейс соединения с сервером.
 * <p>
 * Обеспечивает следующие основные функции:
 * </p>
 * <ul>
 * <li>запуск служб;</li>
 * <li>контроль жизненного цикла.</li>
 * </ul>
 */
public interface IV8Connection
    extends IV8Lifecycle<IV8ConnectionContext, V8ConnectionException>
{
    /**
     * Запустить службу с указанием параметров и формата сообщений.
     * 
     * @param serviceName
     *            Имя службы.
     * @param params
     *            Параметры службы.
     * @param encoding
     *            Кодировка, используемая для передачи текстовых данных.
     * @param formatFactory
     *            Фабрика форматов сообщения.
     * @return Виртуальный канал соединения
     * @exception V8ServiceException
     */
    IV8Transport startService(String serviceName, List<String> params, String encoding,
        IV8MessageFormatFactory formatFactory)
        throws V8ServiceException;


    /**
     * Проверить идентичность ссылки
     * 
     * @param other
     * @return true если соединения полностью идентичны
     */
    boolean isSame(IV8Connection other);
}
