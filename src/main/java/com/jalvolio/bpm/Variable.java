package com.jalvolio.bpm;

import com.jalvolio.exception.RMException;
import com.jalvolio.metadata.Attribute;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.metadata.MetadataManager;
import com.jalvolio.metadata.SimpleType;
import com.jalvolio.or.Persistent;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * A named value of a business process (table BUSINESS_PROCESS_VARIABLE). TYPE is the Java class
 * name of the value, or the class of a business object; VALUE is its text, or the object's key.
 */
public class Variable extends Persistent
{
	public static final BusinessObjectDefinition<Variable> DEFINITION = (BusinessObjectDefinition)
			MetadataManager.getInstance().getType(Variable.class.getName());

	public static final Attribute PROCESS = DEFINITION.getAttribute("process");
	public static final Attribute NAME = DEFINITION.getAttribute("name");
	public static final Attribute LABEL = DEFINITION.getAttribute("label");
	public static final Attribute TYPE = DEFINITION.getAttribute("type");
	public static final Attribute VALUE = DEFINITION.getAttribute("value");

	protected Variable()
	{
	}

	/**
	 * @return an unsaved variable of the process
	 */
	static Variable create(BusinessProcess process, String name)
	{
		Variable variable = DEFINITION.newInstance();
		variable.setValue(PROCESS, process, false);
		variable.setValue(NAME, name, false);
		return variable;
	}

	public String getName()
	{
		return (String)getValue(NAME, false);
	}

	public String getLabel()
	{
		return (String)getValue(LABEL, false);
	}

	public void setLabel(String label)
	{
		setValue(LABEL, label, false);
	}

	public String getType()
	{
		return (String)getValue(TYPE, false);
	}

	public void setType(String type)
	{
		setValue(TYPE, type, false);
	}

	/**
	 * @return the value: the business object it names, or the text converted to its type
	 * @throws RMException when the object is gone or the text does not fit the type
	 */
	public Object get() throws RMException
	{
		String text = (String)getValue(VALUE, false);
		if ( text == null || getType() == null )
			return text;
		try
		{
			SimpleType simple = SimpleType.getInstance(getType());
			if ( simple != null )
				return simple.toValue(text);
			return ((BusinessObjectDefinition)MetadataManager.getInstance().getType(getType())).findByKey(text);
		}
		catch (RuntimeException e)
		{
			throw new RMException(e);
		}
	}

	/**
	 * Stores a value: a business object by its key (the type becomes its class), a date to the
	 * second, anything else as its text.
	 */
	public void set(Object value)
	{
		String text;
		if ( value instanceof Persistent )
		{
			setType(value.getClass().getName());
			text = String.valueOf(((Persistent)value).getIdentifier());
		}
		else if ( value instanceof Date )
			text = new SimpleDateFormat(SimpleType.DATE_PATTERN).format((Date)value);
		else
			text = value == null ? null : value.toString();
		setValue(VALUE, text, false);
	}
}
