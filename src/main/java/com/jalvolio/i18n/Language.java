/*
 * Attribute values live in the persistent object's attribute store and are reached through
 * Attribute handles looked up once from the definition registered under this class's name;
 * getLocale turns the stored codes into a Locale.
 */
package com.jalvolio.i18n;

import com.jalvolio.metadata.Attribute;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.metadata.MetadataManager;
import com.jalvolio.or.NoSuchObjectException;
import com.jalvolio.or.ObjectQuery;
import com.jalvolio.or.Persistent;

import java.util.Locale;

/**
 * A language the application can be shown in.
 */
public class Language extends Persistent
{
	/**
	 * Set at class load before the Attribute fields below, which call getAttribute on it in
	 * textual order.
	 */
	public static final BusinessObjectDefinition<Language> DEFINITION = (BusinessObjectDefinition)
			MetadataManager.getInstance().getType(Language.class.getName());

	public static final Attribute ID = DEFINITION.getAttribute("id");
	public static final Attribute NAME = DEFINITION.getAttribute("name");
	public static final Attribute LANGUAGE_CODE = DEFINITION.getAttribute("languageCode");
	public static final Attribute COUNTRY_CODE = DEFINITION.getAttribute("countryCode");

	protected Language()
	{
	}

	public Long getId()
	{
		return (Long)getValue(ID, false);
	}

	public String getName()
	{
		return (String)getValue(NAME, false);
	}

	public void setName(String name)
	{
		setValue(NAME, name, false);
	}

	public String getLanguageCode()
	{
		return (String)getValue(LANGUAGE_CODE, false);
	}

	public void setLanguageCode(String languageCode)
	{
		setValue(LANGUAGE_CODE, languageCode, false);
	}

	public String getCountryCode()
	{
		return (String)getValue(COUNTRY_CODE, false);
	}

	public void setCountryCode(String countryCode)
	{
		setValue(COUNTRY_CODE, countryCode, false);
	}

	public static ObjectQuery<Language> select()
	{
		return new ObjectQuery<Language>(DEFINITION);
	}

	/**
	 * @return the object with the key, also when logically deleted
	 */
	public static Language findByKey(Long key) throws NoSuchObjectException
	{
		return (Language)DEFINITION.findByKey(key);
	}

	/**
	 * @return the locale of the language and country codes
	 */
	public Locale getLocale()
	{
		// A null country code becomes "", so codes "fr" and null give a locale with no country;
		// the language code is passed as is, and the Locale constructor throws
		// NullPointerException when it is null.
		return new Locale(getLanguageCode(), getCountryCode() == null ? "" : getCountryCode());
	}
}
