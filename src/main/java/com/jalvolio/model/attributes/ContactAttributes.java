package com.jalvolio.model.attributes;

import com.jalvolio.metadata.Attribute;
import com.jalvolio.metadata.AttributePath;
import com.jalvolio.model.Contact;

/**
 * Paths through a Contact, e.g. ApplicationUser.contact().firstName(). Each method gives the path one step further; attributes are read when it is called.
 */
public class ContactAttributes extends AttributePath
{
	/**
	 * The root path, at a Contact.
	 */
	public ContactAttributes()
	{
	}

	/**
	 * The path left, then the step right, which leads to a Contact.
	 */
	public ContactAttributes(AttributePath left, Attribute right)
	{
		super(left, right);
	}

	public AttributePath id()
	{
		return step(Contact.ID);
	}

	public AttributePath type()
	{
		return step(Contact.TYPE);
	}

	public AttributePath firstName()
	{
		return step(Contact.FIRST_NAME);
	}

	public AttributePath middleInit()
	{
		return step(Contact.MIDDLE_INIT);
	}

	public AttributePath lastName()
	{
		return step(Contact.LAST_NAME);
	}

	public AttributePath email()
	{
		return step(Contact.EMAIL);
	}

	public AttributePath alternateEmail()
	{
		return step(Contact.ALTERNATE_EMAIL);
	}

	public AttributePath phone()
	{
		return step(Contact.PHONE);
	}

	public AttributePath phoneExt()
	{
		return step(Contact.PHONE_EXT);
	}

	public AttributePath alternatePhone()
	{
		return step(Contact.ALTERNATE_PHONE);
	}

	public AttributePath alternatePhoneExt()
	{
		return step(Contact.ALTERNATE_PHONE_EXT);
	}

	public AttributePath fax()
	{
		return step(Contact.FAX);
	}

	public AttributePath pager()
	{
		return step(Contact.PAGER);
	}

	public AttributePath addressLine1()
	{
		return step(Contact.ADDRESS_LINE1);
	}

	public AttributePath addressLine2()
	{
		return step(Contact.ADDRESS_LINE2);
	}

	public AttributePath city()
	{
		return step(Contact.CITY);
	}

	public AttributePath state()
	{
		return step(Contact.STATE);
	}

	public AttributePath postalCode()
	{
		return step(Contact.POSTAL_CODE);
	}

	public AttributePath country()
	{
		return step(Contact.COUNTRY);
	}

	public AttributePath remoteTable()
	{
		return step(Contact.REMOTE_TABLE);
	}
}
