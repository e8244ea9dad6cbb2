package com.jalvolio.or;

import com.jalvolio.exception.RMRuntimeException;
import com.jalvolio.metadata.Attribute;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.metadata.MappingType;
import com.jalvolio.metadata.SimpleType;
import com.jalvolio.metadata.Type;

import java.io.ObjectStreamException;

/**
 * An aggregate over rows or over the elements of a collection: COUNT, SUM, AVG, MIN, MAX. It is
 * an attribute, so a path may end with it ("contacts.count").
 */
public class AttributeOperator extends Attribute
{
	public static final AttributeOperator COUNT = new AttributeOperator("count");
	public static final AttributeOperator SUM = new AttributeOperator("sum");
	public static final AttributeOperator AVG = new AttributeOperator("avg");
	public static final AttributeOperator MIN = new AttributeOperator("min");
	public static final AttributeOperator MAX = new AttributeOperator("max");

	private final String _name;

	private AttributeOperator(String name)
	{
		_name = name;
	}

	/**
	 * @return the SQL function, e.g. "COUNT"
	 */
	public String getSQLFunction()
	{
		return _name.toUpperCase();
	}

	@Override
	public String getName()
	{
		return _name;
	}

	@Override
	public Type getType()
	{
		return this == COUNT ? SimpleType.INTEGER : SimpleType.DOUBLE;
	}

	@Override
	public BusinessObjectDefinition getDefinition()
	{
		return null;
	}

	@Override
	public MappingType getMappingType()
	{
		return MappingType.DERIVED;
	}

	/**
	 * @return the operator named name, e.g. "sum"
	 */
	public static AttributeOperator decode(String name)
	{
		for ( AttributeOperator operator : new AttributeOperator[] { COUNT, SUM, AVG, MIN, MAX } )
			if ( operator._name.equalsIgnoreCase(name) )
				return operator;
		throw new RMRuntimeException("No aggregate named " + name);
	}

	private Object readResolve() throws ObjectStreamException
	{
		return decode(_name);
	}
}
