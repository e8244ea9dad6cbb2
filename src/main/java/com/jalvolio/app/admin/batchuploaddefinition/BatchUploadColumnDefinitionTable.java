/*
 * Editable table of the column definitions of a batch upload definition. It relies on its owning
 * BatchUploadDefinitionForm, set through setBatchUploadDefinitionForm, which supplies the selected
 * business object class and processor. The custom cell provider turns the stored attribute name
 * into an attribute picker when editing and into a label when viewing. It caches the created
 * component in the row's controls map. A data action lets the user reorder rows after the current
 * edits are validated and applied.
 */
package com.jalvolio.app.admin.batchuploaddefinition;

import com.jalvolio.exception.ValidationException;
import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessageAdministration;
import com.jalvolio.metadata.Attribute;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.model.BatchUploadColumnDefinition;
import com.jalvolio.model.BatchUploadDefinition;
import com.jalvolio.or.Persistent;
import com.jalvolio.ui.ComponentFactory;
import com.jalvolio.ui.action.BaseActionListener;
import com.jalvolio.ui.button.BaseButton;
import com.jalvolio.ui.button.Buttons;
import com.jalvolio.ui.dialog.ErrorDialog;
import com.jalvolio.ui.dialog.MessageDialog;
import com.jalvolio.ui.misc.BaseLabel;
import com.jalvolio.ui.misc.PopupCollectionDialog;
import com.jalvolio.ui.misc.ReorderColumnsEditor;
import com.jalvolio.ui.misc.expression.AttributeControl;
import com.jalvolio.ui.misc.expression.AttributeSelectionMode;
import com.jalvolio.ui.table.BaseTable;
import com.jalvolio.ui.table.InternalTable;
import com.jalvolio.ui.table.ObjectTableRow;
import com.jalvolio.ui.table.TableMode;
import com.jalvolio.ui.table.TableRow;
import com.jalvolio.ui.table.cell.DefaultTableCellProvider;

import java.util.ArrayList;

import nextapp.echo2.app.Component;
import nextapp.echo2.app.event.ActionEvent;

public class BatchUploadColumnDefinitionTable extends BaseTable
{
    /**
     * Must be set before rows are added or attribute-name cells are built, because addRow and the
     * cell provider read the object class name through it.
     */
    private BatchUploadDefinitionForm _batchUploadDefinitionForm;

    public BatchUploadColumnDefinitionTable()
    {
        super(BatchUploadColumnDefinition.DEFINITION);
        addColumn(BatchUploadColumnDefinition.COLUMN_LABEL);
        addColumn(BatchUploadColumnDefinition.COLUMN_USAGE);
        addColumn(BatchUploadColumnDefinition.ATTRIBUTE_NAME);
        addColumn(BatchUploadColumnDefinition.DEFAULT_VALUE);

        BaseButton reorderColumns = new BaseButton(Message.REORDER_COLUMNS.append("..."));
        reorderColumns.setIconName("reorder-columns");
        reorderColumns.addActionListener(new BaseActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                doReorderColumns();
            }
        });
        addDataAction(reorderColumns);

        setCellProvider(new MyTableCellProvider(this));
    }

    /**
     * Validation comes first so invalid edits stop the reorder with an error message. applyChanges
     * then writes the controls into the row objects, so the editor reorders up-to-date objects.
     */
    private void doReorderColumns()
    {
        try
        {
            validateControls();
        }
        catch (ValidationException e)
        {
            new MessageDialog(Message.ERROR, e.getReason(), Buttons.OK).setVisible(true);
            return;
        }

        applyChanges();

        ArrayList<String> columns = new ArrayList<String>();
        ArrayList<Object> values = new ArrayList<Object>();

        // The editor gets a single column header, and one value per row, taken as objects from
        // index 0 to getTotalRowCount() minus one.
        columns.add(MessageAdministration.COLUMN_DEFINITION.getTranslatedText());

        for (int i = 0; i < getTotalRowCount(); i++)
            values.add(getObject(i));
        ReorderColumnsEditor editor = new ReorderColumnsEditor(columns, values, this);
        PopupCollectionDialog dialog = new PopupCollectionDialog(Message.REORDER_BATCH_UPLOAD_COLUMNS, 500, 300, editor);
        dialog.setVisible(true);
    }

    /**
     * A row is only added once a business object is selected, because the attribute picker in each
     * row is built from that class's definition.
     */
    @Override
    public void addRow(TableRow row)
    {
        if (_batchUploadDefinitionForm.getControl(BatchUploadDefinition.OBJECT_CLASS_NAME).getValue() == null)
        {
            new MessageDialog(Message.ERROR, Message.PLEASE_SELECT_THE_BUSINESS_OBJECT_TO_UPLOAD_DATA_FOR, Buttons.OK).setVisible(true);
            return;
        }
        super.addRow(row);
    }

    private static final class MyTableCellProvider extends DefaultTableCellProvider
    {
        private MyTableCellProvider(BaseTable table)
        {
            super(table);
        }

        @Override
        public Component createTableCell(BaseTable table, int row, Attribute attribute)
        {
            // In form edit mode, an attribute control already cached for the row is returned. This
            // keeps repeated rendering from discarding the user's pending selection.
            if (attribute == BatchUploadColumnDefinition.ATTRIBUTE_NAME && table.getMode() == TableMode.FORM_EDIT)
            {
                AttributeControl control = (AttributeControl) ((ObjectTableRow) table.getRow(row)).getControlsByAttribute().get(BatchUploadColumnDefinition.ATTRIBUTE_NAME);
                if (control != null)
                    return control;

                BatchUploadDefinitionForm batchForm = ((BatchUploadColumnDefinitionTable) table).getBatchUploadDefinitionForm();
                String objClassName = (String) batchForm.getControl(BatchUploadDefinition.OBJECT_CLASS_NAME).getValue();
                String processorClassName = batchForm.getBatchDefinitionProcessorControlValue();
                AttributeSelectionMode mode = AttributeSelectionMode.BATCH_UPLOAD;
                // Batch upload mode is the default. Only the HR batch processor class name
                // switches the attribute tree to HR batch upload mode.
                if (processorClassName != null)
                {
                    if ("com.jalvolio.app.mdm.user.HrBatchProcessor".equals(processorClassName))
                        mode = AttributeSelectionMode.HR_BATCH_UPLOAD;
                }
                control = new AttributeControl(
                        BusinessObjectDefinition.getInstance(objClassName),
                        ComponentFactory.getInstance().createAttributeTreeNodeChildFactory(mode)
                );
                Persistent object = table.getObject(row);
                Object value = object.getValue(attribute);
                // The stored value is an attribute name string, which is resolved to an Attribute
                // of the selected class for the control. If resolution throws, an error dialog is
                // shown and the raw value is still passed to setValue.
                if (value != null)
                {
                    try
                    {
                        value = BusinessObjectDefinition.getInstance(objClassName).getAttribute(value.toString());
                    }
                    catch (Exception e)
                    {
                        new ErrorDialog(e).setVisible(true);
                    }
                }
                control.setValue(value);
                ((ObjectTableRow) table.getRow(row)).getControlsByAttribute().put(BatchUploadColumnDefinition.ATTRIBUTE_NAME, control);
                return control;
            }

            else if (attribute == BatchUploadColumnDefinition.ATTRIBUTE_NAME && table.getMode() == TableMode.FORM_VIEW)
            {
                String objClassName = (String) ((BatchUploadColumnDefinitionTable) table).getBatchUploadDefinitionForm().getControl(BatchUploadDefinition.OBJECT_CLASS_NAME).getValue();
                Persistent object = table.getObject(row);
                Object value = object.getValue(attribute);
                BaseLabel tableCell = new BaseLabel(Message.NONE);
                if (value != null)
                {
                    value = BusinessObjectDefinition.getInstance(objClassName).getAttribute(value.toString());
                    tableCell.setText(new Message(value.toString()));
                }

                ((ObjectTableRow) table.getRow(row)).getControlsByAttribute().put(BatchUploadColumnDefinition.ATTRIBUTE_NAME, tableCell);
                return tableCell;
            }

            // Columns other than the attribute name, and other table modes, use the default cells.
            return super.createTableCell(table, row, attribute);
        }
    }

    public void setBatchUploadDefinitionForm(BatchUploadDefinitionForm batchUploadDefinitionForm)
    {
        _batchUploadDefinitionForm = batchUploadDefinitionForm;
    }

    public BatchUploadDefinitionForm getBatchUploadDefinitionForm()
    {
        return _batchUploadDefinitionForm;
    }

    @Override
    protected InternalTable rebuildInternalTable()
    {
        // Row selection and rollover highlighting are turned off on every rebuild, since rows here
        // are edited in place rather than picked.
        InternalTable internalTable = super.rebuildInternalTable();
        internalTable.setSelectionEnabled(false);
        internalTable.setRolloverEnabled(false);
        return internalTable;
    }
}
