/*
 * Builds the Administration module. The constructor creates each sub-module with this module
 * passed in, in the order written below. None of the instances is kept in a field here.
 */
package com.jalvolio.app.module;

import com.jalvolio.i18n.MessageAdministration;
import com.jalvolio.ui.module.ModuleWithSubModules;

/**
 * The Administration module, granted by the administrator roles. Its sub-modules are the
 * administration screens.
 */
public class AdministrationModule extends ModuleWithSubModules
{
	private static final long serialVersionUID = 1L;

	public AdministrationModule()
	{
		super(MessageAdministration.ADMINISTRATION);
		new com.jalvolio.app.city.CitySubModule(this);
		new com.jalvolio.app.admin.reference.ReferenceSubModule(this);
		new com.jalvolio.app.currency.CurrencySubModule(this);
		// Groups and roles use the same sub-module class, told apart by GroupType.
		new com.jalvolio.app.admin.group.GroupSubModule(this, com.jalvolio.security.Group.GroupType.GROUP);
		new com.jalvolio.app.admin.group.GroupSubModule(this, com.jalvolio.security.Group.GroupType.ROLE);
		new com.jalvolio.app.admin.language.LanguageSubModule(this);
		new com.jalvolio.app.admin.batchuploaddefinition.BatchUploadDefinitionSubModule(this);
		new com.jalvolio.app.user.UserSubModule(this);
		new com.jalvolio.app.contact.ContactSubModule(this);
		new com.jalvolio.app.admin.settings.SettingsSubModule(this);
		// Created twice, with false and then true; the flag is all that separates the two
		// instances.
		new com.jalvolio.app.admin.bpm.BusinessProcessSubModule(this, false);
		new com.jalvolio.app.admin.bpm.BusinessProcessSubModule(this, true);
		new com.jalvolio.app.admin.job.JobSubModule(this);
		// One SystemSubModule per screen constant (clusters, events, backups), in that order.
		new com.jalvolio.app.admin.system.SystemSubModule(this, com.jalvolio.app.admin.system.SystemSubModule.CLUSTERS);
		new com.jalvolio.app.admin.system.SystemSubModule(this, com.jalvolio.app.admin.system.SystemSubModule.EVENTS);
		new com.jalvolio.app.admin.system.SystemSubModule(this, com.jalvolio.app.admin.system.SystemSubModule.BACKUPS);
	}
}
