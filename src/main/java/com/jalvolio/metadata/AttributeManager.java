/*
 * Checks whether one declared attribute's column exists by asking the JDBC metadata of a pooled
 * connection for that column of its definition's table.
 */
package com.jalvolio.metadata;

import com.jalvolio.jdbc.ConnectionPool;
import com.jalvolio.jdbc.ConnectionPoolFactory;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Checks the database mapping of one declared attribute.
 */
public class AttributeManager
{
	private final AttributeDefinition _attribute;

	public AttributeManager(AttributeDefinition attribute)
	{
		_attribute = attribute;
	}

	public AttributeDefinition getAttribute()
	{
		return _attribute;
	}

	/**
	 * @return true when the attribute's column exists in its table
	 */
	public boolean isColumnPresent() throws SQLException
	{
		// An attribute with no column counts as absent, without touching the database.
		if ( _attribute.getColumn() == null )
			return false;
		ConnectionPool pool = ConnectionPoolFactory.getInstance().getConnectionPool();
		Connection con = pool.getConnection();
		try
		{
			DatabaseMetaData meta = con.getMetaData();
			// The null schema pattern matches any schema, and the table and column names are
			// passed as given.
			try (ResultSet rs = meta.getColumns(con.getCatalog(), null, _attribute.getDefinition().getTableName(), _attribute.getColumn()))
			{
				return rs.next();
			}
		}
		finally
		{
			// The finally block returns the connection to the pool even when the lookup throws.
			pool.returnConnection(con, true);
		}
	}
}
