/*
 * Builds eight shared types, one per Java class, each registering itself in a map keyed by class
 * name as it is created. getInstance looks types up in that map, and readResolve maps a
 * deserialized copy back to the registered constant. toValue picks its conversion by comparing
 * this instance with each constant by identity, so every branch relies on the instances staying
 * single.
 */
package com.jalvolio.metadata;

import com.jalvolio.util.StringUtil;

import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * The types of plain values: text, numbers, dates, booleans, lists and any object. Each is a single
 * shared instance, also after deserialization.
 */
public class SimpleType extends Type
{
	/** must stay above the constants, which register themselves here */
	private static final LinkedHashMap<String, SimpleType> s_typesByClassName = new LinkedHashMap<String, SimpleType>();

	/** the text form of dates, written and read back by expressions */
	public static final String DATE_PATTERN = "yyyy-MM-dd HH:mm:ss";

	/**
	 * Declaration order is the order getSimpleTypes returns, because the map keeps insertion
	 * order; MetadataManager.getTypes lists these first in that order.
	 */
	public static final SimpleType STRING = new SimpleType(String.class);
	public static final SimpleType INTEGER = new SimpleType(Integer.class);
	public static final SimpleType LONG = new SimpleType(Long.class);
	public static final SimpleType DOUBLE = new SimpleType(Double.class);
	public static final SimpleType BOOLEAN = new SimpleType(Boolean.class);
	public static final SimpleType DATE = new SimpleType(Date.class);
	public static final SimpleType LIST = new SimpleType(List.class);
	public static final SimpleType OBJECT = new SimpleType(Object.class);

	private final Class _javaClass;

	private SimpleType(Class javaClass)
	{
		_javaClass = javaClass;
		s_typesByClassName.put(javaClass.getName(), this);
	}

	/**
	 * @return the simple type of the Java class name, or null when there is none
	 */
	public static SimpleType getInstance(String className)
	{
		return s_typesByClassName.get(className);
	}

	static Collection<SimpleType> getSimpleTypes()
	{
		return s_typesByClassName.values();
	}

	@Override
	public Class getJavaClass()
	{
		return _javaClass;
	}

	@Override
	public String getClassName()
	{
		return _javaClass.getName();
	}

	@Override
	public Object toValue(Object value)
	{
		// OBJECT passes any value through unchanged. STRING turns every non-null value, even blank
		// text, into text, so only the later types read blank text as null.
		if ( value == null || this == OBJECT )
			return value;
		if ( this == STRING )
			return value.toString();
		if ( value instanceof String && ((String)value).trim().length() == 0 )
			return null;
		String text = value.toString().trim();
		if ( this == LIST )
		{
			if ( value instanceof Collection )
				return new ArrayList<Object>((Collection)value);
			// The text of a list, such as "[a,b]", has its brackets removed before it is split on
			// commas.
			return StringUtil.toList(text.replace("[", "").replace("]", ""), ",");
		}
		if ( this == DATE )
			return toDate(value, text);
		if ( this == BOOLEAN )
		{
			if ( value instanceof Boolean )
				return value;
			if ( value instanceof Number )
				return ((Number)value).intValue() != 0;
			if ( text.equalsIgnoreCase("true") || text.equals("1") )
				return Boolean.TRUE;
			if ( text.equalsIgnoreCase("false") || text.equals("0") )
				return Boolean.FALSE;
			throw new IllegalArgumentException("'" + text + "' is not a boolean");
		}
		// Text goes through BigDecimal, so non-numeric text throws NumberFormatException. For
		// INTEGER, intValueExact then turns "12.0" into 12 but throws ArithmeticException for
		// "12.5" or for values out of range.
		Number number = value instanceof Number ? (Number)value : new BigDecimal(text);
		if ( this == INTEGER )
			return number instanceof Integer ? number : Integer.valueOf(new BigDecimal(number.toString()).intValueExact());
		if ( this == LONG )
			return number instanceof Long ? number : Long.valueOf(new BigDecimal(number.toString()).longValueExact());
		// DOUBLE is the remaining case; other kinds of Number are converted by doubleValue, which
		// can round large values.
		return number instanceof Double ? number : Double.valueOf(number.doubleValue());
	}

	private static Date toDate(Object value, String text)
	{
		if ( value instanceof Date )
			return new Date(((Date)value).getTime());
		if ( value instanceof LocalDateTime )
			return Date.from(((LocalDateTime)value).atZone(ZoneId.systemDefault()).toInstant());
		if ( value instanceof LocalDate )
			return Date.from(((LocalDate)value).atStartOfDay(ZoneId.systemDefault()).toInstant());
		if ( value instanceof Number )
			return new Date(((Number)value).longValue());
		// Text longer than the 10 characters of yyyy-MM-dd is read with its time part, and shorter
		// text as a plain day. Non-lenient parsing rejects out-of-range fields such as month 13.
		String pattern = text.length() > 10 ? DATE_PATTERN : "yyyy-MM-dd";
		SimpleDateFormat format = new SimpleDateFormat(pattern);
		format.setLenient(false);
		try
		{
			return format.parse(text);
		}
		catch (ParseException e)
		{
			throw new IllegalArgumentException("'" + text + "' is not a date of the form " + pattern);
		}
	}

	/**
	 * Keeps the constants single after deserialization.
	 */
	private Object readResolve()
	{
		// Looks up the registered constant by the class name of the read instance, so the identity
		// checks in toValue still hold.
		return s_typesByClassName.get(_javaClass.getName());
	}
}
