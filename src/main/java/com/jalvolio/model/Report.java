/*
 * Maps a stored report with a String id and a settable name. select builds a query over the
 * reports, and findByKey loads one by its id string.
 */
package com.jalvolio.model;

import com.jalvolio.metadata.Attribute;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.metadata.MetadataManager;
import com.jalvolio.or.NoSuchObjectException;
import com.jalvolio.or.ObjectQuery;
import com.jalvolio.or.Persistent;

/**
 * A stored report; its id has the form R-YYYYMMDD-n.
 */
public class Report extends Persistent
{
	public static final BusinessObjectDefinition<Report> DEFINITION = (BusinessObjectDefinition)
			MetadataManager.getInstance().getType(Report.class.getName());

	/**
	 * The key is a String, so findByKey takes a String where Reference and State take a Long.
	 */
	public static final Attribute ID = DEFINITION.getAttribute("id");
	public static final Attribute NAME = DEFINITION.getAttribute("name");

	protected Report()
	{
	}

	public String getId()
	{
		return (String)getValue(ID, false);
	}

	public String getName()
	{
		return (String)getValue(NAME, false);
	}

	/**
	 * Only the name is writable; the id has no setter in this class.
	 */
	public void setName(String name)
	{
		setValue(NAME, name, false);
	}

	public static ObjectQuery<Report> select()
	{
		return new ObjectQuery<Report>(DEFINITION);
	}

	/**
	 * @return the object with the key, also when logically deleted
	 */
	public static Report findByKey(String key) throws NoSuchObjectException
	{
		return (Report)DEFINITION.findByKey(key);
	}
}
