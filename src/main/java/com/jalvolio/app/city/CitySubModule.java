/*
 * A table sub-module over the City definition whose table comes from createTable as a new
 * CityTable on each call.
 */
package com.jalvolio.app.city;

import com.jalvolio.model.City;
import com.jalvolio.ui.module.ModuleWithSubModules;
import com.jalvolio.ui.module.table.TableSubModule;
import com.jalvolio.ui.table.BaseTable;

/**
 * The cities, listed by CityTable.
 */
public class CitySubModule extends TableSubModule
{
	public CitySubModule(ModuleWithSubModules module)
	{
		super(module, City.DEFINITION);
	}

	@Override
	protected BaseTable createTable()
	{
		return new CityTable();
	}
}
