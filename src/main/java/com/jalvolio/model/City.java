/*
 * Models a city that refers to State and Country objects rather than to their names. The metadata
 * type and attributes are resolved once at class load, and every accessor delegates to the
 * inherited value store. The static select, findByKey, state and country give callers query entry
 * points built on the same DEFINITION.
 */
package com.jalvolio.model;

import com.jalvolio.metadata.Attribute;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.metadata.MetadataManager;
import com.jalvolio.model.attributes.CountryAttributes;
import com.jalvolio.model.attributes.StateAttributes;
import com.jalvolio.or.NoSuchObjectException;
import com.jalvolio.or.ObjectQuery;
import com.jalvolio.or.Persistent;

/**
 * A city, in a state and a country.
 */
public class City extends Persistent
{
	public static final BusinessObjectDefinition<City> DEFINITION = (BusinessObjectDefinition)
			MetadataManager.getInstance().getType(City.class.getName());

	/**
	 * Must follow DEFINITION, since static initializers run in order and an earlier lookup would
	 * dereference null.
	 */
	public static final Attribute ID = DEFINITION.getAttribute("id");
	public static final Attribute NAME = DEFINITION.getAttribute("name");
	public static final Attribute STATE = DEFINITION.getAttribute("state");
	public static final Attribute COUNTRY = DEFINITION.getAttribute("country");
	public static final Attribute RECORD_STATE = DEFINITION.getAttribute("recordState");

	protected City()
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

	public State getState()
	{
		// The cast throws ClassCastException if the value stored under STATE is not a State.
		return (State)getValue(STATE, false);
	}

	public void setState(State state)
	{
		setValue(STATE, state, false);
	}

	public Country getCountry()
	{
		return (Country)getValue(COUNTRY, false);
	}

	public void setCountry(Country country)
	{
		setValue(COUNTRY, country, false);
	}

	public Double getRecordState()
	{
		return (Double)getValue(RECORD_STATE, false);
	}

	public void setRecordState(Double recordState)
	{
		setValue(RECORD_STATE, recordState, false);
	}

	public static ObjectQuery<City> select()
	{
		return new ObjectQuery<City>(DEFINITION);
	}

	/**
	 * @return the object with the key, also when logically deleted
	 */
	public static City findByKey(Long key) throws NoSuchObjectException
	{
		return (City)DEFINITION.findByKey(key);
	}

	/**
	 * @return the path to the state, e.g. City.state().name()
	 */
	public static StateAttributes state()
	{
		return new StateAttributes(null, STATE);
	}

	/**
	 * Like state(), but starts the path at the COUNTRY attribute.
	 */
	public static CountryAttributes country()
	{
		return new CountryAttributes(null, COUNTRY);
	}
}
