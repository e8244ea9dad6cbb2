/*
 * Lets each user choose a date pattern: Preference keeps it in his session, falls back to
 * DateFormat.DEFAULT and accepts only DateFormat's valid values.
 */
package com.jalvolio.personalization.general;

import com.jalvolio.i18n.MessageAdministration;
import com.jalvolio.metadata.format.DateFormat;
import com.jalvolio.personalization.Preference;

import java.util.List;

/**
 * The user's date pattern, one of DateFormat.getValidValues(), e.g. "DD/MM/YYYY".
 */
public class DefaultDateFormatPreference extends Preference
{
	private static final long serialVersionUID = 1L;

	public DefaultDateFormatPreference()
	{
		super(MessageAdministration.DATE_FORMAT, DateFormat.DEFAULT);
	}

	@Override
	public List<?> getValidValues()
	{
		// Read only when setValue checks a value, never while constructing.
		return DateFormat.getValidValues();
	}
}
