/*
 * Formats and parses decimal numbers with a fixed count of fraction digits. The grouping and
 * decimal separators are derived from NumberFormat's preference on every call, so formatting and
 * parsing use the same pair. Values of key attributes skip the separators and show as plain
 * integers.
 */
package com.jalvolio.metadata.format;

import com.jalvolio.exception.CurrencyException;
import com.jalvolio.exception.ValidationException;
import com.jalvolio.i18n.Message;
import com.jalvolio.metadata.Attribute;
import com.jalvolio.or.Persistent;
import com.jalvolio.util.Utility;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.StringTokenizer;

public class NumberWithSeparatorFormat extends Format
{
	/**
	 * This count is used as both the minimum and the maximum number of fraction digits.
	 * getNumberFormatter keeps one instance per value.
	 */
	private int _precision;
	
	public NumberWithSeparatorFormat(int precision)
	{
		this(60, "Number with separator", precision);
	}

	protected NumberWithSeparatorFormat(int id, String name, int precision)
	{
		super(id, name);
		_precision = precision;
	}

	public int getPrecision()
	{
		return _precision;
	}

	public String getFormattedValue(Persistent object, Attribute attribute)
	{
		return getFormattedValue(object.getValue(attribute), attribute);
	}
	public String getFormattedValue(Object value)
	{
		return getFormattedValue(value, null);
	}

	/**
	 * Null shows as "0" and Numbers are used directly. Other values go through their text; text
	 * that is not a number returns the exception's message as the display text instead of
	 * throwing.
	 */
	public String getFormattedValue(Object value, Attribute attribute)
	{
		if (value == null)
			return "0";
		else
		{
			java.text.Format format = createFormat(attribute);

			Double d = null;
			if (value instanceof Number)
				d = ((Number)value).doubleValue();
			else
			{
				try
				{
					d = new BigDecimal(value.toString()).doubleValue();
				}
				catch (NumberFormatException e)
				{
					//TODO: consider making this a ValidationException
					if (e.getMessage() != null)
					{
						return e.getMessage();
					}
					return "" + e;
				}
			}

			return format.format(d);
		}
	}

	private java.text.Format createFormat(Attribute attribute)
	{
		// Key values show no grouping and no decimals, so 1234.6 becomes "1235" and an identifier
		// is not split by separators.
		if ((attribute != null) && (attribute.isPartOfKey()))
		{
			return new DecimalFormat("###0");
		}

		// The default locale pattern is kept with the separators replaced and exactly _precision
		// decimals: precision 2 shows 12.5 as "12.50".
		DecimalFormatSymbols symbols = new DecimalFormatSymbols();
		symbols.setDigit('#');
		symbols.setGroupingSeparator(getGroupingSeparator());
		symbols.setDecimalSeparator(getDecimalSeparator());

		DecimalFormat format = new DecimalFormat();
		format.setDecimalFormatSymbols(symbols);
		format.setMinimumFractionDigits(_precision);
		format.setMaximumFractionDigits(_precision);
		return format;
	}

	public Object getValue(String text)
	{
		if ((text == null) || ((text != null) && (text.trim().length() == 0)))
			return null;

		// Under "#.###,##", "1.234,5" becomes "1234,5" and then "1234.5", which parses to 1234.5.
		// Grouping must be stripped first: converting the decimal separator first would create a
		// '.' that the grouping step then removes.
		text = Utility.replaceString(text.trim(), getGroupingSeparator() + "", "");
		text = Utility.replaceString(text, getDecimalSeparator() + "", ".");

		StringTokenizer tokens = new StringTokenizer(text, ".");
		// More than two pieces around '.' means more than one decimal separator, as in "1.2.3".
		if (tokens.countTokens() > 2)
			throw new CurrencyException(Message.FOUND_INVALID_NUMBER_OF_DECIMAL_SEPARATORS_IN_THE_AMOUNT_FIELD);

		return Double.parseDouble(text);
	}

	public void validateText(String text) throws ValidationException
	{
		try
		{
			getValue(text);
		}
		catch (RuntimeException e)
		{
			// Every runtime failure, including CurrencyException and NumberFormatException from
			// parsing, becomes the same not-a-valid-number message.
			throw new ValidationException(Message.NOT_A_VALID_NUMBER);
		}
	}

	/**
	 * "#.###,##" gives '.', and "# ###,##" and "# ###.##" give a space. Anything else, including
	 * no preference at all, gives ','.
	 */
	private static char getGroupingSeparator()
	{
		String preference = (String) NumberFormat.NUMBER_FORMAT_PREFERENCE_DEFAULT.getValue();
		if (preference == null)
			return ',';
		
		else if (preference.startsWith("#.###"))
		{
			return '.';
		}
		else if (preference.startsWith("# ###"))
		{
			return ' ';
		}
		return ',';
	}

	private static char getDecimalSeparator()
	{
		String preference = (String) NumberFormat.NUMBER_FORMAT_PREFERENCE_DEFAULT.getValue();
		if (preference == null)
			return '.';
		
		else if (preference.endsWith(",##"))
			return ',';
		
		return '.';
	}
}
