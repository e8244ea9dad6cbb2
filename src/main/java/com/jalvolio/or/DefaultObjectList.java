package com.jalvolio.or;

import com.jalvolio.metadata.Attribute;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * A list of objects that can be sorted in memory by attribute values.
 */
public class DefaultObjectList<T> extends ArrayList<T> implements ObjectList<T>
{
	public DefaultObjectList()
	{
	}

	/**
	 * Sorts by the first order, then the next, ... Nulls come first when ascending; values that
	 * are not Comparable compare by their text.
	 */
	public void sort(List<OrderBy> orderBys)
	{
		Comparator<T> comparator = (a, b) -> 0;
		for ( OrderBy orderBy : orderBys )
		{
			Comparator<T> one = (a, b) -> compare(((Persistent)a).getValue(orderBy.getAttribute()),
					((Persistent)b).getValue(orderBy.getAttribute()));
			comparator = comparator.thenComparing(orderBy.getDirection() == SortDirection.DESCENDING ? one.reversed() : one);
		}
		sort(comparator);
	}

	@SuppressWarnings("unchecked")
	static int compare(Object a, Object b)
	{
		if ( a == null || b == null )
			return a == null ? (b == null ? 0 : -1) : 1;
		if ( a instanceof Comparable && a.getClass().isInstance(b) )
			return ((Comparable)a).compareTo(b);
		return a.toString().compareTo(b.toString());
	}
}
