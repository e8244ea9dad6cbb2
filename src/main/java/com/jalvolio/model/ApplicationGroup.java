/*
 * Holds an application group, with its attributes looked up by name in the metadata definition
 * when the class loads. The getters and setters read and write through those attributes, and
 * select and findByKey query through DEFINITION.
 */
package com.jalvolio.model;

import com.jalvolio.metadata.Attribute;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.metadata.MetadataManager;
import com.jalvolio.or.NoSuchObjectException;
import com.jalvolio.or.ObjectQuery;
import com.jalvolio.or.Persistent;

/**
 * A group of users of an application account; its id has the form AG-YYYYMMDD-n.
 */
public class ApplicationGroup extends Persistent
{
	/**
	 * DEFINITION must stay above ID and NAME, since static fields initialize in textual order and
	 * both call DEFINITION.getAttribute.
	 */
	public static final BusinessObjectDefinition<ApplicationGroup> DEFINITION = (BusinessObjectDefinition)
			MetadataManager.getInstance().getType(ApplicationGroup.class.getName());

	public static final Attribute ID = DEFINITION.getAttribute("id");
	public static final Attribute NAME = DEFINITION.getAttribute("name");

	protected ApplicationGroup()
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

	public void setName(String name)
	{
		setValue(NAME, name, false);
	}

	public static ObjectQuery<ApplicationGroup> select()
	{
		return new ObjectQuery<ApplicationGroup>(DEFINITION);
	}

	/**
	 * @return the object with the key, also when logically deleted
	 */
	public static ApplicationGroup findByKey(String key) throws NoSuchObjectException
	{
		return (ApplicationGroup)DEFINITION.findByKey(key);
	}
}
