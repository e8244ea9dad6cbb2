package com.jalvolio.exception;

import com.jalvolio.i18n.Message;

/**
 * Thrown when an amount or currency cannot be read or converted.
 */
public class CurrencyException extends RMRuntimeException
{
	public CurrencyException(Message reason)
	{
		super(reason.getUnTranslatedText());
	}
}
