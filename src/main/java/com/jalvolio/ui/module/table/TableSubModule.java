package com.jalvolio.ui.module.table;

import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.or.Persistent;
import com.jalvolio.ui.module.ModuleWithSubModules;
import com.jalvolio.ui.module.SubModule;

import nextapp.echo2.app.Component;

/**
 * A sub-module that shows a table of one kind of business object, named by its plural.
 */
public abstract class TableSubModule extends SubModule {

	private static final long serialVersionUID = 1L;

	/**
	 * _definition
	 */
	private final BusinessObjectDefinition<? extends Persistent> _definition;

	/**
	 * _allVisible
	 */
	private boolean _allVisible = true;

	public TableSubModule(ModuleWithSubModules module, BusinessObjectDefinition<? extends Persistent> definition) {
		super(module, definition.getPlural());
		_definition = definition;
	}

	public BusinessObjectDefinition<? extends Persistent> getBusinessObjectDefinition() {
		return _definition;
	}

	/**
	 * setAllVisible
	 *
	 * @param allVisible whether the table offers the view of all objects
	 */
	public void setAllVisible(boolean allVisible) {
		_allVisible = allVisible;
	}

	public boolean isAllVisible() {
		return _allVisible;
	}

	/**
	 * createTable
	 *
	 * @return a new table for the current session
	 */
	protected abstract Component createTable();

	@Override
	public Component createContent() {
		Component table = createTable();
		if (table instanceof com.jalvolio.ui.table.BaseTable) {
			((com.jalvolio.ui.table.BaseTable) table).setAllVisible(_allVisible);
		}
		return table;
	}
}
