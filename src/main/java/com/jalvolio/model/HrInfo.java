package com.jalvolio.model;

import com.jalvolio.metadata.Attribute;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.metadata.MetadataManager;
import com.jalvolio.or.NoSuchObjectException;
import com.jalvolio.or.ObjectQuery;
import com.jalvolio.or.Persistent;

/**
 * The human-resources record of a user; its id has the form HR-YYYYMMDD-n.
 */
public class HrInfo extends Persistent
{
	public static final BusinessObjectDefinition<HrInfo> DEFINITION = (BusinessObjectDefinition)
			MetadataManager.getInstance().getType(HrInfo.class.getName());

	public static final Attribute ID = DEFINITION.getAttribute("id");

	protected HrInfo()
	{
	}

	public String getId()
	{
		return (String)getValue(ID, false);
	}

	public static ObjectQuery<HrInfo> select()
	{
		return new ObjectQuery<HrInfo>(DEFINITION);
	}

	/**
	 * @return the object with the key, also when logically deleted
	 */
	public static HrInfo findByKey(String key) throws NoSuchObjectException
	{
		return (HrInfo)DEFINITION.findByKey(key);
	}
}
