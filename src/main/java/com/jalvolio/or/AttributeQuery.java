package com.jalvolio.or;

import com.jalvolio.metadata.Attribute;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.or.expression.Expression;

import java.util.Collections;

/**
 * A query for the values of one attribute, or for an aggregate (such as COUNT) of the rows, of
 * one definition.
 */
public class AttributeQuery extends BaseQuery
{
	private final Attribute _attribute;
	private final AttributeOperator _operator;

	public AttributeQuery(BusinessObjectDefinition from, Attribute attribute)
	{
		this(from, attribute, null);
	}

	/**
	 * @param attribute the attribute selected; null with COUNT counts rows
	 * @param operator the aggregate, or null for the plain values
	 */
	public AttributeQuery(BusinessObjectDefinition from, Attribute attribute, AttributeOperator operator)
	{
		super(from);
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

	/**
	 * @return a copy selecting the rows that also match the expression
	 */
	public AttributeQuery where(Expression expression)
	{
		return (AttributeQuery)copyAnd(expression);
	}

	public AttributeQuery orderBy(Attribute attribute)
	{
		return (AttributeQuery)copyOrderBy(Collections.singletonList(new OrderBy(attribute)));
	}

	/**
	 * @return the values (objects for a reference), or the single aggregate
	 */
	public AttributeList execute()
	{
		return PersistenceService.getInstance().execute(this);
	}
}
