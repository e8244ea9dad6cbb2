/*
 * A table sub-module for batch-upload definitions. Its content comes from createTable, which
 * builds a new BatchUploadDefinitionTable on each call.
 */
package com.jalvolio.app.admin.batchuploaddefinition;

import com.jalvolio.model.BatchUploadDefinition;
import com.jalvolio.ui.module.ModuleWithSubModules;
import com.jalvolio.ui.module.table.TableSubModule;
import com.jalvolio.ui.table.BaseTable;

/**
 * The batch-upload definitions, listed by BatchUploadDefinitionTable.
 */
public class BatchUploadDefinitionSubModule extends TableSubModule
{
	public BatchUploadDefinitionSubModule(ModuleWithSubModules module)
	{
		super(module, BatchUploadDefinition.DEFINITION);
	}

	@Override
	protected BaseTable createTable()
	{
		return new BatchUploadDefinitionTable();
	}
}
