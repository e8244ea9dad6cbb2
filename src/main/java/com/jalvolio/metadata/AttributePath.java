package com.jalvolio.metadata;

import com.jalvolio.i18n.Message;
import com.jalvolio.metadata.format.Format;

import java.util.ArrayList;
import java.util.List;

/**
 * A chain of attributes from one definition through its references, such as
 * City.state().name() ("state.name"). The root path has no steps. Metadata comes from the last
 * step; equality is by starting definition and dotted name, so a one-step path equals its
 * attribute.
 */
public class AttributePath extends Attribute
{
	private final AttributePath _left;
	private final Attribute _right;

	/**
	 * The root path, with no steps.
	 */
	public AttributePath()
	{
		this(null, null);
	}

	/**
	 * @param left the path so far; null or the root for a first step
	 * @param right the next step
	 */
	public AttributePath(AttributePath left, Attribute right)
	{
		_left = left;
		_right = right;
	}

	public AttributePath getLeft()
	{
		return _left;
	}

	public Attribute getRight()
	{
		return _right;
	}

	public boolean isRoot()
	{
		return _right == null;
	}

	/**
	 * @return the plain attributes of the path in order, from the first step to the last
	 */
	public List<Attribute> getSteps()
	{
		List<Attribute> steps = _left == null ? new ArrayList<Attribute>() : _left.getSteps();
		if ( _right instanceof AttributePath )
			steps.addAll(((AttributePath)_right).getSteps());
		else if ( _right != null )
			steps.add(_right);
		return steps;
	}

	/**
	 * @return a path of the same steps followed by the attribute
	 */
	protected AttributePath step(Attribute attribute)
	{
		return new AttributePath(this, attribute);
	}

	@Override
	public String getName()
	{
		return _right == null ? null : _right.getName();
	}

	@Override
	public String getFullName()
	{
		StringBuilder sb = new StringBuilder();
		for ( Attribute step : getSteps() )
		{
			if ( sb.length() > 0 )
				sb.append('.');
			sb.append(step.getName());
		}
		return sb.toString();
	}

	@Override
	public Type getType()
	{
		return _right == null ? null : _right.getType();
	}

	@Override
	public BusinessObjectDefinition getDefinition()
	{
		List<Attribute> steps = getSteps();
		return steps.isEmpty() ? null : steps.get(0).getDefinition();
	}

	/**
	 * @return true when the last step, or any step before it, is a collection
	 */
	@Override
	public boolean isCollection()
	{
		for ( Attribute step : getSteps() )
			if ( step.isCollection() )
				return true;
		return false;
	}

	@Override
	public int getFormatId()
	{
		return _right.getFormatId();
	}

	@Override
	public Format getFormat()
	{
		return _right.getFormat();
	}

	@Override
	public boolean isCurrency()
	{
		return _right.isCurrency();
	}

	/**
	 * @return the currency attribute beside the last step, reached through the same path
	 */
	@Override
	public Attribute getCurrencyAttribute()
	{
		Attribute currency = _right.getCurrencyAttribute();
		return currency == null ? null : new AttributePath(_left, currency);
	}

	@Override
	public boolean isPartOfKey()
	{
		return _right.isPartOfKey();
	}

	@Override
	public MappingType getMappingType()
	{
		return _right.getMappingType();
	}

	@Override
	public boolean isSettable()
	{
		return _right.isSettable();
	}

	@Override
	public boolean isSearchable()
	{
		return _right.isSearchable();
	}

	@Override
	public boolean isEditable()
	{
		return _right.isEditable();
	}

	@Override
	public int getEditAllSetting()
	{
		return _right.getEditAllSetting();
	}

	@Override
	public String getValidationReferenceCategory()
	{
		return _right.getValidationReferenceCategory();
	}

	@Override
	public String getValidationSQL()
	{
		return _right.getValidationSQL();
	}

	@Override
	public List<String> getValidationValues()
	{
		return _right.getValidationValues();
	}

	@Override
	public Message getValueLabel(Object value)
	{
		return _right.getValueLabel(value);
	}

	@Override
	public ControlType getDefaultControlType()
	{
		return _right.getDefaultControlType();
	}

	@Override
	public Message getColumnLabel()
	{
		return _right.getColumnLabel();
	}
}
