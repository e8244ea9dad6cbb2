package com.jalvolio.ui.menu;

import com.jalvolio.i18n.Message;

import echopointng.MenuItem;

/**
 * A menu entry that keeps the Message it shows, so a listener can tell entries apart by it.
 */
public class BaseMenuItem extends MenuItem
{
	private static final long serialVersionUID = 1L;

	private final Message _message;

	public BaseMenuItem(Message message)
	{
		super(message.getTranslatedText());
		_message = message;
	}

	/**
	 * @return the very Message the item was made with
	 */
	public Message getMessage()
	{
		return _message;
	}
}
