package com.jalvolio.ui.util;

import com.jalvolio.i18n.Message;

import nextapp.echo2.app.Component;

/**
 * Gives components render ids that stay the same from session to session, so that browsers
 * (password managers) and test scripts can find them.
 */
public class RenderIdentifierUtil
{
	private RenderIdentifierUtil()
	{
	}

	/**
	 * Sets the render id of c from the untranslated text of label: "R" then its letters and digits,
	 * any other run of characters as one '_'; e.g. "New Password" gives "RNew_Password". A null
	 * label leaves the id alone. Echo2 gives a fresh id instead when the id is taken.
	 */
	public static void setRenderId(Component c, Message label)
	{
		if (label == null)
			return;
		StringBuilder id = new StringBuilder("R");
		for (char ch : label.getUnTranslatedText().toCharArray())
		{
			if (ch < 128 && Character.isLetterOrDigit(ch))
				id.append(ch);
			else if (id.charAt(id.length() - 1) != '_')
				id.append('_');
		}
		c.setRenderId(id.toString());
	}
}
