/*
 * Holds one row's values in an array, next to the list of upper-cased column labels that ResultSet
 * passes to each row it builds. The typed getters find a value by 0-based index or by label, then
 * convert it through toString or toNumber.
 */
package com.jalvolio.jdbc;

import java.io.Serializable;
import java.util.List;

/**
 * One row of a {@link ResultSet}. Columns are read by 0-based index or by label in any case.
 */
public class Row implements Serializable
{
	private final List<String> _columnNames;
	private final Object[] _values;

	Row(List<String> columnNames, Object[] values)
	{
		_columnNames = columnNames;
		_values = values;
	}

	public Object getObject(int index)
	{
		return _values[index];
	}

	public Object getValue(int index)
	{
		return _values[index];
	}

	public Object getObject(String column)
	{
		// ResultSet stores labels in upper case, so upper-casing the argument makes lookup
		// case-insensitive: "next_value" finds NEXT_VALUE at index 0. An unknown label throws
		// rather than returning null.
		int index = _columnNames.indexOf(column.toUpperCase());
		if ( index < 0 )
			throw new IllegalArgumentException("No column " + column + " in " + _columnNames);
		return _values[index];
	}

	public String getString(int index)
	{
		return toString(getObject(index));
	}

	public String getString(String column)
	{
		return toString(getObject(column));
	}

	public int getInt(int index)
	{
		return toNumber(getObject(index)).intValue();
	}

	public int getInt(String column)
	{
		return toNumber(getObject(column)).intValue();
	}

	public long getLong(int index)
	{
		return toNumber(getObject(index)).longValue();
	}

	public long getLong(String column)
	{
		return toNumber(getObject(column)).longValue();
	}

	public double getDouble(String column)
	{
		return toNumber(getObject(column)).doubleValue();
	}

	public java.util.Date getDate(String column)
	{
		Object value = getObject(column);
		// Returns a new Date built from the stored time, so callers never get the stored object
		// itself; a value that is not a Date fails the cast.
		return value == null ? null : new java.util.Date(((java.util.Date)value).getTime());
	}

	private static String toString(Object value)
	{
		return value == null ? null : value.toString();
	}

	/** A null number reads as 0, as JDBC does. */
	private static Number toNumber(Object value)
	{
		// A null value reads as 0, a Boolean as 1 or 0, and anything else is parsed from its
		// trimmed text. For example, " 42 " gives 42, and text that is not a number throws
		// NumberFormatException.
		if ( value == null )
			return Integer.valueOf(0);
		if ( value instanceof Number )
			return (Number)value;
		if ( value instanceof Boolean )
			return ((Boolean)value) ? 1 : 0;
		return new java.math.BigDecimal(value.toString().trim());
	}
}
