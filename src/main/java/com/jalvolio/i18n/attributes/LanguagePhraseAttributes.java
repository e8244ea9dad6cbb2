package com.jalvolio.i18n.attributes;

import com.jalvolio.i18n.LanguagePhrase;
import com.jalvolio.metadata.Attribute;
import com.jalvolio.metadata.AttributePath;
import com.jalvolio.model.attributes.ApplicationAccountAttributes;
import com.jalvolio.model.attributes.ApplicationUserAttributes;

/**
 * Paths through a LanguagePhrase. Each method gives the path one step further; attributes are read when it is called.
 */
public class LanguagePhraseAttributes extends AttributePath
{
	/**
	 * The root path, at a LanguagePhrase.
	 */
	public LanguagePhraseAttributes()
	{
	}

	/**
	 * The path left, then the step right, which leads to a LanguagePhrase.
	 */
	public LanguagePhraseAttributes(AttributePath left, Attribute right)
	{
		super(left, right);
	}

	public LanguageAttributes language()
	{
		return new LanguageAttributes(this, LanguagePhrase.LANGUAGE);
	}

	public ApplicationAccountAttributes ownerAccount()
	{
		return new ApplicationAccountAttributes(this, LanguagePhrase.OWNER_ACCOUNT);
	}

	public ApplicationUserAttributes createdBy()
	{
		return new ApplicationUserAttributes(this, LanguagePhrase.CREATED_BY);
	}
}
