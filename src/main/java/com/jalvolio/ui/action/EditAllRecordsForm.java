package com.jalvolio.ui.action;

import com.jalvolio.exception.RMException;
import com.jalvolio.i18n.Message;
import com.jalvolio.metadata.Attribute;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.or.ObjectQuery;
import com.jalvolio.or.PersistenceService;
import com.jalvolio.or.Persistent;
import com.jalvolio.ui.form.FormDialog;
import com.jalvolio.ui.form.FormMode;
import com.jalvolio.ui.form.PlainForm;
import com.jalvolio.ui.form.control.FormControl;
import com.jalvolio.ui.form.control.SelectControl;
import com.jalvolio.ui.form.group.ControlGroup;
import com.jalvolio.ui.table.BaseTable;

import java.util.Collection;

/**
 * Sets one attribute to one value on many objects of a table at once: the selected rows of its
 * page, or every row of its view when none is selected. The attributes offered are the editable
 * ones that are not keys or collections and that the metadata does not keep out (edit-all 2).
 */
public class EditAllRecordsForm extends PlainForm
{
	private final BaseTable _table;
	private final BusinessObjectDefinition<? extends Persistent> _bod;
	private final ControlGroup _group;
	final SelectControl _attribute = new SelectControl(new Message("Attribute"), true);
	FormControl _value;

	public EditAllRecordsForm(BaseTable table)
	{
		_table = table;
		_bod = table.getBusinessObjectDefinition();
		setTitle(new Message("Edit All {0}").args(_bod.getPlural()));
		_group = addGroup(getTitle(), 1);
		for (Attribute attribute : _bod.getAttributes())
		{
			if (attribute.isEditable() && !attribute.isPartOfKey() && !attribute.isCollection() && attribute.getEditAllSetting() != 2
					&& !attribute.getName().equals(Persistent.RECORD_STATE))
				_attribute.addOption(attribute.getName(), attribute.getFormLabel());
		}
		_attribute.addActionListener(e -> showValueControl());
		addControl(_attribute);
		addDataAction(new SaveAction());
		setMode(FormMode.EDIT);
	}

	/**
	 * Shows the control of the chosen attribute, for its new value.
	 */
	private void showValueControl()
	{
		if (_value != null)
			_group.removeControl(_value);
		_value = _attribute.getValue() == null ? null : _bod.getAttribute((String)_attribute.getValue()).createDefaultControl();
		if (_value != null)
			addControl(_value);
	}

	/**
	 * Gives every object the value, commits them together, shows the table again and closes the
	 * form's dialog.
	 */
	@Override
	public void saveChanges() throws RMException
	{
		validateControls();
		Attribute attribute = _bod.getAttribute((String)_attribute.getValue());
		Collection<Persistent> objects;
		if (_table.getSelectionIntervals().isEmpty())
		{
			ObjectQuery<? extends Persistent> query = _table.getDefaultQuery().copy();
			query.setPageSize(0);
			objects = (Collection<Persistent>)query.execute();
		}
		else
			objects = DataAction.getSelectedObjects(_table);
		PersistenceService ps = PersistenceService.getInstance();
		for (Persistent object : objects)
		{
			object.setValue(attribute, _value.getValue());
			ps.saveOrUpdate(object);
		}
		ps.commit();
		_table.refresh();
		FormDialog dialog = getFormDialog();
		if (dialog != null)
			dialog.closeFormAfterSave(this);
	}
}
