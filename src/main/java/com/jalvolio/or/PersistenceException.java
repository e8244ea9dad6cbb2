package com.jalvolio.or;

import com.jalvolio.exception.RMException;
import com.jalvolio.i18n.Message;

/**
 * A business object could not be loaded, stored or queried.
 */
public class PersistenceException extends RMException
{
	public PersistenceException(Message reason)
	{
		super(reason);
	}

	public PersistenceException(Message reason, Throwable cause)
	{
		super(reason, cause);
	}

	public PersistenceException(Throwable cause)
	{
		super(cause);
	}
}
