package com.jalvolio.or;

import com.jalvolio.metadata.BusinessObjectDefinition;

import java.util.Map;

/**
 * One group of a GroupByQuery: the grouped values and the aggregates, keyed by attribute full
 * name, and the number of rows in the group.
 */
public class GroupByResult extends AttributeListObject
{
	private final int _count;

	public GroupByResult(BusinessObjectDefinition<? extends Persistent> definition, Map<String, Object> valuesByFullName, int count)
	{
		super(definition, valuesByFullName);
		_count = count;
	}

	/**
	 * @return the number of rows in the group
	 */
	public int getCount()
	{
		return _count;
	}
}
