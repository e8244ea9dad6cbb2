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
	}
}
