package com.jalvolio.jdbc.dialect;

import com.jalvolio.config.SystemProperties;

/**
 * The kinds of database the program can run on. The one in use comes from the setting
 * jalvolio.db.dialect.
 */
public enum DatabaseDialect
{
	ORACLE, MYSQL, SQLSERVER, DB2;

	/**
	 * @return the dialect of the database in use
	 */
	public static DatabaseDialect getDialect()
	{
		return valueOf(SystemProperties.DB_DIALECT.toUpperCase());
	}
}
