package com.jalvolio.util;

import java.io.Serializable;
import java.util.Comparator;

/**
 * Orders values of any kind: nulls first, numbers by value, other comparable values of one class
 * by their own order, everything else by its text ignoring case.
 */
public class DefaultComparator implements Comparator<Object>, Serializable
{
	private static final long serialVersionUID = 1L;

	@Override
	@SuppressWarnings("unchecked")
	public int compare(Object a, Object b)
	{
		if ( a == null || b == null )
			return a == null ? (b == null ? 0 : -1) : 1;
		if ( a instanceof Number && b instanceof Number )
			return Double.compare(((Number)a).doubleValue(), ((Number)b).doubleValue());
		if ( a instanceof Comparable && a.getClass() == b.getClass() )
			return ((Comparable<Object>)a).compareTo(b);
		return a.toString().compareToIgnoreCase(b.toString());
	}
}
