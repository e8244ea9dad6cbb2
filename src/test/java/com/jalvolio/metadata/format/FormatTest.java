/*
 * Tests Format values in both directions: formatting with getFormattedValue, parsing with
 * getValue, and refusing text through validateText. Date and number output follows the preference
 * values held in DateFormat.DATE_FORMAT_PREFERENCE_DEFAULT and
 * NumberFormat.NUMBER_FORMAT_PREFERENCE_DEFAULT. Each test runs with an active Echo2
 * ApplicationInstance, set in signIn and cleared in signOut. refused() fails the test unless
 * validateText throws ValidationException.
 */
package com.jalvolio.metadata.format;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.jalvolio.exception.ValidationException;

import nextapp.echo2.app.ApplicationInstance;
import nextapp.echo2.app.Window;

import java.util.GregorianCalendar;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class FormatTest
{
	@Before
	public void signIn()
	{
		// A user's session, holding his preferences.
		ApplicationInstance.setActive(new ApplicationInstance()
		{
			public Window init()
			{
				return new Window();
			}
		});
	}

	@After
	public void signOut()
	{
		ApplicationInstance.setActive(null);
	}

	@Test
	public void datesFollowTheUsersPreference() throws Exception
	{
		// GregorianCalendar counts months from 0, so this is 4 March 2012 at 09:05:03.
		java.util.Date date = new GregorianCalendar(2012, 2, 4, 9, 5, 3).getTime();
		// Under the default preference the month comes first, so the result is 03/04/2012.
		assertEquals("03/04/2012", Format.DATE.getFormattedValue(date));
		DateFormat.DATE_FORMAT_PREFERENCE_DEFAULT.setValue("DD.MM.YYYY");
		assertEquals("04.03.2012", Format.DATE.getFormattedValue(date));
		// Parsing a date without a time gives midnight of that day.
		assertEquals(new GregorianCalendar(2012, 2, 4).getTime(), Format.DATE.getValue("04.03.2012"));
		assertEquals("04.03.2012 09:05:03", Format.DATE_WITH_TIME.getFormattedValue(date));
		assertEquals(date, Format.DATE_WITH_TIME.getValue("04.03.2012 09:05:03"));
		assertEquals("Q1 2012", Format.QUARTER.getFormattedValue(date));
		// The runtime parameter TODAY is formatted as the text "@today" rather than as a date.
		assertEquals("@today", Format.DATE_WITH_TIME.getFormattedValue(com.jalvolio.or.expression.RuntimeParameter.TODAY));
		// 31 February does not exist. 03/04/2012 no longer fits once the preference is DD.MM.YYYY.
		// Hour 25 is out of range.
		refused(Format.DATE, "31.02.2012");
		refused(Format.DATE, "03/04/2012");
		refused(Format.DATE_WITH_TIME, "04.03.2012 25:00:00");
		try
		{
			// A pattern that is not a valid preference throws ValidationException and leaves the
			// old value DD.MM.YYYY in place.
			DateFormat.DATE_FORMAT_PREFERENCE_DEFAULT.setValue("DD-YYYY");
			fail("not a valid date preference");
		}
		catch (ValidationException e)
		{
			assertEquals("DD.MM.YYYY", DateFormat.DATE_FORMAT_PREFERENCE_DEFAULT.getValue());
		}
	}

	@Test
	public void numbersFollowTheUsersPreference() throws Exception
	{
		// NUMBER rounds to a whole number without grouping, so 1234.56 becomes 1235, and it
		// refuses decimal text.
		assertEquals("1235", Format.NUMBER.getFormattedValue(1234.56));
		assertEquals(42L, Format.NUMBER.getValue("42"));
		refused(Format.NUMBER, "12.5");
		// getNumberFormatter(n) gives n decimals with grouping; with 0 decimals, 1234.56 is
		// rounded to 1,235.
		assertEquals("1,234.50", Format.getNumberFormatter(2).getFormattedValue(1234.5));
		assertEquals("1,235", Format.getNumberFormatter(0).getFormattedValue(1234.56));
		// The new preference swaps the separators: a point groups the digits and a comma marks the
		// decimals. "1.234,5" therefore parses back to 1234.5.
		NumberFormat.NUMBER_FORMAT_PREFERENCE_DEFAULT.setValue("#.###,##");
		assertEquals("1.234,50", Format.getNumberFormatter(2).getFormattedValue(1234.5));
		assertEquals(1234.5, Format.getNumberFormatter(2).getValue("1.234,5"));
		// Under this preference, text with two commas and text made of letters are both refused.
		refused(Format.getNumberFormatter(2), "1,2,3");
		refused(Format.getNumberFormatter(2), "abc");
	}

	@Test
	public void textFormatsCheckTheirPattern()
	{
		// When nine plain digits are parsed, the dashes are inserted.
		assertEquals("12345-6789", Format.POSTAL_CODE_PLUS_FOUR.getValue("123456789"));
		assertEquals("123-45-6789", Format.SOCIAL_SECURITY_NUMBER.getValue("123456789"));
		assertEquals("(617) 555-0100", Format.PHONE_NUMBER.getFormattedValue("617.555.0100"));
		assertEquals("12.50%", Format.PERCENTAGE.getFormattedValue(12.5));
		assertEquals(12.5, Format.PERCENTAGE.getValue("12.5%"));
		assertEquals(Format.NONE, Format.decode(120));
		// Refused inputs: a four-digit postal code, an email domain without a dot, an address
		// octet of 256, a short phone number and month 13.
		refused(Format.POSTAL_CODE, "1234");
		refused(Format.EMAIL_ADDRESS, "ann@example");
		refused(Format.IP_ADDRESS, "10.0.0.256");
		refused(Format.PHONE_NUMBER, "555-01");
		refused(Format.MONTH_YEAR, "13/2012");
	}

	private static void refused(Format format, String text)
	{
		try
		{
			format.validateText(text);
			fail(format + " took " + text);
		}
		catch (ValidationException e)
		{
			// refused
		}
	}
}
