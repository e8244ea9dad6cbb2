package com.jalvolio.app.security.role;

import com.jalvolio.app.module.AdministrationModule;
import com.jalvolio.bpm.BusinessProcess;
import com.jalvolio.bpm.BusinessProcessStep;
import com.jalvolio.i18n.Language;
import com.jalvolio.i18n.LanguagePhrase;
import com.jalvolio.job.Job;
import com.jalvolio.model.ApplicationAccount;
import com.jalvolio.model.ApplicationUser;
import com.jalvolio.model.BatchUploadColumnDefinition;
import com.jalvolio.model.BatchUploadDefinition;
import com.jalvolio.model.City;
import com.jalvolio.model.Contact;
import com.jalvolio.model.Currency;
import com.jalvolio.model.ExchangeRate;
import com.jalvolio.model.Reference;
import com.jalvolio.model.metadata.AdfGroup;
import com.jalvolio.security.Group;
import com.jalvolio.security.Role;

/**
 * The Administrator role: the Administration module (its default module) and the objects an
 * account's administrator keeps: users, contacts, cities, currencies, references, languages, groups,
 * batch-upload definitions, processes and workflows, jobs.
 */
public class AdministratorRole extends Role
{
	private static final long serialVersionUID = 1L;

	public static final String NAME = "Administrator";

	public AdministratorRole()
	{
		this(NAME);
	}

	/**
	 * A role that grants what an administrator may do and what grantModules and grantObjects
	 * add.
	 */
	public AdministratorRole(String name)
	{
		super(name);
		grantModules();
		grantObjects();
	}

	protected void grantModules()
	{
		AdministrationModule admin = new AdministrationModule();
		grantModule(admin);
		setDefaultModule(admin);
	}

	protected void grantObjects()
	{
		grantCRUD(ApplicationUser.DEFINITION);
		grantCRUD(Contact.DEFINITION);
		grantCRUD(Currency.DEFINITION);
		grantCRUD(ExchangeRate.DEFINITION);
		grantCRUD(Reference.DEFINITION);
		grantCRUD(Language.DEFINITION);
		grantCRUD(LanguagePhrase.DEFINITION);
		grantCRUD(AdfGroup.DEFINITION);
		grantRead(ApplicationAccount.DEFINITION);
		grantCRUD(BusinessProcess.DEFINITION);
		grantCRUD(BusinessProcessStep.DEFINITION);
		grantCRUD(City.DEFINITION);
		grantCRUD(Group.DEFINITION);
		grantCRUD(BatchUploadDefinition.DEFINITION);
		grantCRUD(BatchUploadColumnDefinition.DEFINITION);
		grantCRUD(Job.DEFINITION);
	}
}
