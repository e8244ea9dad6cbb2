package com.jalvolio.jdbc;

import com.jalvolio.exception.RMRuntimeException;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Statement;

/**
 * Implementation for Oracle databases: a batch is one NEXTVAL of a database sequence, whose
 * INCREMENT BY is the batch size.
 */
public class OracleSequenceGenerator extends SequenceGenerator
{
	/** the amount by which the database sequence is incremented */
	private final int _incrementBy;

	/**
	 * @param sequenceName the name of the sequence as recorded in the database
	 */
	public OracleSequenceGenerator(String sequenceName)
	{
		super(sequenceName);
		ConnectionPool pool = ConnectionPoolFactory.getInstance().getConnectionPool();
		Connection con = pool.getConnection();
		try (PreparedStatement stmt = con.prepareStatement(
				"SELECT INCREMENT_BY FROM USER_SEQUENCES WHERE SEQUENCE_NAME = ?"))
		{
			stmt.setString(1, sequenceName.toUpperCase());
			ResultSet rs = new ResultSet(stmt.executeQuery());
			if ( rs.getRowCount() != 1 )
				throw new RMRuntimeException("User sequence '" + sequenceName + "' has not been created!");
			_incrementBy = rs.getRow(0).getInt(0);
		}
		catch (SQLException e)
		{
			throw new RMRuntimeException(e);
		}
		finally
		{
			pool.returnConnection(con, true);
		}
	}

	@Override
	protected SequenceBatch getNextBatch()
	{
		ConnectionPool pool = ConnectionPoolFactory.getInstance().getConnectionPool();
		Connection con = pool.getConnection();
		try (Statement stmt = con.createStatement())
		{
			ResultSet rs = new ResultSet(stmt.executeQuery("SELECT " + getSequenceName() + ".NEXTVAL FROM DUAL"));
			long first = rs.getRow(0).getLong(0);
			return new SequenceBatch(first, first + _incrementBy - 1);
		}
		catch (SQLException e)
		{
			throw new RMRuntimeException(e);
		}
		finally
		{
			pool.returnConnection(con, true);
		}
	}
}
