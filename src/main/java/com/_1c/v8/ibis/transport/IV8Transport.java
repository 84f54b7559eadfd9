package com._1c.v8.ibis.transport;

/**
 * Виртуальный канал соединения.
 * 
 * @see com._1c.v8.ibis.client.IV8Connection
 */
public interface IV8Transport
{
}
