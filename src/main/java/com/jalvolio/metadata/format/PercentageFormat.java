package com.jalvolio.metadata.format;

import com.jalvolio.exception.ValidationException;
import com.jalvolio.metadata.Attribute;
import com.jalvolio.or.Persistent;

/**
 * A number with the user's separators and two decimals, followed by "%": 12.5 shows as
 * "12.50%". The sign may be left out when typing.
 */
class PercentageFormat extends Format
{
	PercentageFormat()
	{
		super(80, "Percentage");
	}

	public String getFormattedValue(Persistent object, Attribute attribute)
	{
		return getFormattedValue(object.getValue(attribute));
	}

	public String getFormattedValue(Object value)
	{
		return value == null ? "" : getNumberFormatter(2).getFormattedValue(value) + "%";
	}

	public void validateText(String text) throws ValidationException
	{
		getNumberFormatter(2).validateText(stripSign(text));
	}

	public Object getValue(String text)
	{
		return getNumberFormatter(2).getValue(stripSign(text));
	}

	private static String stripSign(String text)
	{
		if (text == null)
			return null;
		text = text.trim();
		return text.endsWith("%") ? text.substring(0, text.length() - 1) : text;
	}
}
