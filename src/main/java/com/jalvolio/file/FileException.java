package com.jalvolio.file;

import com.jalvolio.exception.RMException;
import com.jalvolio.i18n.Message;

/**
 * A file of the Jalvolio home could not be found, read, stored or deleted.
 */
public class FileException extends RMException
{
	private static final long serialVersionUID = 1L;

	public FileException(Message reason)
	{
		super(reason);
	}

	public FileException(Message reason, Throwable cause)
	{
		super(reason, cause);
	}
}
