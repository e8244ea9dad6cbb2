package com.jalvolio.ui.table;

import java.util.EventObject;

/**
 * An event of a BaseTable, which is its source.
 */
public class BaseTableEvent extends EventObject
{
	public BaseTableEvent(BaseTable table)
	{
		super(table);
	}

	public BaseTable getTable()
	{
		return (BaseTable) getSource();
	}
}
