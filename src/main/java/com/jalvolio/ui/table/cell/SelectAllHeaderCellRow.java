package com.jalvolio.ui.table.cell;

import nextapp.echo2.app.Row;

/**
 * The row of the select-all header cell holding its selector and label.
 */
public class SelectAllHeaderCellRow extends Row
{
	public SelectAllHeaderCellRow()
	{
		setStyleName("default");
	}
}
