/*
 * Maps a link between one user and one application account onto the persistence layer. The
 * metadata type is looked up by the class's own name, and each attribute is resolved from it once.
 * Every getter and setter goes through the inherited getValue and setValue with that attribute.
 */
package com.jalvolio.model;

import com.jalvolio.metadata.Attribute;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.metadata.MetadataManager;
import com.jalvolio.or.ObjectQuery;
import com.jalvolio.or.Persistent;

/**
 * The link of a user to an application account he may work in.
 */
public class ApplicationUserAccount extends Persistent
{
	public static final BusinessObjectDefinition<ApplicationUserAccount> DEFINITION = (BusinessObjectDefinition)
			MetadataManager.getInstance().getType(ApplicationUserAccount.class.getName());

	/**
	 * These lookups read DEFINITION, so they must stay below it, because Java runs static
	 * initializers in text order.
	 */
	public static final Attribute ID = DEFINITION.getAttribute("id");
	public static final Attribute USER = DEFINITION.getAttribute("user");
	public static final Attribute ACCOUNT = DEFINITION.getAttribute("account");

	protected ApplicationUserAccount()
	{
	}

	public Long getId()
	{
		return (Long)getValue(ID, false);
	}

	public ApplicationUser getUser()
	{
		return (ApplicationUser)getValue(USER, false);
	}

	public void setUser(ApplicationUser user)
	{
		setValue(USER, user, false);
	}

	public ApplicationAccount getAccount()
	{
		return (ApplicationAccount)getValue(ACCOUNT, false);
	}

	public void setAccount(ApplicationAccount account)
	{
		setValue(ACCOUNT, account, false);
	}

	public static ObjectQuery<ApplicationUserAccount> select()
	{
		return new ObjectQuery<ApplicationUserAccount>(DEFINITION);
	}
}
