/*
 * Lets each user choose number separators: Preference keeps them in his session, falls back to
 * NumberFormat.DEFAULT and accepts only NumberFormat's valid values.
 */
package com.jalvolio.personalization.general;

import com.jalvolio.i18n.MessageAdministration;
import com.jalvolio.metadata.format.NumberFormat;
import com.jalvolio.personalization.Preference;

import java.util.List;

/**
 * The user's number separators, one of NumberFormat.getValidValues(), e.g. "#.###,##".
 */
public class DefaultNumberFormatPreference extends Preference
{
	private static final long serialVersionUID = 1L;

	public DefaultNumberFormatPreference()
	{
		super(MessageAdministration.NUMBER_FORMAT, NumberFormat.DEFAULT);
	}

	@Override
	public List<?> getValidValues()
	{
		// Read lazily because the Preference constructor must not read the valid values.
		return NumberFormat.getValidValues();
	}
}
