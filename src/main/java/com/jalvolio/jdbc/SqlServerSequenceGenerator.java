package com.jalvolio.jdbc;

/**
 * Implementation for Microsoft SQL Server, which keeps each sequence as a row of the table
 * SEQUENCE, as MySQL does; only the row lock is written differently.
 */
public class SqlServerSequenceGenerator extends MySQLSequenceGenerator
{
	public SqlServerSequenceGenerator(String sequenceName)
	{
		super(sequenceName);
	}

	@Override
	protected String getLockingSelect()
	{
		return "SELECT NEXT_VALUE, INCREMENT_BY FROM SEQUENCE WITH (UPDLOCK, ROWLOCK) WHERE NAME = ?";
	}
}
