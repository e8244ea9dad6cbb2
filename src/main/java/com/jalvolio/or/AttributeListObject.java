package com.jalvolio.or;

import com.jalvolio.metadata.Attribute;
import com.jalvolio.metadata.BusinessObjectDefinition;

import java.util.HashMap;
import java.util.Map;

/**
 * A transient row of values keyed by attribute full name, such as a row of a pivoted report.
 * It is never stored.
 */
public class AttributeListObject extends Persistent
{
	private final BusinessObjectDefinition<? extends Persistent> _definition;
	private final HashMap<String, Object> _valuesByFullName;

	/**
	 * @param valuesByFullName the values, keyed by Attribute.getFullName()
	 */
	public AttributeListObject(BusinessObjectDefinition<? extends Persistent> definition, Map<String, Object> valuesByFullName)
	{
		_definition = definition;
		_valuesByFullName = new HashMap<String, Object>(valuesByFullName);
	}

	@Override
	public BusinessObjectDefinition<? extends Persistent> getDefinition()
	{
		return _definition;
	}

	/**
	 * @return the values by full name (a copy)
	 */
	Map<String, Object> getValues()
	{
		return new HashMap<String, Object>(_valuesByFullName);
	}

	@Override
	public Object getValue(Attribute attribute, boolean convert)
	{
		return _valuesByFullName.get(attribute.getFullName());
	}

	@Override
	public void setValue(Attribute attribute, Object value, boolean convert)
	{
		_valuesByFullName.put(attribute.getFullName(), value);
	}
}
