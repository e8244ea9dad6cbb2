/*
 * Parses and shows dates in one fixed SimpleDateFormat pattern that each subclass passes in, such
 * as "MM/yyyy". validateText and getValue both go through parse, which trims the text and returns
 * null for blank text. getValue wraps the ValidationException in an RMRuntimeException. Values
 * that are not Dates are left to DateFormat.
 */
package com.jalvolio.metadata.format;

import com.jalvolio.exception.RMRuntimeException;
import com.jalvolio.exception.ValidationException;
import com.jalvolio.i18n.Message;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * A date format with one fixed SimpleDateFormat pattern. Text must match the whole pattern.
 */
abstract class PatternDateFormat extends DateFormat
{
	private final String _pattern;

	PatternDateFormat(int id, String name, String pattern)
	{
		super(id, name);
		_pattern = pattern;
	}

	public String getFormattedValue(Object value)
	{
		if (value instanceof Date)
			return new SimpleDateFormat(_pattern).format((Date) value);
		return super.getFormattedValue(value);
	}

	public Object getValue(String text)
	{
		try
		{
			return parse(text);
		}
		catch (ValidationException e)
		{
			throw new RMRuntimeException(e);
		}
	}

	public void validateText(String text) throws ValidationException
	{
		parse(text);
	}

	private Date parse(String text) throws ValidationException
	{
		if (text == null || text.trim().length() == 0)
			return null;
		SimpleDateFormat sdf = new SimpleDateFormat(_pattern);
		// Strict parsing refuses out-of-range fields, so "13/2012" fails instead of rolling over
		// to the next year.
		sdf.setLenient(false);
		ParsePosition position = new ParsePosition(0);
		Date date = sdf.parse(text.trim(), position);
		// The index check refuses trailing text: "03/2012x" parses but stops at index 7 of 8.
		if (date == null || position.getIndex() != text.trim().length())
			throw new ValidationException(Message.PLEASE_ENTER_IN_FORMAT_MM_DD_YYYY.args(_pattern.toUpperCase()));
		return date;
	}
}
