package com.jalvolio.ui.table.cell;

import nextapp.echo2.app.Label;

/**
 * The arrow of a column header sorted ascending.
 */
public class AscendingIndicator extends Label
{
	public AscendingIndicator()
	{
		super("\u25b2");
	}
}
