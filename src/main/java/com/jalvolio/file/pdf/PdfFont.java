package com.jalvolio.file.pdf;

import com.lowagie.text.Font;
import com.lowagie.text.FontFactory;

import java.awt.Color;

/**
 * A font of PDF documents, made when first asked for. A font iText cannot make (such as a CJK
 * font whose resources are not installed) falls back to Helvetica of the same size and style.
 */
public class PdfFont
{
	private final String _name;
	private final int _size;
	private final int _style;
	private final Color _color;
	private final String _encoding;
	private final boolean _embedded;

	public PdfFont(String name, int size, int style, Color color)
	{
		this(name, size, style, color, FontFactory.defaultEncoding, FontFactory.defaultEmbedding);
	}

	public PdfFont(String name, int size, int style, Color color, String encoding, boolean embedded)
	{
		_name = name;
		_size = size;
		_style = style;
		_color = color;
		_encoding = encoding;
		_embedded = embedded;
	}

	public Font getFont()
	{
		Font font = FontFactory.getFont(_name, _encoding, _embedded, _size, _style, _color);
		if (font.getBaseFont() == null && font.getFamily() == Font.UNDEFINED)
			font = FontFactory.getFont(FontFactory.HELVETICA, _size, _style, _color);
		return font;
	}
}
