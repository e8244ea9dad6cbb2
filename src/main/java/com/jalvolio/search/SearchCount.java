/*
 * An immutable pair of a searched type and how many of its objects matched. The search builds one
 * per type, zeros included, for the per-type counts.
 */
package com.jalvolio.search;

import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.or.Persistent;

import java.io.Serializable;

/**
 * The number of matches of a search in one type.
 */
public class SearchCount implements Serializable
{
	private static final long serialVersionUID = 1L;

	private final BusinessObjectDefinition<? extends Persistent> _bod;
	/**
	 * Counts matches across all pages, not only the page returned.
	 */
	private final int _count;

	public SearchCount(BusinessObjectDefinition<? extends Persistent> bod, int count)
	{
		_bod = bod;
		_count = count;
	}

	public BusinessObjectDefinition<? extends Persistent> getBusinessObjectDefinition()
	{
		return _bod;
	}

	public int getCount()
	{
		return _count;
	}
}
