package com.jalvolio.ui.misc;

import nextapp.echo2.app.Component;
import nextapp.echo2.app.Extent;
import nextapp.echo2.app.Row;

/**
 * A tool bar: a row whose left part holds the components added to it.
 */
public class BaseBar extends Row
{
	private static final long serialVersionUID = 1L;

	private final Row _left = new Row();

	/**
	 * @param styleName the style of the bar, from the application's style sheet
	 */
	public BaseBar(String styleName)
	{
		setStyleName(styleName);
		_left.setCellSpacing(new Extent(5));
		add(_left);
	}

	/**
	 * Adds c at the end of the left part.
	 */
	public void addLeft(Component c)
	{
		_left.add(c);
	}

	public Row getLeftRow()
	{
		return _left;
	}
}
