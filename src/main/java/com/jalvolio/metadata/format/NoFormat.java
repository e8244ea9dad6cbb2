package com.jalvolio.metadata.format;

import com.jalvolio.exception.ValidationException;
import com.jalvolio.metadata.Attribute;
import com.jalvolio.or.Persistent;

/**
 * Shows a value as it is and takes any text. Its own id is 120, the id stored values use.
 */
class NoFormat extends Format
{
	NoFormat()
	{
		super(120, "No Format");
	}

	public String getFormattedValue(Persistent object, Attribute attribute)
	{
		return getFormattedValue(object.getValue(attribute));
	}

	public String getFormattedValue(Object value)
	{
		return value == null ? "" : value.toString();
	}

	/**
	 * Any text is valid.
	 */
	public void validateText(String text) throws ValidationException
	{
		return;
	}

	public Object getValue(String text)
	{
		return text;
	}
}
