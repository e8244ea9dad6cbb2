package com.jalvolio.model.attributes;

import com.jalvolio.metadata.Attribute;
import com.jalvolio.metadata.AttributePath;
import com.jalvolio.model.ApplicationAccount;

/**
 * Paths through an ApplicationAccount, e.g. LanguagePhrase.ownerAccount().companyName(). Each method gives the path one step further; attributes are read when it is called.
 */
public class ApplicationAccountAttributes extends AttributePath
{
	/**
	 * The root path, at a ApplicationAccount.
	 */
	public ApplicationAccountAttributes()
	{
	}

	/**
	 * The path left, then the step right, which leads to a ApplicationAccount.
	 */
	public ApplicationAccountAttributes(AttributePath left, Attribute right)
	{
		super(left, right);
	}

	public AttributePath id()
	{
		return step(ApplicationAccount.ID);
	}

	public AttributePath companyName()
	{
		return step(ApplicationAccount.COMPANY_NAME);
	}

	public AttributePath domainName()
	{
		return step(ApplicationAccount.DOMAIN_NAME);
	}
}
