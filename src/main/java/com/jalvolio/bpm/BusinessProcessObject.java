package com.jalvolio.bpm;

import com.jalvolio.metadata.Attribute;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.metadata.MetadataManager;
import com.jalvolio.or.NoSuchObjectException;
import com.jalvolio.or.Persistent;

/**
 * A business object a process instance works on (table BUSINESS_PROCESS_OBJECT), kept as its
 * class name and key.
 */
public class BusinessProcessObject extends Persistent
{
	public static final BusinessObjectDefinition<BusinessProcessObject> DEFINITION = (BusinessObjectDefinition)
			MetadataManager.getInstance().getType(BusinessProcessObject.class.getName());

	public static final Attribute PROCESS = DEFINITION.getAttribute("process");
	public static final Attribute CLASS_NAME = DEFINITION.getAttribute("className");
	public static final Attribute OBJECT_KEY = DEFINITION.getAttribute("objectKey");

	protected BusinessProcessObject()
	{
	}

	/**
	 * @return the object
	 * @throws NoSuchObjectException when it no longer exists
	 */
	public Object getObject() throws NoSuchObjectException
	{
		BusinessObjectDefinition bod = (BusinessObjectDefinition)MetadataManager.getInstance().getType((String)getValue(CLASS_NAME, false));
		return bod.findByKey((String)getValue(OBJECT_KEY, false));
	}
}
