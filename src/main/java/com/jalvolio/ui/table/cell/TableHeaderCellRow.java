package com.jalvolio.ui.table.cell;

import com.jalvolio.ui.misc.BaseAlignment;

import nextapp.echo2.app.Extent;
import nextapp.echo2.app.Row;

/**
 * The row of a column header holding its label and sort arrows.
 */
public class TableHeaderCellRow extends Row
{
	public TableHeaderCellRow(BaseAlignment alignment)
	{
		setAlignment(alignment);
		setCellSpacing(new Extent(2));
	}
}
