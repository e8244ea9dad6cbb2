package com.jalvolio.exception;

import com.jalvolio.i18n.Message;

/**
 * Thrown when data cannot be written out for a download.
 */
public class DownloadException extends RMException
{
	public DownloadException(Message reason)
	{
		super(reason);
	}

	public DownloadException(Throwable cause)
	{
		super(cause);
	}
}
