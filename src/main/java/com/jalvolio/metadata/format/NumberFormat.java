/*
 * Formats and checks whole numbers. Values are read as a BigDecimal and shown through the
 * DecimalFormat pattern "#", which gives no grouping and no decimals. Text passes validation only
 * if it parses as an int once commas are removed. NumberWithSeparatorFormat reads the static
 * preference to choose its separators.
 */
package com.jalvolio.metadata.format;

import com.jalvolio.exception.RMRuntimeException;
import com.jalvolio.exception.ValidationException;
import com.jalvolio.i18n.Message;
import com.jalvolio.log.Logger;
import com.jalvolio.metadata.Attribute;
import com.jalvolio.or.Persistent;
import com.jalvolio.personalization.general.DefaultNumberFormatPreference;
import com.jalvolio.util.StringUtil;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

public class NumberFormat extends Format
{
	private static final Logger s_log = Logger.getLogger(NumberFormat.class.getName());
    
    public static final String DEFAULT = "#,###.##";
    
	public static final DefaultNumberFormatPreference NUMBER_FORMAT_PREFERENCE_DEFAULT = new DefaultNumberFormatPreference();
	
	/**
	 * These are the patterns a preference may choose. NumberWithSeparatorFormat takes the grouping
	 * separator from a pattern's start and the decimal separator from its end.
	 */
	private static final List<String> s_validValues;
	
	static
	{
		s_validValues = new ArrayList<String>();
		s_validValues.add("#,###.##");
		s_validValues.add("#.###,##");
		s_validValues.add("# ###,##");
		s_validValues.add("# ###.##");
	}
	
	protected NumberFormat(int id, String name)
	{
		super(id, name);
	}

	public NumberFormat()
	{
		this(50, "Number");
	}

	public String getFormattedValue(Persistent object, Attribute attribute)
	{
		return getFormattedValue(object.getValue(attribute));
	}

	public String getFormattedValue(Object value)
	{
		// Null or empty shows as "0" rather than blank.
		if ((value == null) || ((value != null) && (value.toString().length() == 0)))
			return "0";
		else
		{
			BigDecimal bd = null;
			try
			{
				bd = new BigDecimal(value.toString());
			}
			catch (NumberFormatException e)
			{
				// Text that is not a number is logged and shown unchanged, so display does not
				// fail.
				s_log.error(e);
				return value.toString();
			}

			// The pattern "#" rounds to a whole number, so 12.7 shows as "13".
			return createFormat().format(Double.valueOf(bd.doubleValue()));
		}
	}

	public Object getValue(String text)
	{
		try
		{
			return createFormat().parseObject(text);
		}
		catch (ParseException e)
		{
			throw new RMRuntimeException(e);
		}
	}

	private java.text.Format createFormat()
	{
		return new DecimalFormat("#");
	}
	
	public void validateText(String text) throws ValidationException
	{
		try
		{
			if (text != null)
			{
			    text = StringUtil.replace(text, ",", "");
				// Commas are removed first, so "1,234" passes. "1.5" and values beyond the int
				// range fail with NOT_A_VALID_NUMBER.
				Integer.parseInt(text);
				createFormat().parseObject(text);
			}
		}
		catch (NumberFormatException nfe)
		{
			throw new ValidationException(Message.NOT_A_VALID_NUMBER);
		}
		catch (ParseException e)
		{
			throw new ValidationException(e);
		}
	}
	
	public static List<String> getValidValues()
	{
		return s_validValues;
	}
}
