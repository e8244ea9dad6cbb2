package com.jalvolio.ui.table;

import com.jalvolio.metadata.Attribute;

import java.io.Serializable;

/**
 * One row of a BaseTable: a value per column.
 */
public abstract class TableRow implements Serializable
{
	private final BaseTable _table;

	protected TableRow(BaseTable table)
	{
		_table = table;
	}

	public BaseTable getTable()
	{
		return _table;
	}

	/**
	 * @return the value of the column
	 */
	public abstract Object getValue(int col);

	/**
	 * Sets the value of the column.
	 */
	public abstract void setValue(int col, Object value);

	/**
	 * @return the text the column shows
	 */
	public String getFormattedValue(int col)
	{
		return Attribute.format(_table.getAttribute(col), getValue(col));
	}
}
