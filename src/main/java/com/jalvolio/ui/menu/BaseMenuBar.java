package com.jalvolio.ui.menu;

import nextapp.echo2.app.Component;
import nextapp.echo2.app.Grid;

/**
 * A bar of menus, in one row or one column.
 */
public abstract class BaseMenuBar extends Grid
{
	private static final long serialVersionUID = 1L;

	/**
	 * @param vertical true stacks the menus, false puts them side by side
	 */
	public BaseMenuBar(boolean vertical)
	{
		super(1);
		setOrientation(vertical ? ORIENTATION_VERTICAL : ORIENTATION_HORIZONTAL);
	}

	/**
	 * Adds a menu at index n and keeps all menus on one line.
	 */
	@Override
	public void add(Component c, int n)
	{
		super.add(c, n);
		setSize(getComponentCount());
	}

	/**
	 * @return a new bar built like this one, for a caller that replaces this bar to reset it
	 */
	public abstract BaseMenuBar newInstance();
}
