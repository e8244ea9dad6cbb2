/*
 * Presents a runtime parameter as an attribute of a definition. getName and getType read the
 * parameter on every call. getDefinition returns the definition given at construction, and neither
 * can be replaced afterwards.
 */
package com.jalvolio.metadata;

import com.jalvolio.or.expression.RuntimeParameter;

/**
 * A runtime parameter (such as @user.id) shown among the attributes of a definition.
 */
public class RuntimeAttribute extends Attribute
{
	private final BusinessObjectDefinition _definition;
	private final RuntimeParameter _parameter;

	public RuntimeAttribute(BusinessObjectDefinition definition, RuntimeParameter parameter)
	{
		_definition = definition;
		_parameter = parameter;
	}

	public RuntimeParameter getRuntimeParameter()
	{
		return _parameter;
	}

	@Override
	public String getName()
	{
		return _parameter.getName();
	}

	@Override
	public Type getType()
	{
		return _parameter.getType();
	}

	@Override
	public BusinessObjectDefinition getDefinition()
	{
		return _definition;
	}
}
