package com.jalvolio.ui.table.cell;

import nextapp.echo2.app.Label;

/**
 * The arrow of a column header sorted descending.
 */
public class DescendingIndicator extends Label
{
	public DescendingIndicator()
	{
		super("\u25bc");
	}
}
