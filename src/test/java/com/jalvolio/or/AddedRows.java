package com.jalvolio.or;

import com.jalvolio.jdbc.ResultSet;
import com.jalvolio.util.JDBCUtil;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.junit.rules.ExternalResource;

/**
 * A test rule that removes, after each test, the rows the test added to the tables named: those
 * whose primary key the table did not hold before the test.
 */
public class AddedRows extends ExternalResource
{
	private final String[] _tables;
	private final Map<String, Set<Object>> _keys = new HashMap<String, Set<Object>>();

	/**
	 * @param tables the tables, those whose rows refer to the rows of others first
	 */
	public AddedRows(String... tables)
	{
		_tables = tables;
	}

	@Override
	protected void before()
	{
		for (String table : _tables)
			_keys.put(table, keys(table));
	}

	@Override
	protected void after()
	{
		for (String table : _tables)
		{
			String column = keyColumn(table);
			for (Object key : keys(table))
			{
				if (!_keys.get(table).contains(key))
					JDBCUtil.executeUpdate("DELETE FROM " + table + " WHERE " + column + " = ?", key);
			}
		}
	}

	private static Set<Object> keys(String table)
	{
		ResultSet rs = JDBCUtil.executeQuery("SELECT " + keyColumn(table) + " FROM " + table);
		Set<Object> keys = new HashSet<Object>();
		for (int i = 0; i < rs.getRowCount(); i++)
			keys.add(rs.getRow(i).getObject(0));
		return keys;
	}

	private static String keyColumn(String table)
	{
		return JDBCUtil.executeQuery("SELECT COLUMN_NAME FROM information_schema.KEY_COLUMN_USAGE WHERE TABLE_SCHEMA = DATABASE()"
			+ " AND TABLE_NAME = ? AND CONSTRAINT_NAME = 'PRIMARY'", table).getRow(0).getString(0);
	}
}
