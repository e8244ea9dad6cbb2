package com.jalvolio.or;

import com.jalvolio.metadata.Attribute;

import java.io.Serializable;

/**
 * An aggregate of a GroupByQuery: the operator (SUM, AVG, ...) over an attribute. The result is
 * read with GroupByResult.getDouble(attribute).
 */
public class GroupByAggregate implements Serializable
{
	private final Attribute _attribute;
	private final AttributeOperator _operator;

	public GroupByAggregate(Attribute attribute, AttributeOperator operator)
	{
		_attribute = attribute;
		_operator = operator;
	}

	public Attribute getAttribute()
	{
		return _attribute;
	}

	public AttributeOperator getOperator()
	{
		return _operator;
	}
}
