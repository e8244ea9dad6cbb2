package com.jalvolio.ui.misc;

import com.jalvolio.i18n.Message;

import nextapp.echo2.app.Extent;
import nextapp.echo2.app.Label;

/**
 * A label showing a Message in the user's language.
 */
public class BaseLabel extends Label
{
	private static final long serialVersionUID = 1L;

	public static final String PROPERTY_HEIGHT = "height";

	public BaseLabel(Message text)
	{
		setText(text);
	}

	/**
	 * Shows text translated; null shows nothing.
	 */
	public void setText(Message text)
	{
		setText(text == null ? null : text.getTranslatedText());
	}

	/**
	 * Keeps the height the label is meant to take; the core label peer does not size labels.
	 */
	public void setHeight(Extent height)
	{
		setProperty(PROPERTY_HEIGHT, height);
	}
}
