package com.jalvolio.ui.image;

import com.jalvolio.i18n.Message;

import nextapp.echo2.app.Button;
import nextapp.echo2.app.Extent;
import nextapp.echo2.app.Insets;

/**
 * A clickable image without border or insets; its description shows as the tooltip.
 */
public class Icon extends Button
{
	private static final long serialVersionUID = 1L;

	public Icon(BaseImage image)
	{
		this(image, null, null, null);
	}

	/**
	 * @param width the width in pixels
	 * @param height the height in pixels
	 */
	public Icon(BaseImage image, int width, int height)
	{
		this(image, null, new Extent(width), new Extent(height));
	}

	/**
	 * @param description the tooltip, or null for none
	 * @param width the width, or null for the image's own
	 * @param height the height, or null for the image's own
	 */
	public Icon(BaseImage image, Message description, Extent width, Extent height)
	{
		super(image);
		setInsets(new Insets(0));
		setWidth(width);
		setHeight(height);
		if (description != null)
			setToolTipText(description.getTranslatedText());
	}
}
