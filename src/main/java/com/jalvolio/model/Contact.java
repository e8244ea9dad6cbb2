/*
 * Models a contact whose address parts, including city, state and country, are stored as plain
 * strings rather than links to City, State or Country objects. The metadata type is looked up by
 * class name at class load, and each Attribute constant is resolved from it. Every getter and
 * setter passes through the inherited getValue and setValue with the matching constant. The static
 * select and findByKey give the query entry points, and toDisplay builds the short name shown for
 * a contact.
 */
package com.jalvolio.model;

import com.jalvolio.metadata.Attribute;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.metadata.MetadataManager;
import com.jalvolio.or.NoSuchObjectException;
import com.jalvolio.or.ObjectQuery;
import com.jalvolio.or.Persistent;

/**
 * A person with an address, phone numbers and e-mail addresses.
 */
public class Contact extends Persistent
{
	public static final BusinessObjectDefinition<Contact> DEFINITION = (BusinessObjectDefinition)
			MetadataManager.getInstance().getType(Contact.class.getName());

	/**
	 * All these lookups depend on DEFINITION being set first; static fields are initialized in the
	 * order written, so new attributes belong below it.
	 */
	public static final Attribute ID = DEFINITION.getAttribute("id");
	public static final Attribute TYPE = DEFINITION.getAttribute("type");
	public static final Attribute FIRST_NAME = DEFINITION.getAttribute("firstName");
	public static final Attribute MIDDLE_INIT = DEFINITION.getAttribute("middleInit");
	public static final Attribute LAST_NAME = DEFINITION.getAttribute("lastName");
	public static final Attribute EMAIL = DEFINITION.getAttribute("email");
	public static final Attribute ALTERNATE_EMAIL = DEFINITION.getAttribute("alternateEmail");
	public static final Attribute PHONE = DEFINITION.getAttribute("phone");
	public static final Attribute PHONE_EXT = DEFINITION.getAttribute("phoneExt");
	public static final Attribute ALTERNATE_PHONE = DEFINITION.getAttribute("alternatePhone");
	public static final Attribute ALTERNATE_PHONE_EXT = DEFINITION.getAttribute("alternatePhoneExt");
	public static final Attribute FAX = DEFINITION.getAttribute("fax");
	public static final Attribute PAGER = DEFINITION.getAttribute("pager");
	public static final Attribute ADDRESS_LINE1 = DEFINITION.getAttribute("addressLine1");
	public static final Attribute ADDRESS_LINE2 = DEFINITION.getAttribute("addressLine2");
	public static final Attribute CITY = DEFINITION.getAttribute("city");
	public static final Attribute STATE = DEFINITION.getAttribute("state");
	public static final Attribute POSTAL_CODE = DEFINITION.getAttribute("postalCode");
	public static final Attribute COUNTRY = DEFINITION.getAttribute("country");
	public static final Attribute REMOTE_TABLE = DEFINITION.getAttribute("remoteTable");
	public static final Attribute RECORD_STATE = DEFINITION.getAttribute("recordState");

	/**
	 * Protected, so code outside the package, other than subclasses, cannot call new Contact()
	 * directly.
	 */
	protected Contact()
	{
	}

	public Long getId()
	{
		return (Long)getValue(ID, false);
	}

	/**
	 * The type is a free string here; nothing in this class restricts its values.
	 */
	public String getType()
	{
		return (String)getValue(TYPE, false);
	}

	public void setType(String type)
	{
		setValue(TYPE, type, false);
	}

	public String getFirstName()
	{
		return (String)getValue(FIRST_NAME, false);
	}

	public void setFirstName(String firstName)
	{
		setValue(FIRST_NAME, firstName, false);
	}

	public String getMiddleInit()
	{
		return (String)getValue(MIDDLE_INIT, false);
	}

	public void setMiddleInit(String middleInit)
	{
		setValue(MIDDLE_INIT, middleInit, false);
	}

	public String getLastName()
	{
		return (String)getValue(LAST_NAME, false);
	}

	public void setLastName(String lastName)
	{
		setValue(LAST_NAME, lastName, false);
	}

	public String getEmail()
	{
		return (String)getValue(EMAIL, false);
	}

	public void setEmail(String email)
	{
		setValue(EMAIL, email, false);
	}

	public String getAlternateEmail()
	{
		return (String)getValue(ALTERNATE_EMAIL, false);
	}

	public void setAlternateEmail(String alternateEmail)
	{
		setValue(ALTERNATE_EMAIL, alternateEmail, false);
	}

	/**
	 * Phone numbers and their extensions are kept in separate string fields, so a number and its
	 * extension take two calls to set.
	 */
	public String getPhone()
	{
		return (String)getValue(PHONE, false);
	}

	public void setPhone(String phone)
	{
		setValue(PHONE, phone, false);
	}

	public String getPhoneExt()
	{
		return (String)getValue(PHONE_EXT, false);
	}

	public void setPhoneExt(String phoneExt)
	{
		setValue(PHONE_EXT, phoneExt, false);
	}

	public String getAlternatePhone()
	{
		return (String)getValue(ALTERNATE_PHONE, false);
	}

	public void setAlternatePhone(String alternatePhone)
	{
		setValue(ALTERNATE_PHONE, alternatePhone, false);
	}

	public String getAlternatePhoneExt()
	{
		return (String)getValue(ALTERNATE_PHONE_EXT, false);
	}

	public void setAlternatePhoneExt(String alternatePhoneExt)
	{
		setValue(ALTERNATE_PHONE_EXT, alternatePhoneExt, false);
	}

	public String getFax()
	{
		return (String)getValue(FAX, false);
	}

	public void setFax(String fax)
	{
		setValue(FAX, fax, false);
	}

	public String getPager()
	{
		return (String)getValue(PAGER, false);
	}

	public void setPager(String pager)
	{
		setValue(PAGER, pager, false);
	}

	public String getAddressLine1()
	{
		return (String)getValue(ADDRESS_LINE1, false);
	}

	public void setAddressLine1(String addressLine1)
	{
		setValue(ADDRESS_LINE1, addressLine1, false);
	}

	public String getAddressLine2()
	{
		return (String)getValue(ADDRESS_LINE2, false);
	}

	public void setAddressLine2(String addressLine2)
	{
		setValue(ADDRESS_LINE2, addressLine2, false);
	}

	/**
	 * City, state and country are Strings on a contact, so these casts fail with
	 * ClassCastException if a City, State or Country object is ever stored under these attributes.
	 */
	public String getCity()
	{
		return (String)getValue(CITY, false);
	}

	public void setCity(String city)
	{
		setValue(CITY, city, false);
	}

	public String getState()
	{
		return (String)getValue(STATE, false);
	}

	public void setState(String state)
	{
		setValue(STATE, state, false);
	}

	public String getPostalCode()
	{
		return (String)getValue(POSTAL_CODE, false);
	}

	public void setPostalCode(String postalCode)
	{
		setValue(POSTAL_CODE, postalCode, false);
	}

	public String getCountry()
	{
		return (String)getValue(COUNTRY, false);
	}

	public void setCountry(String country)
	{
		setValue(COUNTRY, country, false);
	}

	public String getRemoteTable()
	{
		return (String)getValue(REMOTE_TABLE, false);
	}

	public void setRemoteTable(String remoteTable)
	{
		setValue(REMOTE_TABLE, remoteTable, false);
	}

	/**
	 * The record state is a Double, so callers must compare it as one, e.g.
	 * getRecordState().equals(1.0), since equals(1) with an Integer is always false.
	 */
	public Double getRecordState()
	{
		return (Double)getValue(RECORD_STATE, false);
	}

	public void setRecordState(Double recordState)
	{
		setValue(RECORD_STATE, recordState, false);
	}

	/**
	 * Each call returns a fresh query over DEFINITION, so conditions added by one caller do not
	 * carry over to the next.
	 */
	public static ObjectQuery<Contact> select()
	{
		return new ObjectQuery<Contact>(DEFINITION);
	}

	/**
	 * @return the object with the key, also when logically deleted
	 */
	public static Contact findByKey(Long key) throws NoSuchObjectException
	{
		// Delegates to the definition's lookup and casts the result; the checked
		// NoSuchObjectException is passed on to the caller.
		return (Contact)DEFINITION.findByKey(key);
	}

	/**
	 * @return "first last"
	 */
	@Override
	public String toDisplay()
	{
		// Each part is added only when present, and the first name brings its own trailing space.
		// Ann and Lee give "Ann Lee", a null first name gives "Lee", a null last name gives "Ann "
		// with the space kept, and both null give an empty string.
		return (getFirstName() == null ? "" : getFirstName() + " ") + (getLastName() == null ? "" : getLastName());
	}
}
