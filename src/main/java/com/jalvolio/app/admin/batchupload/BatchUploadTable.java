package com.jalvolio.app.admin.batchupload;

import com.jalvolio.model.BatchUpload;
import com.jalvolio.ui.action.RefreshAction;
import com.jalvolio.ui.table.BaseTable;

/**
 * The files uploaded through batch-upload definitions, with their counts; the default table of
 * BatchUpload. Uploads are a history, so it offers no insert or delete.
 */
public class BatchUploadTable extends BaseTable
{
	public BatchUploadTable()
	{
		super(BatchUpload.DEFINITION);
		addColumn(BatchUpload.CREATION_DATE);
		addColumn(BatchUpload.FILE_NAME);
		addColumn(BatchUpload.CREATED_BY);
		addColumn(BatchUpload.INSERTS_COUNT);
		addColumn(BatchUpload.UPDATES_COUNT);
		addColumn(BatchUpload.INSERT_ERRORS_COUNT);
		addColumn(BatchUpload.UPDATE_ERRORS_COUNT);
		removeAllDataActions();
		addDataAction(new RefreshAction());
	}
}
