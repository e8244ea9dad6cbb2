package com.jalvolio.ui.table;

import com.jalvolio.i18n.MessageReport;
import com.jalvolio.personalization.Preference;

import java.util.Arrays;
import java.util.List;

/**
 * The number of rows a user's tables show on a page.
 */
public class DefaultPageSizePreference extends Preference
{
	private static final List<Integer> s_validValues = Arrays.asList(10, 20, 50, 100);

	public DefaultPageSizePreference()
	{
		super(MessageReport.PAGE_SIZE, 20);
	}

	@Override
	public List<?> getValidValues()
	{
		return s_validValues;
	}

	/**
	 * @return the page size of the signed-in user
	 */
	public int getInt()
	{
		return ((Number) getValue()).intValue();
	}
}
