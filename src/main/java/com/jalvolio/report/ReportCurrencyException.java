package com.jalvolio.report;

import com.jalvolio.i18n.MessageReport;

/**
 * A report's amounts cannot be converted for lack of exchange rates.
 */
public class ReportCurrencyException extends ReportException
{
	private static final long serialVersionUID = 1L;

	public ReportCurrencyException(String fromCode, String toCode)
	{
		super(MessageReport.INSUFFICIENT_EXCHANGE_RATES_ERROR.args(fromCode, toCode));
	}
}
