package com.jalvolio.metadata;

import com.jalvolio.config.ConfigurableProperty;
import com.jalvolio.exception.ValidationException;
import com.jalvolio.i18n.Message;

import java.io.Serializable;

/**
 * The type of a value: a simple Java type or a business object definition. It converts values and
 * text to its Java class.
 */
public abstract class Type implements Serializable
{
	public static final ConfigurableProperty CLASS_NAME = new ConfigurableProperty("className", new Message("Class Name"), null);
	public static final ConfigurableProperty NAME = new ConfigurableProperty("name", new Message("Name"), null);

	/**
	 * @return the Java class of the values of this type
	 */
	public abstract Class getJavaClass();

	/**
	 * @return the fully qualified name of the Java class of this type
	 */
	public abstract String getClassName();

	/**
	 * Converts a value or its text to this type.
	 *
	 * @param value the value; null and blank text give null
	 * @return the value as an instance of this type
	 * @throws IllegalArgumentException when the value cannot be converted
	 */
	public abstract Object toValue(Object value);

	/**
	 * @return the class name without its package
	 */
	public String getSimpleName()
	{
		String name = getClassName();
		return name.substring(name.lastIndexOf('.') + 1);
	}

	/**
	 * Checks that the text converts to this type.
	 *
	 * @throws ValidationException when it does not
	 */
	public void validateText(String text) throws ValidationException
	{
		try
		{
			toValue(text);
		}
		catch (RuntimeException e)
		{
			throw new ValidationException(Message.IS_NOT_A_VALID.args(text, getSimpleName()));
		}
	}

	@Override
	public String toString()
	{
		return getClassName();
	}
}
