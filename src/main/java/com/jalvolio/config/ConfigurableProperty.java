package com.jalvolio.config;

import com.jalvolio.i18n.Message;
import com.jalvolio.or.expression.Expression;
import com.jalvolio.security.Group;
import com.jalvolio.ui.form.control.CheckBoxControl;
import com.jalvolio.ui.form.control.FormControl;
import com.jalvolio.ui.form.control.TextFieldControl;

import java.io.Serializable;
import java.util.Collection;
import java.util.StringJoiner;

/**
 * A property of a Configurable component that a group may set. Its default's class is the type of
 * its values, which are stored as text.
 */
public class ConfigurableProperty implements Serializable
{
	private static final long serialVersionUID = 1L;

	/** the key under which a control made by createControl holds its property (FormControl.getValue(String)) */
	public static final String PROPERTY = "configurableProperty";

	private final String _name;
	private final Message _label;
	private final Object _default;

	public ConfigurableProperty(String name, Message label, Object defaultValue)
	{
		_name = name;
		_label = label;
		_default = defaultValue;
	}

	public String getName()
	{
		return _name;
	}

	public Message getLabel()
	{
		return _label;
	}

	public Object getDefault()
	{
		return _default;
	}

	/**
	 * @return a control labelled with this property, holding the group's value or the default
	 */
	public FormControl createControl(Group group, Configurable configurable)
	{
		FormControl control = _default instanceof Boolean ? new CheckBoxControl(_label, false) : new TextFieldControl(_label, false);
		Object value = group == null ? null : group.getValue(configurable, this);
		control.setValue(value != null ? value : _default);
		control.setValue(PROPERTY, this);
		return control;
	}

	/**
	 * @return the stored text as a value of the default's type (text when there is no default)
	 */
	public Object toValue(String text)
	{
		if ( text == null )
			return null;
		if ( _default instanceof Boolean )
			return Boolean.valueOf(text);
		if ( _default instanceof Message )
			return new Message(text);
		if ( _default instanceof Integer )
			return Integer.valueOf(text.trim());
		if ( _default instanceof Long )
			return Long.valueOf(text.trim());
		if ( _default instanceof Double )
			return Double.valueOf(text.trim());
		return text;
	}

	/**
	 * @return the value as stored text: a message's untranslated text, an expression's XML, a
	 * 		list's elements joined by ", "; null for null
	 */
	public String toString(Object value)
	{
		if ( value instanceof Message )
			return ((Message)value).getUnTranslatedText();
		if ( value instanceof Expression )
			return ((Expression)value).toXML();
		if ( value instanceof Collection )
		{
			StringJoiner text = new StringJoiner(", ");
			for ( Object element : (Collection)value )
				text.add(String.valueOf(element));
			return text.toString();
		}
		return value == null ? null : value.toString();
	}

	/**
	 * Properties are equal by name, so any instance finds a group's value.
	 */
	@Override
	public boolean equals(Object o)
	{
		return o instanceof ConfigurableProperty && ((ConfigurableProperty)o)._name.equals(_name);
	}

	@Override
	public int hashCode()
	{
		return _name.hashCode();
	}

	@Override
	public String toString()
	{
		return _name;
	}
}
