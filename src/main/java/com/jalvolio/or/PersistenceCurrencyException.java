/*
 * Signals that no exchange rate converts between two currencies; GroupByQuery's rate lookup throws
 * it when the combined rate comes out negative.
 */
package com.jalvolio.or;

import com.jalvolio.i18n.Message;

/**
 * No exchange rate converts between two currencies.
 */
public class PersistenceCurrencyException extends PersistenceException
{
	private static final Message NO_EXCHANGE_RATE_FOUND_TO_CONVERT = new Message("No exchange rate found to convert from {0} to {1}!");

	/**
	 * The codes are kept apart from the message, so callers can read them without parsing its
	 * text.
	 */
	private final String _fromCurrencyCode;
	private final String _toCurrencyCode;

	public PersistenceCurrencyException(String fromCurrencyCode, String toCurrencyCode)
	{
		super(NO_EXCHANGE_RATE_FOUND_TO_CONVERT.args(fromCurrencyCode, toCurrencyCode));
		_fromCurrencyCode = fromCurrencyCode;
		_toCurrencyCode = toCurrencyCode;
	}

	public String getFromCurrencyCode()
	{
		return _fromCurrencyCode;
	}

	public String getToCurrencyCode()
	{
		return _toCurrencyCode;
	}
}
