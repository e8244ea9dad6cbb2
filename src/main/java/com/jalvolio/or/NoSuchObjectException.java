/*
 * Reports a failed lookup by key: both constructors fill the same message, the first with the
 * definition's name and the key, the second with a class's simple name and key text.
 */
package com.jalvolio.or;

import com.jalvolio.i18n.Message;
import com.jalvolio.metadata.BusinessObjectDefinition;

import java.io.Serializable;

/**
 * No object has the key that was asked for.
 */
public class NoSuchObjectException extends PersistenceException
{
	private static final Message NO_SUCH_OBJECT = new Message("No {0} found with key {1}");

	public NoSuchObjectException(BusinessObjectDefinition definition, Serializable key)
	{
		super(NO_SUCH_OBJECT.args(definition.getName(), key));
	}

	public NoSuchObjectException(Class type, String keyText)
	{
		super(NO_SUCH_OBJECT.args(type.getSimpleName(), keyText));
	}
}
