package com.jalvolio.inbox;

import com.jalvolio.exception.RMException;
import com.jalvolio.metadata.Attribute;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.metadata.MetadataManager;
import com.jalvolio.or.Persistent;

/**
 * A business object an inbox item is about (table INBOX_ITEM_OBJECT), kept as its class name and
 * key.
 */
public class InboxItemObject extends Persistent
{
	public static final BusinessObjectDefinition<InboxItemObject> DEFINITION = (BusinessObjectDefinition)
			MetadataManager.getInstance().getType(InboxItemObject.class.getName());

	public static final Attribute INBOX_ITEM = DEFINITION.getAttribute("inboxItem");
	public static final Attribute CLASS_NAME = DEFINITION.getAttribute("className");
	public static final Attribute OBJECT_KEY = DEFINITION.getAttribute("objectKey");

	protected InboxItemObject()
	{
	}

	/**
	 * @return the object
	 * @throws RMException when it no longer exists
	 */
	public Persistent getObject() throws RMException
	{
		BusinessObjectDefinition bod = (BusinessObjectDefinition)MetadataManager.getInstance().getType((String)getValue(CLASS_NAME, false));
		return bod.findByKey((String)getValue(OBJECT_KEY, false));
	}
}
