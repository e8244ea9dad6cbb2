package com.jalvolio.or.expression;

import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.or.NoSuchObjectException;
import com.jalvolio.or.PersistenceService;
import com.jalvolio.or.Persistent;

import java.io.Serializable;
import java.util.Objects;

/**
 * Stands in for a business object known only by its key: in expressions SQL uses the key, and
 * getObject loads the object.
 */
public class PersistentProxy implements Serializable
{
	private final BusinessObjectDefinition _definition;
	private final Serializable _key;

	public PersistentProxy(BusinessObjectDefinition definition, Serializable key)
	{
		_definition = definition;
		_key = key;
	}

	public Serializable getKey()
	{
		return _key;
	}

	/**
	 * @return the object, from the unit of work of the current thread
	 */
	public Persistent getObject() throws NoSuchObjectException
	{
		return PersistenceService.getInstance().findByKey(_definition, _key);
	}

	@Override
	public boolean equals(Object o)
	{
		return o instanceof PersistentProxy && ((PersistentProxy)o)._definition == _definition
				&& Objects.equals(((PersistentProxy)o)._key, _key);
	}

	@Override
	public int hashCode()
	{
		return Objects.hashCode(_key);
	}

	@Override
	public String toString()
	{
		return String.valueOf(_key);
	}
}
