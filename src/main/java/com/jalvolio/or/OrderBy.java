/*
 * Pairs an attribute with a sort direction; the one-argument constructor sorts ascending.
 */
package com.jalvolio.or;

import com.jalvolio.metadata.Attribute;

import java.io.Serializable;

/**
 * One attribute of an ordering, with its direction.
 */
public class OrderBy implements Serializable
{
	private final Attribute _attribute;
	private final SortDirection _direction;

	public OrderBy(Attribute attribute)
	{
		this(attribute, SortDirection.ASCENDING);
	}

	public OrderBy(Attribute attribute, SortDirection direction)
	{
		_attribute = attribute;
		_direction = direction;
	}

	public Attribute getAttribute()
	{
		return _attribute;
	}

	public SortDirection getDirection()
	{
		return _direction;
	}

	@Override
	public String toString()
	{
		// Ascending adds nothing, so an ascending ordering prints only the attribute's full name,
		// and a descending one gets " desc" appended.
		return _attribute.getFullName() + (_direction == SortDirection.DESCENDING ? " desc" : "");
	}
}
