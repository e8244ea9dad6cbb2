package com.jalvolio.ui.dialog;

import com.jalvolio.i18n.Message;
import com.jalvolio.ui.button.Buttons;
import com.jalvolio.ui.misc.BaseFont;

import nextapp.echo2.app.Column;
import nextapp.echo2.app.Label;

/**
 * A modal dialog that shows a text, one label for each line of it, above the given buttons.
 */
public class MessageDialog extends BaseDialog
{
	private static final long serialVersionUID = 1L;

	private final Message _message;

	/**
	 * @param text the text; "\n" starts a new line
	 */
	public MessageDialog(Message title, Message text, Buttons buttons)
	{
		super(title, 400, height(text), true, buttons);
		_message = text;
		Column lines = new Column();
		for (String line : lines(text))
		{
			Label label = new Label(line);
			label.setFont(BaseFont.DEFAULT);
			lines.add(label);
		}
		setContent(lines);
	}

	public MessageDialog(Message title, String text, Buttons buttons)
	{
		this(title, new Message(text), buttons);
	}

	/**
	 * @return the text shown
	 */
	public Message getMessage()
	{
		return _message;
	}

	private static String[] lines(Message text)
	{
		return (text == null ? "" : text.getTranslatedText()).split("\r?\n");
	}

	/** Room for the title, the buttons and every line, up to 500 pixels. */
	private static int height(Message text)
	{
		return Math.min(500, 110 + 18 * lines(text).length);
	}
}
