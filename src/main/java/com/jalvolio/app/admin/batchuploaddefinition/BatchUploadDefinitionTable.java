package com.jalvolio.app.admin.batchuploaddefinition;

import com.jalvolio.app.admin.batchupload.action.ImportBatchUploadDefinitionAction;
import com.jalvolio.model.BatchUploadDefinition;
import com.jalvolio.ui.table.BaseTable;

/**
 * The batch-upload definitions, with the import of a new one from a sample file; the default
 * table of BatchUploadDefinition.
 */
public class BatchUploadDefinitionTable extends BaseTable
{
	public BatchUploadDefinitionTable()
	{
		super(BatchUploadDefinition.DEFINITION);
		addDataAction(com.jalvolio.ui.ComponentFactory.getInstance().createExportAction());
		addColumn(BatchUploadDefinition.DEFINITION_NAME);
		addColumn(BatchUploadDefinition.OBJECT_CLASS_NAME);
		addColumn(BatchUploadDefinition.PROCESSOR_CLASS_NAME);
		addDataAction(new ImportBatchUploadDefinitionAction(this));
	}
}
