/*
 * Builds a fixed-size modal dialog for an unexpected Throwable and logs it at error level. The
 * dialog stacks a bold notice, the reason the user is told and the full stack trace in a read-only
 * text area, with OK to close.
 */
package com.jalvolio.ui.dialog;

import com.jalvolio.i18n.Message;
import com.jalvolio.log.Logger;
import com.jalvolio.ui.button.Buttons;
import com.jalvolio.ui.misc.BaseFont;

import java.io.PrintWriter;
import java.io.StringWriter;

import nextapp.echo2.app.Column;
import nextapp.echo2.app.Label;
import nextapp.echo2.app.TextArea;
import nextapp.echo2.app.Extent;

/**
 * The dialog for an unexpected error: what went wrong, and the stack trace to pass on to
 * support. The error is logged.
 */
public class SystemErrorDialog extends BaseDialog
{
	private static final long serialVersionUID = 1L;

	private static final Logger s_log = Logger.getLogger(SystemErrorDialog.class.getName());

	static final Message TITLE = new Message("System Error");
	static final Message UNEXPECTED = new Message("An unexpected error occurred. Please give the details below to your administrator.");

	public SystemErrorDialog(Throwable t)
	{
		super(TITLE, 600, 400, true, Buttons.OK);
		s_log.error("Unexpected error", t);

		Column col = new Column();
		col.setCellSpacing(new Extent(8));
		Label text = new Label(UNEXPECTED.getTranslatedText());
		text.setFont(BaseFont.DEFAULT_BOLD);
		col.add(text);
		// This is the same text ErrorDialog shows: the validation reasons, an RMException's
		// reason, or else the exception's message or class name.
		col.add(new Label(ErrorDialog.reason(t).getTranslatedText()));

		StringWriter trace = new StringWriter();
		t.printStackTrace(new PrintWriter(trace));
		TextArea details = new TextArea();
		details.setText(trace.toString());
		// Disabled so the trace is shown but cannot be edited.
		details.setEnabled(false);
		details.setWidth(new Extent(100, Extent.PERCENT));
		details.setHeight(new Extent(220));
		col.add(details);
		setContent(col);
	}
}
