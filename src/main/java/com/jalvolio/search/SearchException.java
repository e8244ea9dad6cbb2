/*
 * A checked exception a search throws, carrying either a reason message or the underlying failure
 * as its cause.
 */
package com.jalvolio.search;

import com.jalvolio.exception.RMException;
import com.jalvolio.i18n.Message;

/**
 * A search could not be run.
 */
public class SearchException extends RMException
{
	private static final long serialVersionUID = 1L;

	public SearchException(Message reason)
	{
		super(reason);
	}

	public SearchException(Throwable cause)
	{
		super(cause);
	}
}
