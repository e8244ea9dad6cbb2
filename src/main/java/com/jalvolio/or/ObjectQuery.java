package com.jalvolio.or;

import com.jalvolio.config.Configurable;
import com.jalvolio.config.ConfigurableProperty;
import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessageAdministration;
import com.jalvolio.metadata.Attribute;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.or.expression.Expression;

import java.util.Collections;
import java.util.List;

/**
 * A query for the business objects of one definition. where, and, or and orderBy return changed
 * copies.
 */
public class ObjectQuery<T extends Persistent> extends BaseQuery implements Configurable
{
	public static final ConfigurableProperty ALLOWED = new ConfigurableProperty("allowed", MessageAdministration.ALLOWED, Boolean.TRUE);
	public static final ConfigurableProperty SHOW_LOGICAL_DELETES = new ConfigurableProperty("showLogicalDeletes", MessageAdministration.SHOW_LOGICAL_DELETES, Boolean.FALSE);
	public static final ConfigurableProperty NAME = new ConfigurableProperty("name", new Message("Name"), null);
	public static final ConfigurableProperty WHERE = new ConfigurableProperty("where", new Message("Where"), null);
	public static final ConfigurableProperty ORDER_BY = new ConfigurableProperty("orderBy", new Message("Order By"), null);

	private String _ref;
	private boolean _base = true;
	private boolean _allowed = true;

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
	 * @return the ref set, else the definition's ref and the untranslated name joined by "."; a
	 * 		root query's ref has no "."
	 */
	public String getRef()
	{
		return _ref != null ? _ref : getFrom().getRef() + "." + (getName() == null ? "all" : getName().getUnTranslatedText());
	}

	public void setRef(String ref)
	{
		_ref = ref;
	}

	public String getComponentType()
	{
		return "query";
	}

	/**
	 * @return true for a query the code defines, false for one a group made
	 */
	public boolean isBase()
	{
		return _base;
	}

	public void setBase(boolean base)
	{
		_base = base;
	}

	public boolean isAllowed()
	{
		return _allowed;
	}

	public void setAllowed(boolean allowed)
	{
		_allowed = allowed;
	}

	/**
	 * @return the query's own value of ALLOWED, SHOW_LOGICAL_DELETES, NAME, WHERE or ORDER_BY
	 */
	public Object getValue(ConfigurableProperty property)
	{
		if ( property.equals(ALLOWED) )
			return _allowed;
		if ( property.equals(SHOW_LOGICAL_DELETES) )
			return getShowLogicalDeletes();
		if ( property.equals(NAME) )
			return getName();
		if ( property.equals(WHERE) )
			return getWhere();
		return property.equals(ORDER_BY) ? getOrderBy() : null;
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
