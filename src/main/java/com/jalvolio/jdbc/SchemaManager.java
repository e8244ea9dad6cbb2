package com.jalvolio.jdbc;

import com.jalvolio.exception.RMRuntimeException;
import com.jalvolio.jdbc.dialect.DatabaseDialect;
import com.jalvolio.log.Logger;
import com.jalvolio.util.JDBCUtil;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
* Provides access to metadata about the database schema.
*/
public class SchemaManager
{		
	/**
	 * This is an eager singleton. Loading the class connects to the database and reads all schema
	 * and table metadata, so any failure here surfaces as a class initialization error.
	 */
	private static SchemaManager s_instance = new SchemaManager();

	private final Map<String, String> _dbSchemasByUpperCaseSchemaName;
	private final Map<String, String> _dbTablesByUpperCaseTableName;
	private final ArrayList<String> _tables;
	private volatile ResultSet _columns;

	/**
	 * A Map with keys that are names of tables (i.e. objects){@link String} and
	 * values that are {@link HashMap} with Keys of column names and values of
	 * the names of the objects contained in those columns
	 */
	private final HashMap<String, HashMap<String, String>> _referencedTableNamesByColumnNameByTable;

	/** Map of indexes (index name to column names) by table name */
	private Map<String, Map<String, List<String>>> _indicesByTableName;

	/** list of indexes in the database (upper case) */
	private List<String> _allIndexNames;

	/** logger for this class */
	private static final Logger s_log = Logger.getLogger(SchemaManager.class.getName());


	private SchemaManager()
	{
		_dbSchemasByUpperCaseSchemaName = new HashMap<>();
		_dbTablesByUpperCaseTableName = new HashMap<>();
		_tables = new ArrayList<>();
		_referencedTableNamesByColumnNameByTable = new HashMap<String, HashMap<String, String>>();

		// get the Schemas
		Connection con = ConnectionPoolFactory.getInstance().getConnectionPool().getConnection();
		try
		{
			DatabaseMetaData dmd = con.getMetaData();

			ResultSet schemas = new ResultSet(dmd.getSchemas());
			int numSchemas = schemas.getRowCount();
			for (int i = 0; i < numSchemas; i++)
			{
				String schemaName = schemas.getRow(i).getString("TABLE_SCHEM");
				// The key is upper case and the value is the name as recorded, so schema lookups
				// ignore case. Names that differ only by case collapse, and the last one wins.
				_dbSchemasByUpperCaseSchemaName.put(schemaName.toUpperCase(), schemaName);
			}
		}

		catch (SQLException e)
		{
			throw new RMRuntimeException(e);
		}
		finally
		{
			ConnectionPoolFactory.getInstance().getConnectionPool().returnConnection(con, true);
		}

		// This must run after the schema map is filled, because getSchemaName looks the user name
		// up in that map.
		initSchema();
	}

	/**
	 * Returns an instance of this Class.
	 */
	public static SchemaManager getInstance()
	{
		return s_instance;
	}

	/**
	 * Resets the schemaManager so that in the event of changes to the Objects the
	 * next query in the Object will reload the meta data.
	 */
	public synchronized void reset()
	{
		_dbTablesByUpperCaseTableName.clear();
		_columns = null;
		_tables.clear();
		_referencedTableNamesByColumnNameByTable.clear();
		_allIndexNames = null;
	}

	/**
	 * Returns the column Information.
	 * 
	 * @return column Information
	 */
	public ResultSet getColumns()
	{
		return getColumns(false);
	}


	/**
	 * Returns the column Information.
	 * 
	 * @return column Information
	 */
	public ResultSet getColumns(boolean reload)
	{
		// The unlocked first test keeps the common path cheap. The re-test under the instance lock,
		// which reset and initSchema also take, stops two threads from both loading and a reset
		// from emptying the result before it is returned.
		ResultSet columns = _columns;
		if (reload || columns == null)
		{
			synchronized (this)
			{
				if (reload || _columns == null)
					initSchema();
				columns = _columns;
			}
		}
		return columns;
	}

	/**
	 * This returns all the foreign key referenced tables for each column on the specified table.
	 * 
	 * @param tableName The table name.
	 * @return All the foreign key referenced tables for each column on the specified table.
	 */
	public synchronized HashMap<String, String> getReferencedTableNamesByColumnName(String tableName, boolean reload)
	{
		// An unknown table returns a fresh empty map that is not cached.
		tableName = getTableName(tableName);
		if (tableName == null) return new HashMap<String, String>();

		if (reload) _referencedTableNamesByColumnNameByTable.remove(tableName);
		HashMap<String, String> referencedTableNamesByColumnName = _referencedTableNamesByColumnNameByTable
			.get(tableName);
		if (referencedTableNamesByColumnName == null)
		{
			referencedTableNamesByColumnName = getReferencedTableNamesByColumnName(tableName);
			_referencedTableNamesByColumnNameByTable.put(tableName, referencedTableNamesByColumnName);
		}
		return referencedTableNamesByColumnName;
	}

	/**
	 * This returns all the foreign key referenced tables for each column on the passed table.
	 * 
	 * @param primaryTable The name of the table.
	 * @return All the foreign key referenced tables for each column on the passed table.
	 */
	private HashMap<String, String> getReferencedTableNamesByColumnName(String primaryTable)
	{
		HashMap<String, String> referencedTableNamesByColumnName = new HashMap<String, String>();

		Connection con = ConnectionPoolFactory.getInstance().getConnectionPool().getConnection();
		try
		{
			try
			{
				DatabaseMetaData dmd = con.getMetaData();
				String schemaPattern = getSchemaName(dmd.getUserName());
				ResultSet allKeys = new ResultSet(
						dmd.getImportedKeys(null, schemaPattern, primaryTable), true);

				int numRows = allKeys.getRowCount();
				for (int i = 0; i < numRows; i++)
				{
					Row row = allKeys.getRow(i);

					// Referenced tables that are not in the loaded table map are left out.
					String referencedTableName = getTableName(row.getString("PKTABLE_NAME"));
					String columnName = row.getString("FKCOLUMN_NAME");

					if (referencedTableName != null) referencedTableNamesByColumnName.put(columnName,
						referencedTableName);
				}

				return referencedTableNamesByColumnName;
			}
			catch (SQLException e)
			{
				throw new RMRuntimeException(e);
			}
		}
		finally
		{
			ConnectionPoolFactory.getInstance().getConnectionPool().returnConnection(con, true);
		}
	}

	/**
	 * populate the col data and get the table names in the db schema for the configured user
	 */
	private synchronized void initSchema()
	{
		// Clearing first stops entries from an earlier load, such as dropped tables, from
		// surviving. It also empties _tables before it is refilled.
		reset();

		Connection con = ConnectionPoolFactory.getInstance().getConnectionPool().getConnection();
		try
		{
			DatabaseMetaData dmd = con.getMetaData();
			String schemaPattern = getSchemaName(dmd.getUserName());
			// db2 stores metadata in upper case
		if (DatabaseDialect.getDialect() == DatabaseDialect.DB2)
				schemaPattern = schemaPattern.toUpperCase();
			_columns = new ResultSet(dmd.getColumns(null, schemaPattern, null, null));
			if (_columns.getRowCount() == 0)
			{
			}

			ResultSet tables = new ResultSet(dmd.getTables(null, schemaPattern, null, null));

			int numTables = tables.getRowCount();
			for (int i = 0; i < numTables; i++)
			{
				String tableName = tables.getRow(i).getString("TABLE_NAME");
				// The map is filled completely before the second loop, because getTableName in
				// that loop resolves names through it.
				_dbTablesByUpperCaseTableName.put(tableName.toUpperCase(), tableName);
			}

			for (int i = 0; i < numTables; i++)
			{
				String tableName = tables.getRow(i).getString("TABLE_NAME");
				// getTableName calls getColumns, but _columns was already assigned above, so this
				// does not start another load.
				tableName = getTableName(tableName);
				// The contains check keeps _tables free of duplicates when several recorded names
				// resolve to the same entry.
				if (tableName != null && !_tables.contains(tableName)) _tables.add(tableName);
			}
		}
		catch (SQLException e)
		{
			throw new RMRuntimeException(e);
		}
		finally
		{
			ConnectionPoolFactory.getInstance().getConnectionPool().returnConnection(con, true);
		}
	}

	/**
	* Resolves the schema to use for the given database user name.
	*/
	private String getSchemaName(String schemaName)
	{
		if (DatabaseDialect.getDialect() == DatabaseDialect.MYSQL)
		{
			// there is currently no notion of a schema in mysql
			return null;
		}

		// no real notion of a schema in SQLserver
		if (DatabaseDialect.getDialect() == DatabaseDialect.SQLSERVER) return "dbo";
		
		// determine default schema in DB2
		if (DatabaseDialect.getDialect() == DatabaseDialect.DB2)
		{
			// On DB2 the connection's current schema takes precedence over the user name. CHAR
			// results may be blank-padded, hence the trim. A null result falls through to the
			// user-name lookup.
			String s = null;
			Connection con = null;
			try
			{
				con = ConnectionPoolFactory.getInstance().getConnectionPool().getConnection();

				String sqlStmt = "SELECT current_schema FROM sysibm.sysdummy1";
				try (java.sql.Statement stmt = con.createStatement(); java.sql.ResultSet rs = stmt.executeQuery(sqlStmt))
				{
					if (rs.next())
					{
						String name = rs.getString(1);
						if (name != null)
							s = name.trim();
					}
				}
				catch (SQLException e)
				{
					throw new RMRuntimeException("Error selecting current_schema from sysibm.sysdummy1", e);
				}
			}
			finally
			{
				if (con != null) ConnectionPoolFactory.getInstance().getConnectionPool().returnConnection(con, false);
			}
			if (s != null) return s;
		}
		
		// A null schema is passed to DatabaseMetaData as "no schema filter".
		if (schemaName == null) return null;
		
		String dbSchemaName = _dbSchemasByUpperCaseSchemaName.get(schemaName.toUpperCase());
		// An unknown schema is an error here, unlike an unknown table, which only yields null.
		if (dbSchemaName == null) throw new RMRuntimeException("Schema \"" + schemaName + "\" not found!");
		return dbSchemaName;
	}

	/**
	 * Returns the "real" name that is recorded in the database metadata for the given table name
	 * (table names are recorded as upper case on some dbs)
	 * 
	 * @param tableName the name on which to perform a case insensitive lookup
	 * 
	 * @return the "real" table name as recorded in the db, or null if there is no such
	 */
	public synchronized String getTableName(String tableName)
	{
		// This makes sure metadata is loaded before the lookup. A null tableName throws
		// NullPointerException, and every miss logs a warning.
		getColumns();
		
		String dbTableName = _dbTablesByUpperCaseTableName.get(tableName.toUpperCase());
		if (dbTableName == null) {
			s_log.warn("Table \"" + tableName + "\" not found!");
		}		
		return dbTableName;
	}

	/**
	 * Returns {@code true} if the given table name exists in the db, {@code
	 * false} otherwise.
	 * 
	 * @param tableName the name of the table on which to check existance.
	 * 
	 * @return {@code true} if the given table name exists in the db, {@code
	 *         false} otherwise.
	 */
	public synchronized boolean doesTableExist(String tableName)
	{
		getColumns();
		tableName = getTableName(tableName);
		if (tableName == null) return false;
		return _tables.contains(tableName);
	}

	/**
	 * Returns the list of the tables in this metadata set.
	 * 
	 * @return The list of tables in this metadata set.
	 */
	public List<String> getTableNames()
	{
		getColumns();
		// This returns the internal list itself, which reset and reload clear in place.
		return _tables;
	}


	/**
	 * Gets a {@link HashMap} of all the indices for the passed tableName. The
	 * {@link HashMap} contains <code>(String)indexName -> List of (String)columnName</code>
	 * key, value pairs.
	 * 
	 * @param tableName The tableName for which to get the indices.
	 * @return a {@link HashMap} of all the indices for the passed tableName. The
	 *         {@link HashMap} contains <code>(String)indexName -> List of (String)columnName</code>
	 *         key, value pairs.
	 */
	public synchronized Map<String, List<String>> getIndexes(String tableName)
	{
		return getIndexes(tableName, false);
	}

	/**
	 * Gets a {@link HashMap} of all the indices for the passed tableName. The
	 * {@link HashMap} contains <code>(String)indexName -> List of (String)columnName</code>
	 * key, value pairs.
	 * 
	 * @param tableName The tableName for which to get the indices.
	 * @return a {@link HashMap} of all the indices for the passed tableName. The
	 *         {@link HashMap} contains <code>(String)indexName -> List of (String)columnName</code>
	 *         key, value pairs.
	 */
	public synchronized Map<String, List<String>> getIndexes(String tableName, boolean reload)
	{
		Map<String, Map<String, List<String>>> indexesByTableName = getIndexesByTableName(reload);

		Map<String, List<String>> indices = null;
		tableName = getTableName(tableName);
		if (tableName != null) indices = indexesByTableName.get(tableName);
		// A table with no indexes, or one that is unknown, gets a new empty map that is not
		// stored.
		if (indices == null) indices = new HashMap<String, List<String>>();

		return indices;
	}

	private synchronized Map<String, Map<String, List<String>>> getIndexesByTableName(boolean reload)
	{
		// reset() never clears this map, so only reload=true rebuilds it.
		if (_indicesByTableName == null || reload)
		{
			_indicesByTableName = new HashMap<String, Map<String, List<String>>>();
			String sql = null;
			if (DatabaseDialect.getDialect() == DatabaseDialect.MYSQL)
			{
				// Ordering by index and then by position makes each index's column list come out
				// in index column order.
				sql = "SELECT TABLE_NAME, INDEX_NAME, COLUMN_NAME FROM " +
						"INFORMATION_SCHEMA.STATISTICS WHERE TABLE_SCHEMA = DATABASE() ORDER BY INDEX_NAME, SEQ_IN_INDEX";
			}
			else if (DatabaseDialect.getDialect() == DatabaseDialect.DB2)
			{
				sql = "SELECT TABLE_NAME, INDEX_NAME, COLUMN_NAME FROM " +
						"USER_IND_COLUMNS WHERE INDEX_SCHEMA = '" + getSchemaName() + "' ORDER BY INDEX_NAME, COLUMN_POSITION";
			}
			else
			{
				sql = "SELECT TABLE_NAME, INDEX_NAME, COLUMN_NAME FROM " +
						"USER_IND_COLUMNS ORDER BY INDEX_NAME, COLUMN_POSITION";
			}
			ResultSet rs = JDBCUtil.executeQuery(sql);
			int count = rs.getRowCount();
			for (int i = 0; i < count; i++)
			{
				Row row = rs.getRow(i);

				// Rows for tables that do not resolve against the loaded tables are dropped.
				String tableName = getTableName(row.getString(0).toUpperCase());
				if (tableName != null)
				{
					String indexName = row.getString(1).toUpperCase();
					String columnName = row.getString(2).toUpperCase();

					Map<String, List<String>> indices = _indicesByTableName.get(tableName);
					if (indices == null)
					{
						indices = new HashMap<String, List<String>>();
						_indicesByTableName.put(tableName, indices);
					}

					List<String> columns = indices.get(indexName);
					if (columns == null)
					{
						columns = new ArrayList<String>();
						indices.put(indexName, columns);
					}

					columns.add(columnName);
				}
			}
		}

		return _indicesByTableName;
	}


	/**
	 * Checks if an index exists in the database with the passed name.
	 * 
	 * @param name The index name to check against. The name is
	 *        case-insensitive.
	 * 
	 * @return true if the index name exists in the database, false otherwise
	 */
	public synchronized boolean indexExists(String name)
	{
		// This is filled lazily and cleared by reset() or resetIndexes(). Names are kept in upper
		// case, so the check ignores case.
		if (_allIndexNames == null)
		{
			_allIndexNames = new ArrayList<String>();

			String sql = null;
			if (DatabaseDialect.getDialect() == DatabaseDialect.MYSQL)
			{
				sql = "SELECT DISTINCT INDEX_NAME FROM INFORMATION_SCHEMA.STATISTICS WHERE TABLE_SCHEMA = DATABASE()";
			}
			else
			{
				sql = "SELECT DISTINCT INDEX_NAME FROM USER_IND_COLUMNS";
			}
			ResultSet rs = JDBCUtil.executeQuery(sql);
			int count = rs.getRowCount();
			for (int i = 0; i < count; i++)
			{
				_allIndexNames.add(rs.getRow(i).getString(0).toUpperCase());
			}
		}
		
		return _allIndexNames.contains(name.toUpperCase());
	}

	public String getSchemaName()
	{
			// Every call borrows a connection, and on DB2 getSchemaName(String) borrows a second
			// one.
			Connection con = ConnectionPoolFactory.getInstance().getConnectionPool().getConnection();
			try
			{
				DatabaseMetaData dmd = con.getMetaData();
				String schemaPattern = getSchemaName(dmd.getUserName());
				// db2 stores metadata in upper case
			if (DatabaseDialect.getDialect() == DatabaseDialect.DB2)
					schemaPattern = schemaPattern.toUpperCase();
				return schemaPattern;
			}
			catch (SQLException e)
			{
				throw new RMRuntimeException(e);
			}
			finally
			{
				ConnectionPoolFactory.getInstance().getConnectionPool().returnConnection(con, true);
			}
	}


	/**
	 * This clears only the index-name list, not the per-table index map.
	 */
	public void resetIndexes()
	{
		_allIndexNames = null;
	}
}
