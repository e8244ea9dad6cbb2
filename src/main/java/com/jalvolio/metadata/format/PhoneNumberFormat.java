package com.jalvolio.metadata.format;

/**
 * A phone number of 7 to 15 digits, with an optional leading "+" and spaces, dots, dashes or
 * brackets between them. A ten-digit number is stored and shown as "(123) 456-7890".
 */
public class PhoneNumberFormat extends PatternFormat
{
	PhoneNumberFormat()
	{
		super(90, "Phone Number", "\\+?\\(?(\\d[ ().-]*){6,14}\\d");
	}

	public String getFormattedValue(Object value)
	{
		return value == null ? "" : normalize(value.toString());
	}

	protected String normalize(String text)
	{
		String digits = digits(text);
		if (digits.length() != 10 || text.startsWith("+"))
			return text;
		return "(" + digits.substring(0, 3) + ") " + digits.substring(3, 6) + "-" + digits.substring(6);
	}
}
