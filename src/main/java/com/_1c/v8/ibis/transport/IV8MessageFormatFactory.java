package com._1c.v8.ibis.transport;

/**
 * Фабрика форматов сообщений.
 * 
 * @see com._1c.v8.ibis.client.IV8Connection
 */
public interface IV8MessageFormatFactory
{
}
