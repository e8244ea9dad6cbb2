package com.jalvolio.ui.button;

import com.jalvolio.i18n.Message;
import com.jalvolio.log.ActivityLogger;

import nextapp.echo2.app.Button;
import nextapp.echo2.app.event.ActionEvent;

/**
 * A button whose text is a Message in the user's language. Each click is logged as user
 * activity before the listeners run.
 */
public class LocaleButton extends Button
{
	private static final long serialVersionUID = 1L;

	public LocaleButton(Message text)
	{
		super(text == null ? null : text.getTranslatedText());
	}

	@Override
	public void fireActionPerformed(ActionEvent e)
	{
		logActivity();
		super.fireActionPerformed(e);
	}

	/**
	 * Records the click; subclasses say more about what was clicked.
	 */
	protected void logActivity()
	{
		ActivityLogger.log("Button clicked: " + getText());
	}
}
