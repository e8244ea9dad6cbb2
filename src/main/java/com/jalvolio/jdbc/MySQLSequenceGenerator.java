package com.jalvolio.jdbc;

import com.jalvolio.exception.RMRuntimeException;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;

/**
 * Implementation for MySQL and MariaDB, which keep each sequence as a row of the table SEQUENCE
 * (NAME, NEXT_VALUE, INCREMENT_BY). A sequence without a row gets one on first use. This class
 * must not log: the logger itself takes its ids from here.
 */
public class MySQLSequenceGenerator extends SequenceGenerator
{
	/** the batch size of a sequence created on first use */
	private static final int DEFAULT_INCREMENT = 20;

	public MySQLSequenceGenerator(String sequenceName)
	{
		super(sequenceName);
	}

	/**
	 * @return the query that reads and locks the row of the sequence
	 */
	protected String getLockingSelect()
	{
		return "SELECT NEXT_VALUE, INCREMENT_BY FROM SEQUENCE WHERE NAME = ? FOR UPDATE";
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected SequenceBatch getNextBatch()
	{
		ConnectionPool pool = ConnectionPoolFactory.getInstance().getConnectionPool();
		Connection con = pool.getConnection();
		boolean valid = true;
		try
		{
			con.setAutoCommit(false);
			ResultSet rs = select(con);
			if ( rs.getRowCount() == 0 )
			{
				try (PreparedStatement insert = con.prepareStatement(
						"INSERT INTO SEQUENCE (NAME, NEXT_VALUE, INCREMENT_BY) VALUES (?, 1, ?)"))
				{
					insert.setString(1, getSequenceName());
					insert.setInt(2, DEFAULT_INCREMENT);
					insert.executeUpdate();
				}
				rs = select(con);
			}
			long first = rs.getRow(0).getLong(0);
			long increment = rs.getRow(0).getLong(1);
			try (PreparedStatement update = con.prepareStatement(
					"UPDATE SEQUENCE SET NEXT_VALUE = ? WHERE NAME = ?"))
			{
				update.setLong(1, first + increment);
				update.setString(2, getSequenceName());
				update.executeUpdate();
			}
			con.commit();
			return new SequenceBatch(first, first + increment - 1);
		}
		catch (SQLException e)
		{
			valid = false;
			throw new RMRuntimeException(e);
		}
		finally
		{
			try
			{
				if ( !valid ) con.rollback();
				con.setAutoCommit(true);
			}
			catch (SQLException e)
			{
				valid = false;
			}
			pool.returnConnection(con, valid);
		}
	}

	private ResultSet select(Connection con) throws SQLException
	{
		try (PreparedStatement stmt = con.prepareStatement(getLockingSelect()))
		{
			stmt.setString(1, getSequenceName());
			return new ResultSet(stmt.executeQuery());
		}
	}
}
