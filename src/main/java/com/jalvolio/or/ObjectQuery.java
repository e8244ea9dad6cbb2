package com.jalvolio.or;

import com.jalvolio.metadata.Attribute;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.or.expression.Expression;

import java.util.Collections;
import java.util.List;

/**
 * A query for the business objects of one definition. where, and, or and orderBy return changed
 * copies.
 */
public class ObjectQuery<T extends Persistent> extends BaseQuery
{
	public ObjectQuery(BusinessObjectDefinition<T> from)
	{
		super(from);
	}

	/**
	 * @return a copy selecting the objects that also match the expression
	 */
	public ObjectQuery<T> where(Expression expression)
	{
		return and(expression);
	}

	@SuppressWarnings("unchecked")
	public ObjectQuery<T> and(Expression expression)
	{
		return (ObjectQuery<T>)copyAnd(expression);
	}

	@SuppressWarnings("unchecked")
	public ObjectQuery<T> or(Expression expression)
	{
		return (ObjectQuery<T>)copyOr(expression);
	}

	public ObjectQuery<T> orderBy(Attribute attribute)
	{
		return orderBy(Collections.singletonList(new OrderBy(attribute)));
	}

	@SuppressWarnings("unchecked")
	public ObjectQuery<T> orderBy(List<OrderBy> orderBy)
	{
		return (ObjectQuery<T>)copyOrderBy(orderBy);
	}

	/**
	 * @return a copy of this query
	 */
	@SuppressWarnings("unchecked")
	public ObjectQuery<T> copy()
	{
		return (ObjectQuery<T>)super.copy();
	}

	/**
	 * @return a query whose single result is the number of objects this one selects
	 */
	public AttributeQuery createCountQuery()
	{
		AttributeQuery query = new AttributeQuery(getFrom(), null, AttributeOperator.COUNT);
		query.setWhere(getWhere());
		query.setShowLogicalDeletes(getShowLogicalDeletes());
		query.setApplyDatasetExpression(isApplyDatasetExpression());
		return query;
	}

	/**
	 * @return the objects, in the unit of work of the current thread
	 */
	public ObjectList<T> execute()
	{
		return PersistenceService.getInstance().execute(this);
	}
}
