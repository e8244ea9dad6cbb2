/*
 * Keeps one registry from integer id to format instance; every Format fills it through its
 * constructor, and decode maps stored ids back to those shared instances. Number-with-separator
 * formats can instead come from a cache that holds one instance per decimal precision. Equality,
 * ordering and name lookup all go by the display name. Serialization writes only the id, so
 * reading an object back returns the registered instance.
 */
package com.jalvolio.metadata.format;

import com.jalvolio.exception.RMRuntimeException;
import com.jalvolio.exception.ValidationException;
import com.jalvolio.metadata.Attribute;
import com.jalvolio.or.Persistent;
import com.jalvolio.report.DateResolution;

import java.io.ObjectStreamException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public abstract class Format implements Comparable<Format>, Serializable
{
	/**
	 * This map is declared before every constant below because each constant's constructor puts
	 * itself into it. Declared later, it would still be null while those constructors run.
	 */
	private static final HashMap<Integer, Format> s_formatsById = new HashMap<Integer, Format>();

	public static final Format NONE = new NoFormat();
	static
	{
		s_formatsById.put(120, NONE);
	}

	public static final Format CURRENCY = new CurrencyFormat();
	public static final Format DATE = new DateFormat();
	public static final Format DATE_WITH_TIME = new DateWithTimeFormat();
	public static final Format DAY = new DateFormat(DateResolution.DAY, "Day");
	public static final Format EXPRESSION = new ExpressionFormat();
	public static final Format EMAIL_ADDRESS = new EmailAddressFormat();
	public static final Format IP_ADDRESS = new IPAddressFormat();
	public static final Format MONTH = new DateFormat(DateResolution.MONTH, "Month");
	public static final Format MONTH_YEAR = new MonthYearFormat();
	public static final Format NUMBER = new NumberFormat();
	public static final Format PERCENTAGE = new PercentageFormat();
	public static final PhoneNumberFormat PHONE_NUMBER = new PhoneNumberFormat();
	public static final Format POSTAL_CODE = new PostalCodeFormat();
	public static final Format POSTAL_CODE_PLUS_FOUR = new PostalCodePlusFourFormat();
	public static final Format QUARTER = new DateFormat(DateResolution.QUARTER, "Quarter");
	public static final Format SOCIAL_SECURITY_NUMBER = new SocialSecurityNumberFormat();
	public static final Format TIME = new TimeFormat();
	public static final Format YEAR = new DateFormat(DateResolution.YEAR, "Year");

	private static final Map<Integer, NumberWithSeparatorFormat> s_numberFormats = new ConcurrentHashMap<Integer, NumberWithSeparatorFormat>();

	private int _id;
	private String _name;

	protected Format(int id, String name)
	{
		_id = id;
		_name = name;
		// An object with an id already in use replaces the earlier entry. A
		// NumberWithSeparatorFormat made by getNumberFormatter takes over id 60 this way.
		s_formatsById.put(new Integer(id), this);
	}

	public int intValue()
	{
		return _id;
	}

	public String getName()
	{
		return _name;
	}

	public static Format decode(int id)
	{
		return decode(id, -1);
	}

	/**
	 * A precision of -1 keeps the registered instance. Any other precision swaps a
	 * number-with-separator format for the cached one of that precision, so decode(60, 2) gives a
	 * two-decimal formatter. Currency formats are checked first and are never swapped.
	 */
	public static Format decode(int id, int precision)
	{
		Format formatType = s_formatsById.get(new Integer(id));

		if (formatType == null)
			throw new RMRuntimeException("Unknown format type: " + id);
		else 
		{
			if (formatType instanceof CurrencyFormat)
			{
				//currency formats are returned as they are
			}
			else if (formatType instanceof NumberWithSeparatorFormat)
			{
				if (precision != -1)
					formatType = Format.getNumberFormatter(precision);	
			}
		}
		
		return formatType;
	}
	
	public abstract String getFormattedValue(Persistent object, Attribute attribute);
	public abstract String getFormattedValue(Object value);
	public abstract void validateText(String text) throws ValidationException;
	public abstract Object getValue(String text);
	
	public static Format getNumberFormatter(int precision)
	{
		NumberWithSeparatorFormat format = s_numberFormats.get(new Integer(precision));
		if (format == null)
		{
			// The second lookup under the lock stops two threads that both missed from each
			// creating a formatter for the same precision.
			synchronized (Format.class)
			{
				format = s_numberFormats.get(new Integer(precision));
				if (format == null)
				{
					format = new NumberWithSeparatorFormat(precision);
					s_numberFormats.put(new Integer(precision), format);
				}
			}
		}
		
		return format;
	}

	public static Collection<Format> getFormats()
	{
		ArrayList<Format> formats = new ArrayList<Format>(s_formatsById.values());
		Collections.sort(formats);
		return formats;
	}

	/**
	 * A name containing a dot is read as a precision after the first dot: "Number.3" gives the
	 * three-decimal formatter, and a non-numeric suffix throws NumberFormatException. Other names
	 * match case-insensitively, in name order. No match returns null.
	 */
	public static Format getFormatByName(String formatName)
	{
		int index = formatName.indexOf(".");
		if (index != -1)
		{
			int precision = Integer.parseInt(formatName.substring(index + 1));
			return getNumberFormatter(precision);
		}
		
		for (Format format : getFormats())
		{
			if (format.getName().equalsIgnoreCase(formatName))
				return format;
		}
		
		return null;
	}
	
	public int compareTo(Format that)
	{
		return this.getName().compareTo(that.getName());
	}

	/**
	 * Two formats are equal when their names match, so formatters of different precision count as
	 * equal.
	 */
	public boolean equals(Object o)
	{
		if ((o == null) || ((o instanceof Format) == false))
			return false;
		
		return this.toString().equals(o.toString());
	}
	
	public String toString()
	{
		return getName();
	}
	
	/**
	 * Only the id is written. readResolve decodes it with precision -1, so a cached formatter's
	 * precision is not carried across.
	 */
	private Object writeReplace() throws ObjectStreamException
	{
		return new SerializedFormat(_id);
	}
	
	private static class SerializedFormat implements Serializable
	{
		private int _id;
		
		private SerializedFormat(int id)
		{
			_id = id;
		}
		
		private Object readResolve() throws ObjectStreamException
		{
			return Format.decode(_id);
		}
	}
}
