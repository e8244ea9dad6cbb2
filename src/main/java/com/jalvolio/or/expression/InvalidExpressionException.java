package com.jalvolio.or.expression;

import com.jalvolio.exception.RMException;

/**
 * Stored expression text that does not describe a valid expression.
 */
public class InvalidExpressionException extends RMException
{
	public InvalidExpressionException(String reason)
	{
		super(reason);
	}

	public InvalidExpressionException(Throwable cause)
	{
		super(cause);
	}
}
