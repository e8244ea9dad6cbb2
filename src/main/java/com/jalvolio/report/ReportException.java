package com.jalvolio.report;

import com.jalvolio.exception.RMException;
import com.jalvolio.i18n.Message;

/**
 * A report could not be run; the reason is shown to the user.
 */
public class ReportException extends RMException
{
	private static final long serialVersionUID = 1L;

	public ReportException(Message reason)
	{
		super(reason);
	}

	public ReportException(Throwable cause)
	{
		super(cause);
	}
}
