package com.jalvolio.metadata.format;

/**
 * A time of day on a 24-hour clock, "HH:mm", e.g. "09:05".
 */
class TimeFormat extends PatternDateFormat
{
	TimeFormat()
	{
		super(34, "Time", "HH:mm");
	}
}
