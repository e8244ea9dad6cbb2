package com.jalvolio.exception;

/**
 * The base unchecked exception of the application, for failures that callers do not handle.
 */
public class RMRuntimeException extends RuntimeException
{
	public RMRuntimeException()
	{
		super();
	}

	public RMRuntimeException(String message)
	{
		super(message);
	}

	public RMRuntimeException(Throwable cause)
	{
		super(cause);
	}

	public RMRuntimeException(String message, Throwable cause)
	{
		super(message, cause);
	}
}
