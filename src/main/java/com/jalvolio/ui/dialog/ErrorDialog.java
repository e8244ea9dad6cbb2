package com.jalvolio.ui.dialog;

import com.jalvolio.exception.RMException;
import com.jalvolio.exception.ValidationException;
import com.jalvolio.i18n.Message;
import com.jalvolio.log.Logger;
import com.jalvolio.ui.button.Buttons;

/**
 * Tells the user why something failed: the reasons of a ValidationException one a line, the
 * reason of any other RMException, else the message of the exception.
 */
public class ErrorDialog extends MessageDialog
{
	private static final long serialVersionUID = 1L;

	private static final Logger s_log = Logger.getLogger(ErrorDialog.class.getName());

	public ErrorDialog(Throwable t)
	{
		super(Message.ERROR, reason(t), Buttons.OK);
		s_log.warn("Error shown to the user", t);
	}

	/**
	 * @return what the user is told about t
	 */
	static Message reason(Throwable t)
	{
		if (t instanceof ValidationException)
		{
			Message text = null;
			for (Message reason : ((ValidationException) t).getReasons())
				text = text == null ? reason : text.append("\n").append(reason);
			if (text != null)
				return text;
		}
		if (t instanceof RMException && ((RMException) t).getReason() != null)
			return ((RMException) t).getReason();
		return new Message(t.getMessage() != null ? t.getMessage() : t.getClass().getName());
	}
}
