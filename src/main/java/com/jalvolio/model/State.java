/*
 * Maps a state or province row with a Long id, a name, a link to its Country and a numeric record
 * state. Each is read and written through typed accessors over attributes fetched by name from the
 * type's metadata. select and findByKey give a query over the rows and a load by key.
 */
package com.jalvolio.model;

import com.jalvolio.metadata.Attribute;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.metadata.MetadataManager;
import com.jalvolio.or.NoSuchObjectException;
import com.jalvolio.or.ObjectQuery;
import com.jalvolio.or.Persistent;

/**
 * A state or province of a country, with its cities.
 */
public class State extends Persistent
{
	public static final BusinessObjectDefinition<State> DEFINITION = (BusinessObjectDefinition)
			MetadataManager.getInstance().getType(State.class.getName());

	public static final Attribute ID = DEFINITION.getAttribute("id");
	public static final Attribute NAME = DEFINITION.getAttribute("name");
	public static final Attribute COUNTRY = DEFINITION.getAttribute("country");
	public static final Attribute RECORD_STATE = DEFINITION.getAttribute("recordState");
	public static final Attribute CITIES = DEFINITION.getAttribute("cities");

	protected State()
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

	public Country getCountry()
	{
		// Returns the linked Country object itself, cast from the stored reference.
		return (Country)getValue(COUNTRY, false);
	}

	public void setCountry(Country country)
	{
		// Stores the Country object as the link, not its id.
		setValue(COUNTRY, country, false);
	}

	public Double getRecordState()
	{
		// Held as a Double, like the record state of Reference.
		return (Double)getValue(RECORD_STATE, false);
	}

	public void setRecordState(Double recordState)
	{
		setValue(RECORD_STATE, recordState, false);
	}

	public static ObjectQuery<State> select()
	{
		return new ObjectQuery<State>(DEFINITION);
	}

	/**
	 * @return the object with the key, also when logically deleted
	 */
	public static State findByKey(Long key) throws NoSuchObjectException
	{
		return (State)DEFINITION.findByKey(key);
	}
}
