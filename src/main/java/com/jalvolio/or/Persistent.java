package com.jalvolio.or;

import com.jalvolio.currency.CurrencyAmount;
import com.jalvolio.exception.RMRuntimeException;
import com.jalvolio.metadata.Attribute;
import com.jalvolio.metadata.AttributeDefinition;
import com.jalvolio.metadata.AttributePath;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.metadata.MetadataManager;
import com.jalvolio.metadata.SimpleType;
import com.jalvolio.or.expression.PersistentProxy;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;

/**
 * A business object: the values of the attributes its definition declares. Values live in a map,
 * or in a field "_name" of the subclass when it declares one (such as a key field). A referenced
 * object is loaded when first read; a collection is selected on each read.
 * Record states: 0 active, 1 inactive (logically deleted), -999 template.
 */
public abstract class Persistent implements Serializable, Cloneable
{
	public static final double RECORD_STATE_ACTIVE = 0;
	public static final double RECORD_STATE_INACTIVE = 1;
	public static final double RECORD_STATE_TEMPLATE = -999;

	/** the attribute holding the record state, when a definition declares it */
	public static final String RECORD_STATE = "recordState";

	private HashMap<String, Object> _values = new HashMap<String, Object>();
	private boolean _saved;

	protected Persistent()
	{
	}

	/**
	 * @return the definition of this object's class
	 */
	public BusinessObjectDefinition<? extends Persistent> getDefinition()
	{
		return (BusinessObjectDefinition<? extends Persistent>)MetadataManager.getInstance().getType(getClass().getName());
	}

	public Object getValue(Attribute attribute)
	{
		return getValue(attribute, true);
	}

	/**
	 * @param attribute an attribute of this object, or a path from it
	 * @param convert true to convert the value to the attribute's type (values read from rows of
	 * 		other shapes); the typed accessors pass false
	 * @return the value; a reference is loaded, a collection selected; a path through a missing
	 * 		object gives null
	 */
	public Object getValue(Attribute attribute, boolean convert)
	{
		if ( attribute instanceof AttributePath )
		{
			Object value = this;
			for ( Attribute step : ((AttributePath)attribute).getSteps() )
			{
				if ( !(value instanceof Persistent) )
					return null;
				value = ((Persistent)value).getValue(step, convert);
			}
			return value;
		}
		if ( attribute.isCollection() && attribute instanceof AttributeDefinition )
			return isSaved() ? PersistenceService.getInstance().selectCollection(this, (AttributeDefinition)attribute) : new DefaultObjectList<Persistent>();
		Object value = getStoredValue(attribute);
		if ( value instanceof PersistentProxy )
		{
			try
			{
				value = ((PersistentProxy)value).getObject();
			}
			catch (NoSuchObjectException e)
			{
				throw new RMRuntimeException(e);
			}
			setStoredValue(attribute, value);
		}
		if ( convert && value != null && attribute.getType() instanceof SimpleType )
			value = attribute.getType().toValue(value);
		return value;
	}

	public void setValue(Attribute attribute, Object value)
	{
		setValue(attribute, value, true);
	}

	/**
	 * @param attribute an attribute of this object, or a path from it; a missing object on the
	 * 		path is created
	 * @param convert true to convert the value (text, numbers, keys) to the attribute's type; the
	 * 		typed accessors pass false
	 */
	public void setValue(Attribute attribute, Object value, boolean convert)
	{
		if ( attribute instanceof AttributePath )
		{
			List<Attribute> steps = ((AttributePath)attribute).getSteps();
			Persistent owner = this;
			for ( Attribute step : steps.subList(0, steps.size() - 1) )
			{
				Persistent next = (Persistent)owner.getValue(step, false);
				if ( next == null )
				{
					next = ((BusinessObjectDefinition)step.getType()).newInstance();
					owner.setValue(step, next, false);
				}
				owner = next;
			}
			owner.setValue(steps.get(steps.size() - 1), value, convert);
			return;
		}
		if ( convert && value != null && !(value instanceof PersistentProxy) )
			value = attribute.getType().toValue(value);
		setStoredValue(attribute, value);
	}

	/**
	 * Stores the amount in the attribute and, when the attribute has a currency attribute, the
	 * amount's currency there (as the Currency, or its code for a text attribute).
	 */
	public void setCurrencyAmount(Attribute attribute, CurrencyAmount amount)
	{
		setValue(attribute, amount == null ? null : amount.getAmount());
		Attribute currency = attribute.getCurrencyAttribute();
		if ( currency != null && amount != null && amount.getCurrency() != null )
			setValue(currency, currency.getType() == SimpleType.STRING ? amount.getCurrency().getCurrencyCode() : amount.getCurrency());
	}

	/**
	 * @return the value as it is stored (a reference may still be a PersistentProxy)
	 */
	Object getStoredValue(Attribute attribute)
	{
		Field field = attribute instanceof AttributeDefinition ? ((AttributeDefinition)attribute).getField() : null;
		try
		{
			return field == null ? _values.get(attribute.getFullName()) : field.get(this);
		}
		catch (IllegalAccessException e)
		{
			throw new RMRuntimeException(e);
		}
	}

	void setStoredValue(Attribute attribute, Object value)
	{
		Field field = attribute instanceof AttributeDefinition ? ((AttributeDefinition)attribute).getField() : null;
		try
		{
			if ( field == null )
				_values.put(attribute.getFullName(), value);
			else
				field.set(this, value);
		}
		catch (IllegalAccessException e)
		{
			throw new RMRuntimeException(e);
		}
	}

	/**
	 * @return the value as a Double, or null
	 */
	public Double getDouble(Attribute attribute)
	{
		Object value = getValue(attribute);
		return value == null ? null : Double.valueOf(((Number)value).doubleValue());
	}

	/**
	 * @return the key: the value of the key attribute, or a CompositeKey of the key values; null
	 * 		before the key is assigned
	 */
	public Serializable getIdentifier()
	{
		List<Attribute> keys = getDefinition().getKeyAttributes();
		if ( keys.size() == 1 )
			return (Serializable)keyValue(getStoredValue(keys.get(0)));
		CompositeKey key = new CompositeKey();
		for ( Attribute attribute : keys )
		{
			Object value = keyValue(getStoredValue(attribute));
			if ( value == null )
				return null;
			key.addValue(value);
		}
		return key;
	}

	private static Object keyValue(Object value)
	{
		if ( value instanceof Persistent )
			return ((Persistent)value).getIdentifier();
		return value instanceof PersistentProxy ? ((PersistentProxy)value).getKey() : value;
	}

	/**
	 * @return true once the object is stored in the database
	 */
	public boolean isSaved()
	{
		return _saved;
	}

	void setSaved(boolean saved)
	{
		_saved = saved;
	}

	private Double getRecordStateValue()
	{
		if ( !getDefinition().isAttributeDefined(RECORD_STATE) )
			return null;
		Object value = getStoredValue(getDefinition().getAttribute(RECORD_STATE));
		return value == null ? null : ((Number)value).doubleValue();
	}

	public boolean isLogicallyDeleted()
	{
		Double state = getRecordStateValue();
		return state != null && state == RECORD_STATE_INACTIVE;
	}

	public boolean isTemplate()
	{
		Double state = getRecordStateValue();
		return state != null && state == RECORD_STATE_TEMPLATE;
	}

	/**
	 * Saves this object and commits the unit of work of the current thread.
	 */
	public void commit() throws PersistenceException
	{
		PersistenceService ps = PersistenceService.getInstance();
		ps.saveOrUpdate(this);
		ps.commit();
	}

	/**
	 * Reads the stored values again.
	 */
	public void refresh() throws PersistenceException
	{
		PersistenceService.getInstance().refresh(this);
	}

	/**
	 * Deletes in the unit of work of the current thread; the next commit makes it final.
	 *
	 * @param physical true to remove the row; false marks it inactive when the definition has a
	 * 		record state, and removes it otherwise
	 */
	public void delete(boolean physical) throws PersistenceException
	{
		PersistenceService.getInstance().delete(this, physical);
	}

	/**
	 * @return an unsaved copy with the same values, no key and no record state (a copy of a template
	 * 		is stored active unless it is marked a template again)
	 */
	@Override
	public Object clone() throws CloneNotSupportedException
	{
		Persistent clone = (Persistent)super.clone();
		clone._values = new HashMap<String, Object>(_values);
		clone._saved = false;
		for ( Attribute key : getDefinition().getKeyAttributes() )
			clone.setStoredValue(key, null);
		if ( getDefinition().isAttributeDefined(RECORD_STATE) )
			clone.setStoredValue(getDefinition().getAttribute(RECORD_STATE), null);
		return clone;
	}

	/**
	 * @return the text that shows the object: its "name" when it has one, else its key
	 */
	public String toDisplay()
	{
		BusinessObjectDefinition bod = getDefinition();
		Object name = bod.isAttributeDefined("name") ? getValue(bod.getAttribute("name")) : null;
		return name != null ? name.toString() : String.valueOf(getIdentifier());
	}

	@Override
	public String toString()
	{
		return toDisplay();
	}

	/**
	 * Objects are equal when they are the same, or of the same definition with the same key.
	 */
	@Override
	public boolean equals(Object o)
	{
		if ( o == this )
			return true;
		if ( !(o instanceof Persistent) || ((Persistent)o).getDefinition() != getDefinition() )
			return false;
		Serializable key = getIdentifier();
		return key != null && key.equals(((Persistent)o).getIdentifier());
	}

	@Override
	public int hashCode()
	{
		Serializable key = getIdentifier();
		return key == null ? System.identityHashCode(this) : Objects.hashCode(key);
	}
}
