package com.jalvolio.util;

import com.jalvolio.exception.RMRuntimeException;
import com.jalvolio.jdbc.ConnectionPool;
import com.jalvolio.jdbc.ConnectionPoolFactory;
import com.jalvolio.jdbc.ResultSet;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;

/**
 * Runs single SQL statements, on a connection of the pool unless one is given. Values go in as
 * parameters. This class must not log: the logger reads its levels through the database.
 */
public class JDBCUtil
{
	/**
	 * @return the rows the query selects
	 */
	public static ResultSet executeQuery(String sql, Object... params)
	{
		ConnectionPool pool = ConnectionPoolFactory.getInstance().getConnectionPool();
		Connection con = pool.getConnection();
		try
		{
			return executeQuery(sql, con, params);
		}
		finally
		{
			pool.returnConnection(con, true);
		}
	}

	/**
	 * @return the rows the query selects, run on the given connection
	 */
	public static ResultSet executeQuery(String sql, Connection con)
	{
		return executeQuery(sql, con, new Object[0]);
	}

	/**
	 * @return the number of rows the statement changed
	 */
	public static int executeUpdate(String sql, Object... params)
	{
		ConnectionPool pool = ConnectionPoolFactory.getInstance().getConnectionPool();
		Connection con = pool.getConnection();
		try
		{
			return executeUpdate(sql, con, params);
		}
		finally
		{
			pool.returnConnection(con, true);
		}
	}

	/**
	 * @return the number of rows the statement changed, run on the given connection
	 */
	public static int executeUpdate(String sql, Connection con)
	{
		return executeUpdate(sql, con, new Object[0]);
	}

	/**
	 * Runs an INSERT.
	 */
	public static void executeInsert(String sql, Object... params)
	{
		executeUpdate(sql, params);
	}

	/**
	 * @return the number in the first column of the first row of a count query
	 */
	public static int executeCount(String sql)
	{
		return executeQuery(sql).getRow(0).getInt(0);
	}

	/**
	 * @return the number in the first column of the first row of a count query, run on the given
	 *         connection
	 */
	public static int executeCount(String sql, Connection con)
	{
		return executeQuery(sql, con).getRow(0).getInt(0);
	}

	private static ResultSet executeQuery(String sql, Connection con, Object[] params)
	{
		try (PreparedStatement stmt = prepare(sql, con, params))
		{
			return new ResultSet(stmt.executeQuery());
		}
		catch (SQLException e)
		{
			throw new RMRuntimeException(sql, e);
		}
	}

	private static int executeUpdate(String sql, Connection con, Object[] params)
	{
		try (PreparedStatement stmt = prepare(sql, con, params))
		{
			return stmt.executeUpdate();
		}
		catch (SQLException e)
		{
			throw new RMRuntimeException(sql, e);
		}
	}

	private static PreparedStatement prepare(String sql, Connection con, Object[] params) throws SQLException
	{
		PreparedStatement stmt = con.prepareStatement(sql);
		for (int i = 0; i < params.length; i++)
		{
			Object value = params[i];
			if ( value instanceof java.util.Date && !(value instanceof java.sql.Timestamp) )
				value = new java.sql.Timestamp(((java.util.Date)value).getTime());
			stmt.setObject(i + 1, value);
		}
		return stmt;
	}
}
