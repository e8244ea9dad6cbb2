/*
 * A table sub-module over Currency whose table is a CurrencyTable carrying one extra data action.
 */
package com.jalvolio.app.currency;

import com.jalvolio.app.currency.action.ActivateCurrencyAction;
import com.jalvolio.model.Currency;
import com.jalvolio.ui.module.ModuleWithSubModules;
import com.jalvolio.ui.module.table.TableSubModule;
import com.jalvolio.ui.table.BaseTable;

/**
 * The active currencies, with the action that activates inactive ones.
 */
public class CurrencySubModule extends TableSubModule
{
	public CurrencySubModule(ModuleWithSubModules module)
	{
		super(module, Currency.DEFINITION);
	}

	@Override
	protected BaseTable createTable()
	{
		BaseTable table = new CurrencyTable();
		// The action is attached to each new table, so every table createTable returns offers it.
		table.addDataAction(new ActivateCurrencyAction());
		return table;
	}
}
