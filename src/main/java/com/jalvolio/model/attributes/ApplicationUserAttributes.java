package com.jalvolio.model.attributes;

import com.jalvolio.metadata.Attribute;
import com.jalvolio.metadata.AttributePath;
import com.jalvolio.model.ApplicationUser;

/**
 * Paths through an ApplicationUser, e.g. LanguagePhrase.createdBy().id(). Each method gives the path one step further; attributes are read when it is called.
 */
public class ApplicationUserAttributes extends AttributePath
{
	/**
	 * The root path, at a ApplicationUser.
	 */
	public ApplicationUserAttributes()
	{
	}

	/**
	 * The path left, then the step right, which leads to a ApplicationUser.
	 */
	public ApplicationUserAttributes(AttributePath left, Attribute right)
	{
		super(left, right);
	}

	public AttributePath id()
	{
		return step(ApplicationUser.ID);
	}

	public AttributePath username()
	{
		return step(ApplicationUser.USERNAME);
	}

	public AttributePath displayName()
	{
		return step(ApplicationUser.DISPLAY_NAME);
	}

	public ContactAttributes contact()
	{
		return new ContactAttributes(this, ApplicationUser.CONTACT);
	}
}
