/*
 * Supplies DB2 sequence values in batches. The constructor reads the sequence's INCREMENT from the
 * DB2 catalog once, and each getNextBatch call draws one NEXTVAL and widens it into a range that
 * spans that increment. Every database call borrows a pooled connection and hands it back in a
 * finally block. SQL errors are rethrown as RMRuntimeException.
 */
package com.jalvolio.jdbc;

import com.jalvolio.exception.RMRuntimeException;
import com.jalvolio.log.Logger;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Statement;

/**
 * Implementation for IBM® DB2 databases.
 */
public class DB2SequenceGenerator extends SequenceGenerator
{
	/** logger for this class */
	private static final Logger s_log = Logger.getLogger(DB2SequenceGenerator.class.getName());
	
	/** the amount by which the database sequence will be incremented */
	private int _incrementBy;
	
	
	
	/**
	 * Create a new Sequence Generator
	 * 
	 * @param sequenceName the name of the sequence as recorded in the database
	 */
	public DB2SequenceGenerator(String sequenceName)
	{
		super(sequenceName);
		
		if ( s_log.isDebugEnabled() )
			s_log.debug("Initializing sequence generator for '" + sequenceName + "'");
		
		Connection con = null;
		PreparedStatement stmt = null;
		try
		{
			con = ConnectionPoolFactory.getInstance().getConnectionPool().getConnection();
			stmt = con.prepareStatement("SELECT INCREMENT FROM SYSCAT.SEQUENCES WHERE UPPER(SEQNAME) = ?");
			// Both sides are upper-cased, so the catalog lookup ignores case.
			stmt.setString(1, sequenceName.toUpperCase());
			ResultSet rs = new ResultSet(stmt.executeQuery());
			
			// The query does not filter by schema, so the same name may match in several schemas.
			// Zero or several matches fail construction instead of picking an increment.
			if ( rs.getRowCount() != 1 )
			{
				throw new RMRuntimeException(
						"User sequence '" + sequenceName + "' has not been created!");
			}
			
			_incrementBy = rs.getRow(0).getInt("INCREMENT");
			
			if ( s_log.isDebugEnabled() )
				s_log.debug("SequenceGenerator for '" + sequenceName + "' initialized, incrementBy " + _incrementBy);
		}
		catch (SQLException e)
		{
			throw new RMRuntimeException(e);
		}
		finally
		{
			// A failure while closing the statement is swallowed, so the connection is still
			// returned to the pool.
			if ( stmt != null ) try { stmt.close(); } catch (SQLException e1) { }
			if ( con != null )
				ConnectionPoolFactory.getInstance().getConnectionPool().returnConnection(con, true);
		}
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	protected SequenceBatch getNextBatch()
	{
		Connection con = null;
		Statement stmt = null;
		try
		{
			s_log.debug("getting next batch of sequences for " + getSequenceName() + " (increment by is set to " + _incrementBy + ")");
			
			con = ConnectionPoolFactory.getInstance().getConnectionPool().getConnection();
			stmt = con.createStatement();
			String sql = "SELECT " + getSequenceName() + ".NEXTVAL FROM DUAL";
			if ( s_log.isDebugEnabled() )
				s_log.debug(sql);
			
			ResultSet rs = new ResultSet(stmt.executeQuery(sql));
			// Reads the first column of the single row that NEXTVAL yields.
			long firstSequence = rs.getRow(0).getLong(0);
			// One NEXTVAL reserves a whole increment. For example, NEXTVAL 41 with INCREMENT 20
			// gives the batch 41 to 60, and the next call returns 61.
			long lastSequence = firstSequence + _incrementBy - 1;
			
			return new SequenceBatch(firstSequence, lastSequence);
		}
		catch (SQLException e)
		{
			throw new RMRuntimeException(e);
		}
		finally
		{
			if ( stmt != null ) try { stmt.close(); } catch (SQLException e1) { }
			if ( con != null )
				ConnectionPoolFactory.getInstance().getConnectionPool().returnConnection(con, true);
		}
	}
}
