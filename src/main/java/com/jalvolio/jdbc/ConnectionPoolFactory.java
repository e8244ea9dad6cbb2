/*
 * Builds one connection pool when the class loads, from the database URL, user, password and pool
 * size in SystemProperties. Every caller gets that same pool.
 */
package com.jalvolio.jdbc;

import com.jalvolio.config.SystemProperties;

/**
 * Holds the connection pool of the database in the settings.
 */
public class ConnectionPoolFactory
{
	private static final ConnectionPoolFactory s_instance = new ConnectionPoolFactory();

	private final ConnectionPool _pool = new ConnectionPool(SystemProperties.DB_URL,
			SystemProperties.DB_USER, SystemProperties.DB_PASSWORD, SystemProperties.DB_POOL_SIZE);

	public static ConnectionPoolFactory getInstance()
	{
		return s_instance;
	}

	public ConnectionPool getConnectionPool()
	{
		return _pool;
	}
}
