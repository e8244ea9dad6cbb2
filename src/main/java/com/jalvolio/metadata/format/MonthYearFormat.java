package com.jalvolio.metadata.format;

/**
 * A month of a year, "MM/yyyy", e.g. "03/2012".
 */
class MonthYearFormat extends PatternDateFormat
{
	MonthYearFormat()
	{
		super(32, "Month/Year", "MM/yyyy");
	}
}
