package com.jalvolio.ui.misc;

import nextapp.echo2.app.Extent;
import nextapp.echo2.app.Font;

/**
 * The fonts of the screens.
 */
public class BaseFont
{
	/** Verdana, else Arial, else any sans-serif font. */
	public static final Font.Typeface TYPEFACE_DEFAULT = new Font.Typeface("Verdana", new Font.Typeface("Arial", Font.SANS_SERIF));

	/** Ordinary text. */
	public static final Font DEFAULT = new Font(TYPEFACE_DEFAULT, Font.PLAIN, new Extent(10, Extent.PT));
	/** Bold text. */
	public static final Font DEFAULT_BOLD = new Font(TYPEFACE_DEFAULT, Font.BOLD, new Extent(10, Extent.PT));
	/** Bold underlined text. */
	public static final Font DEFAULT_BOLD_UNDERLINED = new Font(TYPEFACE_DEFAULT, Font.BOLD | Font.UNDERLINE, new Extent(10, Extent.PT));
	/** The label of a control. */
	public static final Font LABEL_BOLD = new Font(TYPEFACE_DEFAULT, Font.BOLD, new Extent(9, Extent.PT));
	/** A heading. */
	public static final Font LABEL_BIGGER = new Font(TYPEFACE_DEFAULT, Font.BOLD, new Extent(12, Extent.PT));
	/** An underlined heading. */
	public static final Font LABEL_BIGGER_UNDERLINED = new Font(TYPEFACE_DEFAULT, Font.BOLD | Font.UNDERLINE, new Extent(12, Extent.PT));
	/** The header of a table column. */
	public static final Font TABLE_HEADER = new Font(TYPEFACE_DEFAULT, Font.BOLD, new Extent(8, Extent.PT));

	private BaseFont()
	{
	}
}
