/*
 * Formats and parses dates for display and entry. A date without a resolution follows the user's
 * date-format preference, which createSimpleDateFormat reads again on each call. A date with a
 * resolution is rendered by that DateResolution instead. getValue and validateText share getDate,
 * which parses strictly and raises a ValidationException on a mismatch; getValue wraps that in a
 * runtime exception.
 */
package com.jalvolio.metadata.format;

import com.jalvolio.exception.RMRuntimeException;
import com.jalvolio.exception.ValidationException;
import com.jalvolio.i18n.Message;
import com.jalvolio.log.Logger;
import com.jalvolio.metadata.Attribute;
import com.jalvolio.or.Persistent;
import com.jalvolio.or.expression.RuntimeParameter;
import com.jalvolio.personalization.general.DefaultDateFormatPreference;
import com.jalvolio.report.DateResolution;
import com.jalvolio.util.StringUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class DateFormat extends Format
{	
	public static final String DEFAULT = "MM/DD/YYYY";
	private static final Logger s_log = Logger.getLogger(DateFormat.class.getName());
	
	/**
	 * This is null for the plain date format. When set, it decides both the displayed text and the
	 * id the format registers under.
	 */
	private DateResolution _dateResolution;
	
	/**
	 * These are the patterns a preference may choose, written in preference notation (upper-case
	 * letters) rather than in SimpleDateFormat notation.
	 */
	private static final List<String> s_validValues;
	static
	{
		s_validValues = new ArrayList<String>();
		s_validValues.add("MM/DD/YYYY");
		s_validValues.add("DD/MM/YYYY");
		s_validValues.add("MM-DD-YYYY");
		s_validValues.add("DD.MM.YYYY");
		s_validValues.add("YYYY/MM/DD");
		s_validValues.add("YYYY-MM-DD");
	}
	
	DateFormat()
	{
		this(20, "Date");
	}
	
	protected DateFormat(int id, String name)
	{
		super(id, name);
	}
	
	DateFormat(DateResolution dateResolution)
	{
		this(dateResolution, "Date");
	}
	
	DateFormat(DateResolution dateResolution, String name)
	{
		super(getId(dateResolution), name);
		_dateResolution = dateResolution;
	}
	
	/**
	 * Each resolution gets its own id, so DAY, MONTH, QUARTER and YEAR register apart from each
	 * other and from plain DATE (20). Any other resolution throws.
	 */
	private static int getId(DateResolution dateResolution)
	{
		switch (dateResolution)
		{
			case DAY:      return 28;
			case MONTH:    return 22;
			case QUARTER:  return 24;
			case YEAR:     return 26;
			default:       throw new RMRuntimeException();
		}
	}
	
	public String getFormattedValue(Persistent object, Attribute attribute)
	{
		return getFormattedValue(object.getValue(attribute));
	}

	public String getFormattedValue(Object value)
	{
		// Empty input gives empty text. A runtime parameter shows its name, so a placeholder can
		// be displayed before a real date is bound.
		if ((value == null) || (value.equals("")))
		{
			return "";
		}
		else if (value instanceof RuntimeParameter)
		{
			return ((RuntimeParameter)value).getName();
		}
		else if (value instanceof Date)
		{
			if (_dateResolution == null)
			{
				SimpleDateFormat format = createSimpleDateFormat();
				return format.format((Date)value);
			}
			else
				return _dateResolution.getFormattedValue((Date)value).getTranslatedText();
		}
		else
			throw new IllegalArgumentException("DateFormat expecting a java.util.Date, received a " + value.getClass().getName());
	}
	
	public static final DefaultDateFormatPreference DATE_FORMAT_PREFERENCE_DEFAULT = new DefaultDateFormatPreference();
	/**
	 * The preference is lower-cased to get dd and yyyy, then mm is raised back to MM because
	 * lower-case mm means minutes. For example, DD.MM.YYYY becomes dd.MM.yyyy. A pattern that
	 * SimpleDateFormat rejects is logged and replaced by MM/dd/yyyy.
	 */
	public static SimpleDateFormat createSimpleDateFormat()
	{
		//MM/DD/YYYY is the default
		String preference = (String) DATE_FORMAT_PREFERENCE_DEFAULT.getValue();
		if (preference == null)
		{
			preference = "MM/DD/YYYY";
		}
		String format = preference.toLowerCase();
		format = StringUtil.replace(format, "mm", "MM");
		try
		{
			return new SimpleDateFormat(format);
		}
		catch (IllegalArgumentException e)
		{
			s_log.error("Invalid date format: " + format);
			return new SimpleDateFormat("MM/dd/yyyy");
		}
	}
	
	public Object getValue(String text)
	{
		try
		{
			return getDate(text);
		}
		catch (ValidationException e)
		{
			throw new RMRuntimeException(e);
		}
	}
	
	private Date getDate(String text) throws ValidationException
	{
		// Null or blank text means no date, so an empty field validates and getValue returns null.
		if ((text == null) || (text.trim().length() == 0))
			return null;
		else
		{
			SimpleDateFormat sdf = createSimpleDateFormat();
			// Strict parsing rejects out-of-range fields, such as month 13 under MM/dd/yyyy,
			// instead of rolling them over.
			sdf.setLenient(false);
			try
			{
				return sdf.parse(text);
			}
			catch (ParseException e)
			{
				// The message shows the preference as the user knows it, not the converted
				// pattern.
				String format = (String)DATE_FORMAT_PREFERENCE_DEFAULT.getValue();
				throw new ValidationException(Message.PLEASE_ENTER_IN_FORMAT_MM_DD_YYYY.args(format));
			}
		}
	}
	
	public void validateText(String text) throws ValidationException
	{
		getDate(text);
	}

	public DateResolution getDateResolution()
	{
		return _dateResolution;
	}
	
	public static List<String> getValidValues()
	{
		return s_validValues;
	}
}
