package com.jalvolio.jdbc;

import com.jalvolio.exception.RMRuntimeException;

import java.io.Serializable;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The rows of a JDBC result, read into memory so that the statement and connection can go back
 * at once.
 */
public class ResultSet implements Serializable
{
	/** upper-case column labels */
	private final List<String> _columnNames = new ArrayList<String>();
	private final List<Row> _rows = new ArrayList<Row>();

	/**
	 * Reads every row and closes the JDBC result.
	 */
	public ResultSet(java.sql.ResultSet rs)
	{
		this(rs, true);
	}

	/**
	 * Reads every row.
	 *
	 * @param close true to close the JDBC result afterwards
	 */
	public ResultSet(java.sql.ResultSet rs, boolean close)
	{
		try
		{
			ResultSetMetaData meta = rs.getMetaData();
			int count = meta.getColumnCount();
			for (int i = 1; i <= count; i++)
				_columnNames.add(meta.getColumnLabel(i).toUpperCase());
			List<String> names = Collections.unmodifiableList(_columnNames);
			while ( rs.next() )
			{
				Object[] values = new Object[count];
				for (int i = 0; i < count; i++)
					values[i] = rs.getObject(i + 1);
				_rows.add(new Row(names, values));
			}
			if ( close )
				rs.close();
		}
		catch (SQLException e)
		{
			throw new RMRuntimeException(e);
		}
	}

	public int getRowCount()
	{
		return _rows.size();
	}

	public Row getRow(int index)
	{
		return _rows.get(index);
	}

	public List<String> getColumnNames()
	{
		return Collections.unmodifiableList(_columnNames);
	}
}
