package com.jalvolio.exception;

import com.jalvolio.i18n.Message;

/**
 * The base checked exception of the application. It carries the reason as a Message, so that
 * the user sees it in his own language.
 */
public class RMException extends Exception
{
	/** the reason shown to the user */
	private final Message _reason;

	/**
	 * @param reason the reason shown to the user
	 */
	public RMException(Message reason)
	{
		super(reason == null ? null : reason.getUnTranslatedText());
		_reason = reason;
	}

	/**
	 * @param reason the reason shown to the user
	 * @param cause the exception that caused this one
	 */
	public RMException(Message reason, Throwable cause)
	{
		super(reason == null ? null : reason.getUnTranslatedText(), cause);
		_reason = reason;
	}

	/**
	 * @param reason the reason, as plain text
	 */
	public RMException(String reason)
	{
		this(reason == null ? null : new Message(reason));
	}

	/**
	 * @param cause the exception that caused this one; its message is the reason
	 */
	public RMException(Throwable cause)
	{
		super(cause);
		_reason = cause instanceof RMException ? ((RMException)cause).getReason()
				: new Message(String.valueOf(cause.getMessage() != null ? cause.getMessage() : cause));
	}

	/**
	 * @return the reason shown to the user
	 */
	public Message getReason()
	{
		return _reason;
	}

	@Override
	public String getMessage()
	{
		return _reason == null ? super.getMessage() : _reason.getTranslatedText();
	}
}
