package com.jalvolio.ui.misc;

import nextapp.echo2.app.Color;

/**
 * The colours of the screens.
 */
public class BaseColor
{
	/** Ordinary text. */
	public static final Color DEFAULT_TEXT = new Color(0x000000);
	/** Greyed text and lines. */
	public static final Color GRAY = new Color(0x808080);
	/** The background of a tab. */
	public static final Color TAB = new Color(0xdfe6ee);

	private BaseColor()
	{
	}
}
