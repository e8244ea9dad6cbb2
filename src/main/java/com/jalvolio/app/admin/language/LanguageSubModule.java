/*
 * Lists the languages in a table with name, language code and country code columns, built fresh on
 * each createTable call.
 */
package com.jalvolio.app.admin.language;

import com.jalvolio.i18n.Language;
import com.jalvolio.ui.module.ModuleWithSubModules;
import com.jalvolio.ui.module.table.TableSubModule;
import com.jalvolio.ui.table.BaseTable;

/**
 * The languages of the Administration module.
 */
public class LanguageSubModule extends TableSubModule
{
	private static final long serialVersionUID = 1L;

	public LanguageSubModule(ModuleWithSubModules module)
	{
		super(module, Language.DEFINITION);
	}

	@Override
	protected BaseTable createTable()
	{
		BaseTable table = new BaseTable(Language.DEFINITION);
		table.addColumn(Language.NAME);
		table.addColumn(Language.LANGUAGE_CODE);
		table.addColumn(Language.COUNTRY_CODE);
		// Gives the table the same resource bundle export action that LanguageForm carries.
		table.addDataAction(new LanguageResourceBundleExportAction());
		return table;
	}
}
