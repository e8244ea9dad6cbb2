package com.jalvolio.ui.table;

import java.io.Serializable;

/**
 * A run of selected rows of the current page; both ends are included.
 */
public class TableRowInterval implements Serializable
{
	private final int _firstRow;
	private final int _lastRow;

	public TableRowInterval(int firstRow, int lastRow)
	{
		_firstRow = firstRow;
		_lastRow = lastRow;
	}

	public int getFirstRow()
	{
		return _firstRow;
	}

	public int getLastRow()
	{
		return _lastRow;
	}
}
