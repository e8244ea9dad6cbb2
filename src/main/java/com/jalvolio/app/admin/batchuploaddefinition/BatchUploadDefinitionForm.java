package com.jalvolio.app.admin.batchuploaddefinition;

import com.jalvolio.app.admin.batchupload.action.BatchUploadAction;
import com.jalvolio.app.admin.batchupload.action.UploadBatchFileAction;
import com.jalvolio.i18n.Message;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.model.BatchUpload;
import com.jalvolio.model.BatchUploadColumnDefinition;
import com.jalvolio.model.BatchUploadDefinition;
import com.jalvolio.or.ObjectQuery;
import com.jalvolio.or.PersistenceException;
import com.jalvolio.or.PersistenceService;
import com.jalvolio.or.Persistent;
import com.jalvolio.or.SortDirection;
import com.jalvolio.ui.form.BaseForm;
import com.jalvolio.ui.form.FormMode;
import com.jalvolio.ui.form.control.FormControl;
import com.jalvolio.ui.form.control.SelectControl;
import com.jalvolio.ui.form.group.TableControlGroup;
import com.jalvolio.ui.table.TableMode;
import com.jalvolio.ui.table.TableRow;

import java.util.ArrayList;

/**
 * A batch-upload definition: its name, the business object it uploads (chosen among the
 * uploadable ones), its batch processor and the table of its column definitions, saved in the
 * table's order; the uploads made through it on a tab, newest first, and Upload... of a file.
 */
public class BatchUploadDefinitionForm extends BaseForm
{
	private final FormControl _processorControl;
	private final BatchUploadColumnDefinitionTable _columns = new BatchUploadColumnDefinitionTable();

	public BatchUploadDefinitionForm()
	{
		super(BatchUploadDefinition.DEFINITION);
		addDataAction(com.jalvolio.ui.ComponentFactory.getInstance().createExportAction());
		addDataAction(new UploadBatchFileAction());
		addGroup(Message.GENERAL_INFO);
		addControl(BatchUploadDefinition.DEFINITION_NAME);
		SelectControl objects = new SelectControl(Message.BUSINESS_OBJECT, true);
		for (BusinessObjectDefinition bod : BatchUploadAction.getBatchUploadableObjects())
			objects.addOption(bod.getClassName(), bod.getName());
		addControl(BatchUploadDefinition.OBJECT_CLASS_NAME, objects);
		_processorControl = addControl(BatchUploadDefinition.PROCESSOR_CLASS_NAME);
		_columns.setBatchUploadDefinitionForm(this);
		_columns.setPageSize(0);
		addGroup(new TableControlGroup(this, _columns));
		addRelatedTab(new BatchUploadTab(BatchUploadDefinition.BATCH_UPLOADS, BatchUpload.CREATION_DATE, SortDirection.DESCENDING));
	}

	/**
	 * @return the class name of the batch processor entered, or null
	 */
	public String getBatchDefinitionProcessorControlValue()
	{
		return (String)_processorControl.getValue();
	}

	/**
	 * Also shows the stored column definitions again, with edit controls in EDIT mode.
	 */
	@Override
	public void setMode(FormMode mode)
	{
		super.setMode(mode);
		if (_object == null)
			return;
		_columns.setMode(mode == FormMode.EDIT ? TableMode.FORM_EDIT : TableMode.FORM_VIEW);
		if (!_object.isSaved())
			_columns.setRows(new ArrayList<TableRow>());
		else
		{
			_columns.setRowLevelSecurity(new ObjectQuery<BatchUploadColumnDefinition>(BatchUploadColumnDefinition.DEFINITION)
					.where(BatchUploadColumnDefinition.BATCH_UPLOAD_DEFINITION.isEqualTo(_object)).orderBy(BatchUploadColumnDefinition.COLUMN_ORDER));
			_columns.executeDefaultQuery();
		}
	}

	@Override
	public void applyChanges()
	{
		super.applyChanges();
		_columns.applyChanges();
	}

	/**
	 * Saves the column definitions with the definition, numbered in the table's order.
	 */
	@Override
	public void commitChanges() throws PersistenceException
	{
		PersistenceService ps = PersistenceService.getInstance();
		ps.saveOrUpdate(_object);
		for (int i = 0; i < _columns.getRowCount(); i++)
		{
			Persistent column = _columns.getObject(i);
			column.setValue(BatchUploadColumnDefinition.BATCH_UPLOAD_DEFINITION, _object);
			column.setValue(BatchUploadColumnDefinition.COLUMN_ORDER, i);
			ps.saveOrUpdate(column);
		}
		super.commitChanges();
	}
}
