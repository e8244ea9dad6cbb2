package com.jalvolio.ui.image;

import nextapp.echo2.app.FillImage;

/**
 * A fill image that repeats an image along one direction, e.g. as the background of a header.
 */
public class BackgroundImage extends FillImage
{
	private static final long serialVersionUID = 1L;

	private BackgroundImage(BaseImage image, int repeat)
	{
		super(image, null, null, repeat);
	}

	/**
	 * @return the image repeated from left to right
	 */
	public static FillImage createHorizontalBackgroundImage(BaseImage image)
	{
		return new BackgroundImage(image, REPEAT_HORIZONTAL);
	}

	/**
	 * @return the image repeated from top to bottom
	 */
	public static FillImage createVerticalBackgroundImage(BaseImage image)
	{
		return new BackgroundImage(image, REPEAT_VERTICAL);
	}
}
