package com.jalvolio.metadata;

import com.jalvolio.exception.RMRuntimeException;
import com.jalvolio.i18n.Message;
import com.jalvolio.jdbc.ResultSet;
import com.jalvolio.util.JDBCUtil;
import com.jalvolio.util.StringUtil;

import java.io.ObjectStreamException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * An attribute that the metadata declares for a business object: its name, column, type, format
 * and flags. Each is a single shared instance, so attributes are compared with ==.
 */
public class AttributeDefinition extends Attribute
{
	private final BusinessObjectDefinition _definition;
	private final String _name;
	private final String _column;
	private final String _typeName;
	private final MappingType _mappingType;
	private final boolean _key;
	private final int _formatId;
	private final String _mappedBy;
	private final String _label;
	private final String _currencyAttributeName;
	private final int _editAllSetting;
	private final String _referenceCategory;
	private final String _validationSQL;
	private final List<String> _validationValues;
	/** the names users see for the valid values, in their order, or null */
	private final List<String> _valueLabels;
	/** the enum of ValueOptions that gives the valid values and their names, or null */
	private final String _optionsClassName;
	/** true when the column takes no null */
	private final boolean _notNull;

	/** the field of the model class that holds the value instead of the value map, if any */
	private transient Field _field;
	private transient boolean _fieldResolved;

	AttributeDefinition(BusinessObjectDefinition definition, org.w3c.dom.Element node)
	{
		_definition = definition;
		_name = node.getAttribute("name");
		_column = text(node, "column");
		_typeName = text(node, "type");
		_key = "true".equals(node.getAttribute("key"));
		_formatId = text(node, "format") == null ? -1 : Integer.parseInt(node.getAttribute("format"));
		_mappedBy = text(node, "collection");
		_label = text(node, "label");
		_currencyAttributeName = text(node, "currency");
		_editAllSetting = text(node, "edit-all") == null ? 0 : Integer.parseInt(node.getAttribute("edit-all"));
		_referenceCategory = text(node, "reference-category");
		_validationSQL = text(node, "validation-sql");
		_validationValues = text(node, "values") == null ? null : StringUtil.toList(node.getAttribute("values"), ",");
		_valueLabels = text(node, "labels") == null ? null : StringUtil.toList(node.getAttribute("labels"), ",");
		_optionsClassName = text(node, "options");
		_notNull = "true".equals(node.getAttribute("not-null"));
		if ( text(node, "mapping") != null )
			_mappingType = MappingType.valueOf(node.getAttribute("mapping").toUpperCase());
		else if ( _mappedBy != null )
			_mappingType = MappingType.COLLECTION;
		else
			_mappingType = _column == null ? MappingType.UNMAPPED : MappingType.COLUMN;
		if ( _typeName == null )
			throw new RMRuntimeException("Attribute " + definition.getClassName() + "." + _name + " has no type!");
	}

	private static String text(org.w3c.dom.Element node, String name)
	{
		String value = node.getAttribute(name);
		return value.length() == 0 ? null : value;
	}

	@Override
	public String getName()
	{
		return _name;
	}

	@Override
	public Type getType()
	{
		return MetadataManager.getInstance().getType(_typeName);
	}

	@Override
	public BusinessObjectDefinition getDefinition()
	{
		return _definition;
	}

	/**
	 * @return the column of the definition's table, or null when unmapped or a collection
	 */
	public String getColumn()
	{
		return _column;
	}

	/**
	 * @return for a collection, the attribute of the element definition that refers back to the
	 * 		owner; otherwise null
	 */
	public AttributeDefinition getMappedBy()
	{
		return _mappedBy == null ? null : (AttributeDefinition)((BusinessObjectDefinition)getType()).getAttribute(_mappedBy);
	}

	/**
	 * @return true when the value is a business object stored by its key in the column
	 */
	public boolean isReference()
	{
		return _mappingType == MappingType.COLUMN && getType() instanceof BusinessObjectDefinition;
	}

	@Override
	public int getFormatId()
	{
		return _formatId;
	}

	@Override
	public boolean isCollection()
	{
		return _mappingType == MappingType.COLLECTION;
	}

	@Override
	public boolean isPartOfKey()
	{
		return _key;
	}

	@Override
	public MappingType getMappingType()
	{
		return _mappingType;
	}

	@Override
	public boolean isCurrency()
	{
		return _currencyAttributeName != null;
	}

	@Override
	public Attribute getCurrencyAttribute()
	{
		return _currencyAttributeName == null ? null : _definition.getAttribute(_currencyAttributeName);
	}

	@Override
	public int getEditAllSetting()
	{
		return _editAllSetting;
	}

	@Override
	public String getValidationReferenceCategory()
	{
		return _referenceCategory;
	}

	@Override
	public String getValidationSQL()
	{
		return _validationSQL;
	}

	@Override
	public List<String> getValidationValues()
	{
		if ( _validationValues != null || _optionsClassName == null )
			return _validationValues;
		List<String> values = new ArrayList<String>();
		for ( ValueOption option : getOptions() )
			values.add(String.valueOf(option.getStoredValue()));
		return values;
	}

	@Override
	public boolean isNotNullColumn()
	{
		return _notNull;
	}

	@Override
	public Message getValueLabel(Object value)
	{
		if ( value == null )
			return null;
		if ( _optionsClassName != null )
		{
			for ( ValueOption option : getOptions() )
			{
				if ( value.equals(option.getStoredValue()) || value.toString().equals(String.valueOf(option.getStoredValue())) )
					return option.getDisplayName();
			}
		}
		else if ( _valueLabels != null && _validationValues != null )
		{
			for ( int i = 0; i < _validationValues.size() && i < _valueLabels.size(); i++ )
			{
				if ( value.equals(getType().toValue(_validationValues.get(i))) )
					return new Message(_valueLabels.get(i));
			}
		}
		else if ( _validationSQL != null )
		{
			ResultSet rs = JDBCUtil.executeQuery(_validationSQL);
			for ( int i = 0; rs.getColumnNames().size() > 1 && i < rs.getRowCount(); i++ )
			{
				if ( value.toString().equals(String.valueOf(rs.getRow(i).getObject(0))) )
					return new Message(String.valueOf(rs.getRow(i).getObject(1)));
			}
		}
		return null;
	}

	private ValueOption[] getOptions()
	{
		try
		{
			return (ValueOption[])Class.forName(_optionsClassName).getEnumConstants();
		}
		catch (ClassNotFoundException e)
		{
			throw new RMRuntimeException("No options class " + _optionsClassName + " for attribute " + _name, e);
		}
	}

	@Override
	public Message getColumnLabel()
	{
		return _label == null ? super.getColumnLabel() : new Message(_label);
	}

	/**
	 * @return the field "_name" of the model class (or a superclass) that holds the value, or null
	 * 		when the value lives in the object's value map
	 */
	public Field getField()
	{
		if ( !_fieldResolved )
		{
			for ( Class c = _definition.getJavaClass(); c != null && _field == null; c = c.getSuperclass() )
			{
				try
				{
					_field = c.getDeclaredField("_" + _name);
					_field.setAccessible(true);
				}
				catch (NoSuchFieldException e)
				{
					// look in the superclass
				}
			}
			_fieldResolved = true;
		}
		return _field;
	}

	/**
	 * Writes a reference, so that the shared instance comes back on reading.
	 */
	private Object writeReplace() throws ObjectStreamException
	{
		return new MetadataReference(_definition.getClassName(), _name);
	}
}
