package com.jalvolio.ui.misc;

import com.jalvolio.i18n.Message;

import nextapp.echo2.app.Button;
import nextapp.echo2.app.Color;
import nextapp.echo2.app.Extent;
import nextapp.echo2.app.Font;

/**
 * A button that looks like a link: blue underlined text without border.
 */
public class Hyperlink extends Button
{
	private static final long serialVersionUID = 1L;

	private static final Color LINK = new Color(0x0033aa);

	public Hyperlink(Message text)
	{
		super(text.getTranslatedText());
		setFont(new Font(BaseFont.TYPEFACE_DEFAULT, Font.UNDERLINE, new Extent(10, Extent.PT)));
		setForeground(LINK);
		setLineWrap(false);
	}
}
