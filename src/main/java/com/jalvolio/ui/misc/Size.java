package com.jalvolio.ui.misc;

/**
 * The size a chart or report view is drawn at, in pixels.
 */
public enum Size
{
	/** A narrow portlet. */
	NARROW(300, 225),
	/** A portlet across the page. */
	WIDE(700, 300),
	/** The whole window. */
	MAXIMIZED(900, 550);

	private final int _width;
	private final int _height;

	private Size(int width, int height)
	{
		_width = width;
		_height = height;
	}

	public boolean isNarrow()
	{
		return this == NARROW;
	}

	public boolean isWide()
	{
		return this == WIDE;
	}

	public boolean isMaximized()
	{
		return this == MAXIMIZED;
	}

	public int getWidth()
	{
		return _width;
	}

	public int getHeight()
	{
		return _height;
	}
}
