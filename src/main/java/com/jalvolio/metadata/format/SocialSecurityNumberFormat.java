package com.jalvolio.metadata.format;

/**
 * A US social security number, "123-45-6789"; the dashes may be left out.
 */
class SocialSecurityNumberFormat extends PatternFormat
{
	SocialSecurityNumberFormat()
	{
		super(130, "Social Security Number", "\\d{3}-?\\d{2}-?\\d{4}");
	}

	protected String normalize(String text)
	{
		String digits = digits(text);
		return digits.substring(0, 3) + "-" + digits.substring(3, 5) + "-" + digits.substring(5);
	}
}
