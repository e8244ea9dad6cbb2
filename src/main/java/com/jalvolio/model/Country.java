/*
 * Models a country with just a name and a record state. Its metadata type is fetched by class name
 * at class load, and the three attributes are resolved from it. select and findByKey wrap
 * DEFINITION for queries and key lookups.
 */
package com.jalvolio.model;

import com.jalvolio.metadata.Attribute;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.metadata.MetadataManager;
import com.jalvolio.or.NoSuchObjectException;
import com.jalvolio.or.ObjectQuery;
import com.jalvolio.or.Persistent;

/**
 * A country.
 */
public class Country extends Persistent
{
	public static final BusinessObjectDefinition<Country> DEFINITION = (BusinessObjectDefinition)
			MetadataManager.getInstance().getType(Country.class.getName());

	/**
	 * Kept below DEFINITION because static initializers run in source order.
	 */
	public static final Attribute ID = DEFINITION.getAttribute("id");
	public static final Attribute NAME = DEFINITION.getAttribute("name");
	public static final Attribute RECORD_STATE = DEFINITION.getAttribute("recordState");

	protected Country()
	{
	}

	public Long getId()
	{
		return (Long)getValue(ID, false);
	}

	public String getName()
	{
		return (String)getValue(NAME, false);
	}

	public void setName(String name)
	{
		setValue(NAME, name, false);
	}

	public Double getRecordState()
	{
		return (Double)getValue(RECORD_STATE, false);
	}

	public void setRecordState(Double recordState)
	{
		setValue(RECORD_STATE, recordState, false);
	}

	public static ObjectQuery<Country> select()
	{
		return new ObjectQuery<Country>(DEFINITION);
	}

	/**
	 * @return the object with the key, also when logically deleted
	 */
	public static Country findByKey(Long key) throws NoSuchObjectException
	{
		// The cast relies on the definition returning a Country for this key lookup.
		return (Country)DEFINITION.findByKey(key);
	}
}
