package com.jalvolio.ui.misc;

import nextapp.echo2.app.Extent;
import nextapp.echo2.app.Grid;
import nextapp.echo2.app.Insets;

/**
 * A grid that fills its children in row by row, columns at a time.
 */
public class BaseGrid extends Grid
{
	private static final long serialVersionUID = 1L;

	public BaseGrid(int columns)
	{
		super(columns);
		setInsets(new Insets(new Extent(2)));
	}
}
