package com.jalvolio.or;

import com.jalvolio.exception.RMRuntimeException;
import com.jalvolio.i18n.Message;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.or.expression.Expression;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * What every query of one definition has: the condition, the ordering and the settings. The
 * builder methods of the subclasses return changed copies, so a shared query is never altered
 * by them.
 */
public abstract class BaseQuery implements Serializable, Cloneable
{
	private final BusinessObjectDefinition _from;
	private Expression _where;
	private ArrayList<OrderBy> _orderBy = new ArrayList<OrderBy>();
	private Message _name;
	private boolean _distinct;
	private boolean _showLogicalDeletes;
	private boolean _applyDatasetExpression = true;
	private boolean _notCacheable;
	private int _pageSize;

	protected BaseQuery(BusinessObjectDefinition from)
	{
		_from = from;
	}

	/**
	 * @return a copy of this query, which can be changed alone
	 */
	protected BaseQuery copy()
	{
		try
		{
			BaseQuery copy = (BaseQuery)super.clone();
			copy._orderBy = new ArrayList<OrderBy>(_orderBy);
			return copy;
		}
		catch (CloneNotSupportedException e)
		{
			throw new RMRuntimeException(e);
		}
	}

	/**
	 * @return a copy whose condition is the current one AND the expression
	 */
	protected BaseQuery copyAnd(Expression expression)
	{
		BaseQuery copy = copy();
		copy._where = _where == null ? expression : _where.and(expression);
		return copy;
	}

	/**
	 * @return a copy whose condition is the current one OR the expression
	 */
	protected BaseQuery copyOr(Expression expression)
	{
		BaseQuery copy = copy();
		copy._where = _where == null ? expression : _where.or(expression);
		return copy;
	}

	/**
	 * @return a copy ordered further by the orderings
	 */
	protected BaseQuery copyOrderBy(List<OrderBy> orderBy)
	{
		BaseQuery copy = copy();
		copy._orderBy.addAll(orderBy);
		return copy;
	}

	public BusinessObjectDefinition getFrom()
	{
		return _from;
	}

	public Expression getWhere()
	{
		return _where;
	}

	public void setWhere(Expression where)
	{
		_where = where;
	}

	/**
	 * @return the orderings (a copy)
	 */
	public List<OrderBy> getOrderBy()
	{
		return new ArrayList<OrderBy>(_orderBy);
	}

	public Message getName()
	{
		return _name;
	}

	public void setName(Message name)
	{
		_name = name;
	}

	public boolean isDistinct()
	{
		return _distinct;
	}

	public void setDistinct(boolean distinct)
	{
		_distinct = distinct;
	}

	/**
	 * @return true when inactive rows (record state not 0) are selected too
	 */
	public boolean getShowLogicalDeletes()
	{
		return _showLogicalDeletes;
	}

	public void setShowLogicalDeletes(boolean showLogicalDeletes)
	{
		_showLogicalDeletes = showLogicalDeletes;
	}

	/**
	 * @return true when only the rows of the current application account (and shared rows) are
	 * 		selected, for definitions tied to an account
	 */
	public boolean isApplyDatasetExpression()
	{
		return _applyDatasetExpression;
	}

	public void setApplyDatasetExpression(boolean applyDatasetExpression)
	{
		_applyDatasetExpression = applyDatasetExpression;
	}

	/**
	 * Makes the query read the current rows even for objects the unit of work holds already.
	 */
	public void setNotCacheable()
	{
		_notCacheable = true;
	}

	public boolean isNotCacheable()
	{
		return _notCacheable;
	}

	/**
	 * @return the most rows selected; 0 for all
	 */
	public int getPageSize()
	{
		return _pageSize;
	}

	public void setPageSize(int pageSize)
	{
		_pageSize = pageSize;
	}
}
