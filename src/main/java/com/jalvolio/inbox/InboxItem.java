/*
 * Binds an inbox item to the metadata-driven persistence layer. The definition is looked up by
 * this class's name, and each attribute constant is fetched from it by name. Accessors read and
 * write values through Persistent's getValue and setValue with those constants. Status is kept as
 * a string, and only the exact read value counts as read.
 */
package com.jalvolio.inbox;

import com.jalvolio.metadata.Attribute;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.metadata.MetadataManager;
import com.jalvolio.model.ApplicationUser;
import com.jalvolio.or.NoSuchObjectException;
import com.jalvolio.or.ObjectQuery;
import com.jalvolio.or.Persistent;

import java.util.Date;

/**
 * A message or task in a user's inbox (table INBOX_ITEM): type (the name of its icon, such as
 * "notify"), sender, recipient, subject, body, dates, read status and related objects.
 */
public class InboxItem extends Persistent
{
	/**
	 * Declared before the attribute constants because static fields initialise in textual order;
	 * placed below them, it would still be null when getAttribute runs.
	 */
	public static final BusinessObjectDefinition<InboxItem> DEFINITION = (BusinessObjectDefinition)
			MetadataManager.getInstance().getType(InboxItem.class.getName());

	public static final String STATUS_UNREAD = "Unread";
	public static final String STATUS_READ = "Read";

	public static final Attribute ID = DEFINITION.getAttribute("id");
	public static final Attribute TYPE = DEFINITION.getAttribute("type");
	public static final Attribute FROM = DEFINITION.getAttribute("from");
	public static final Attribute TO = DEFINITION.getAttribute("to");
	public static final Attribute SUBJECT = DEFINITION.getAttribute("subject");
	public static final Attribute BODY = DEFINITION.getAttribute("body");
	public static final Attribute CREATED = DEFINITION.getAttribute("creationDate");
	public static final Attribute SCHEDULED_COMPLETION_DATE = DEFINITION.getAttribute("scheduledCompletionDate");
	public static final Attribute ACTUAL_COMPLETION_DATE = DEFINITION.getAttribute("actualCompletionDate");
	public static final Attribute STATUS = DEFINITION.getAttribute("status");
	public static final Attribute OBJECTS = DEFINITION.getAttribute("objects");

	protected InboxItem()
	{
	}

	public static ObjectQuery<InboxItem> select()
	{
		// Each call builds a new query over this type for the caller to narrow and run.
		return new ObjectQuery<InboxItem>(DEFINITION);
	}

	public static InboxItem findByKey(Long id) throws NoSuchObjectException
	{
		// The lookup goes through the shared definition; when no row has that id, the declared
		// NoSuchObjectException is thrown.
		return (InboxItem)DEFINITION.findByKey(id);
	}

	public String getType()
	{
		return (String)getValue(TYPE, false);
	}

	public ApplicationUser getTo()
	{
		return (ApplicationUser)getValue(TO, false);
	}

	public String getSubject()
	{
		return (String)getValue(SUBJECT, false);
	}

	public String getBody()
	{
		return (String)getValue(BODY, false);
	}

	public void setBody(String body)
	{
		setValue(BODY, body, false);
	}

	public Date getActualCompletionDate()
	{
		return (Date)getValue(ACTUAL_COMPLETION_DATE, false);
	}

	/**
	 * @return true until the recipient opens the item (a new item is unread)
	 */
	public boolean isUnread()
	{
		// Only equality with the read value decides, so both a null status and "Unread" give true.
		return !STATUS_READ.equals(getValue(STATUS, false));
	}

	public void setRead()
	{
		setValue(STATUS, STATUS_READ, false);
	}

	public Iterable<InboxItemObject> getObjects()
	{
		// Unchecked cast: the collection's elements are assumed to be InboxItemObject.
		return (Iterable<InboxItemObject>)getValue(OBJECTS, false);
	}
}
