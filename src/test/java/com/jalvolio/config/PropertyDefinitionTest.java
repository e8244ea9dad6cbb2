/*
 * Validates and saves configuration properties and reads the stored values back through
 * ApplicationProperties and the property objects. refused asserts that validate throws a
 * ValidationException for the value. After each test the threshold is saved as null, and the
 * max-inactive-interval key is saved as null through a definition whose default is 3600.
 */
package com.jalvolio.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.jalvolio.config.property.clarity.ReportColumnThresholdProperty;
import com.jalvolio.config.property.user.MaxInactiveIntervalProperty;
import com.jalvolio.config.property.user.PasswordMinimumLengthProperty;
import com.jalvolio.exception.ValidationException;

import org.junit.After;
import org.junit.Test;

public class PropertyDefinitionTest
{
	@After
	public void dropValues() throws Exception
	{
		new ReportColumnThresholdProperty().saveOrUpdate(null);
		// A definition for the same key with default 3600, used here only to save a null value.
		new PropertyDefinition("LOTS.client.MAX_INACTIVE_INTERVAL", 3600).saveOrUpdate(null);
	}

	private static void refused(PropertyDefinition property, Object value)
	{
		try
		{
			property.validate(value);
			// Reached only when validate accepts the value.
			fail(value + " passed");
		}
		catch (ValidationException e)
		{
			// expected
		}
	}

	@Test
	public void savedValuesAreReadBack() throws Exception
	{
		ReportColumnThresholdProperty threshold = new ReportColumnThresholdProperty();
		refused(threshold, "-1");
		refused(threshold, "many");
		// saveOrUpdate returns the string that was stored.
		assertEquals("40", threshold.saveOrUpdate("40"));
		assertEquals(40, ApplicationProperties.REPORT_COLUMN_THRESHOLD);
		assertEquals(40, threshold.getValue());

		// entered in minutes, kept in seconds
		MaxInactiveIntervalProperty timeout = new MaxInactiveIntervalProperty();
		refused(timeout, "0");
		// 30 minutes is stored as 30 × 60 = 1800 seconds.
		timeout.saveOrUpdate("30");
		assertEquals("1800", ApplicationProperties.getValue("LOTS.client.MAX_INACTIVE_INTERVAL", null));
		// Saving a value leaves the definition's default at 3600.
		assertEquals(3600, PropertyDefinition.MAX_INACTIVE_INTERVAL.getDefaultInt());

		// the policy floor (6) bounds the minimum length
		refused(new PasswordMinimumLengthProperty(), "5");
		// 6 is at the floor and is accepted without an exception.
		new PasswordMinimumLengthProperty().validate("6");
	}
}
