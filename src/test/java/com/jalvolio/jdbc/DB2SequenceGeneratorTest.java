package com.jalvolio.jdbc;

import com.jalvolio.exception.RMRuntimeException;
import com.jalvolio.util.JDBCUtil;

import static org.junit.Assert.assertEquals;

import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Runs the DB2 generator on MariaDB standing in for DB2: a real sequence, read in Oracle mode,
 * and a SYSCAT.SEQUENCES catalog table made here.
 */
public class DB2SequenceGeneratorTest
{
	@BeforeClass
	public static void createSequence()
	{
		// the logger's own row is made before the pool speaks the Oracle dialect
		com.jalvolio.log.Logger.getLogger(DB2SequenceGenerator.class.getName()).isDebugEnabled();
		JDBCUtil.executeUpdate("CREATE DATABASE IF NOT EXISTS SYSCAT");
		JDBCUtil.executeUpdate("CREATE TABLE IF NOT EXISTS SYSCAT.SEQUENCES (SEQNAME VARCHAR(128), INCREMENT INT)");
		JDBCUtil.executeUpdate("DELETE FROM SYSCAT.SEQUENCES");
		JDBCUtil.executeUpdate("INSERT INTO SYSCAT.SEQUENCES VALUES ('TEST_DB2_SEQ', 5)");
		JDBCUtil.executeUpdate("DROP SEQUENCE IF EXISTS TEST_DB2_SEQ");
		JDBCUtil.executeUpdate("CREATE SEQUENCE TEST_DB2_SEQ START WITH 100 INCREMENT BY 5");
		setSqlMode("ORACLE");
	}

	@AfterClass
	public static void dropSequence()
	{
		setSqlMode("DEFAULT");
		JDBCUtil.executeUpdate("DROP DATABASE SYSCAT");
		JDBCUtil.executeUpdate("DROP SEQUENCE TEST_DB2_SEQ");
	}

	@Test
	public void handsOutBatchesOfTheSequence()
	{
		DB2SequenceGenerator generator = new DB2SequenceGenerator("TEST_DB2_SEQ");
		for (long expected = 100; expected < 112; expected++)
			assertEquals(expected, generator.getNextSequence());
	}

	@Test(expected = RMRuntimeException.class)
	public void refusesAMissingSequence()
	{
		new DB2SequenceGenerator("NO_SUCH_SEQ");
	}

	/** Sets the SQL mode on every connection of the pool. */
	private static void setSqlMode(String mode)
	{
		ConnectionPool pool = ConnectionPoolFactory.getInstance().getConnectionPool();
		List<Connection> connections = new ArrayList<Connection>();
		try
		{
			for (int i = 0; i < 8; i++)
			{
				Connection con = pool.getConnection();
				connections.add(con);
				try (Statement stmt = con.createStatement())
				{
					stmt.execute("SET SESSION sql_mode = " + ("DEFAULT".equals(mode) ? "DEFAULT" : "'" + mode + "'"));
				}
			}
		}
		catch (SQLException e)
		{
			throw new RMRuntimeException(e);
		}
		finally
		{
			for (Connection con : connections)
				pool.returnConnection(con, true);
		}
	}
}
