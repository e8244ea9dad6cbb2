package com.jalvolio.ui.table.cell;

import com.jalvolio.ui.misc.BaseFont;

import nextapp.echo2.app.Button;
import nextapp.echo2.app.Color;
import nextapp.echo2.app.Extent;
import nextapp.echo2.app.Font;

/**
 * The text of a table cell. A link cell is underlined and opens its row when clicked.
 */
public class TableCell extends Button
{
	private static final Font LINK = new Font(BaseFont.TYPEFACE_DEFAULT, Font.UNDERLINE, new Extent(10, Extent.PT));

	public TableCell(String text)
	{
		super(text);
		setFont(BaseFont.DEFAULT);
		setLineWrap(false);
	}

	/**
	 * Shows the text as a link.
	 */
	public void setLink(boolean link)
	{
		setFont(link ? LINK : BaseFont.DEFAULT);
		setForeground(link ? Color.BLUE : null);
	}
}
