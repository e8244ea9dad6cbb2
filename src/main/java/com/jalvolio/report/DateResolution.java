package com.jalvolio.report;

import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessageReport;
import com.jalvolio.metadata.format.DateFormat;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * The unit a report groups dates by, and how a date shows at that unit.
 */
public enum DateResolution
{
	DAY, MONTH, QUARTER, YEAR;

	/** The quarter labels, Q1 first. */
	private static final Message[] QUARTERS = { MessageReport.Q1, MessageReport.Q2, MessageReport.Q3, MessageReport.Q4 };
	/** A text that shows as its argument, untranslated. */
	private static final Message TEXT = new Message("{0}");

	/**
	 * @return the date at this unit: the user's date pattern for a day, "Jan 2012" for a month,
	 * "Q1 2012" for a quarter and "2012" for a year
	 */
	public Message getFormattedValue(Date date)
	{
		Calendar cal = Calendar.getInstance();
		cal.setTime(date);
		int year = cal.get(Calendar.YEAR);
		switch (this)
		{
			case DAY:
				return TEXT.args(DateFormat.createSimpleDateFormat().format(date));
			case MONTH:
				return TEXT.args(new SimpleDateFormat("MMM yyyy").format(date));
			case QUARTER:
				return QUARTERS[cal.get(Calendar.MONTH) / 3].append(" " + year);
			default:
				return TEXT.args(String.valueOf(year));
		}
	}
}
