package com.jalvolio.i18n.attributes;

import com.jalvolio.i18n.Language;
import com.jalvolio.metadata.Attribute;
import com.jalvolio.metadata.AttributePath;

/**
 * Paths through a Language, e.g. LanguagePhrase.language().languageCode(). Each method gives the path one step further; attributes are read when it is called.
 */
public class LanguageAttributes extends AttributePath
{
	/**
	 * The root path, at a Language.
	 */
	public LanguageAttributes()
	{
	}

	/**
	 * The path left, then the step right, which leads to a Language.
	 */
	public LanguageAttributes(AttributePath left, Attribute right)
	{
		super(left, right);
	}

	public AttributePath id()
	{
		return step(Language.ID);
	}

	public AttributePath name()
	{
		return step(Language.NAME);
	}

	public AttributePath languageCode()
	{
		return step(Language.LANGUAGE_CODE);
	}

	public AttributePath countryCode()
	{
		return step(Language.COUNTRY_CODE);
	}
}
