package com.jalvolio.ui.action;

import com.jalvolio.i18n.Message;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.or.Persistent;
import com.jalvolio.ui.form.BaseForm;
import com.jalvolio.ui.image.BaseImage;
import com.jalvolio.ui.table.BaseTable;
import com.jalvolio.ui.table.TableRowInterval;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * An action on business objects: the selected rows of the table it is shown in, or the object of
 * its form. It is shown in tables, on forms, or both.
 */
public abstract class DataAction extends AbstractAction
{
	private final BusinessObjectDefinition<? extends Persistent> _bod;
	private final boolean _inTables;
	private final boolean _onForms;
	private BaseTable _table;
	private BaseForm _form;

	public DataAction(BusinessObjectDefinition<? extends Persistent> bod, Message text, Message description, BaseImage icon,
		boolean inTables, boolean onForms)
	{
		super(text, description, icon);
		_bod = bod;
		_inTables = inTables;
		_onForms = onForms;
	}

	public DataAction(Message text, Message description, BaseImage icon, boolean inTables, boolean onForms)
	{
		this(null, text, description, icon, inTables, onForms);
	}

	/**
	 * @return the definition of the objects acted on: the one given, else that of the table or form
	 */
	public BusinessObjectDefinition getBusinessObjectDefinition()
	{
		if (_bod != null)
			return _bod;
		if (_table != null)
			return _table.getBusinessObjectDefinition();
		return _form == null || _form.getObject() == null ? null : _form.getObject().getDefinition();
	}

	public boolean isShownInTables()
	{
		return _inTables;
	}

	public boolean isShownOnForms()
	{
		return _onForms;
	}

	public BaseTable getTable()
	{
		return _table;
	}

	/**
	 * Shows the action in the table; it then acts on the table's selected rows.
	 */
	public void setTable(BaseTable table)
	{
		_table = table;
		resetState();
	}

	public BaseForm getForm()
	{
		return _form;
	}

	/**
	 * Shows the action on the form; it then acts on the form's object.
	 */
	public void setForm(BaseForm form)
	{
		_form = form;
		resetState();
	}

	/**
	 * @return the selected objects of the table's page, or the form's object
	 */
	public Collection<Persistent> getSelectedObjects()
	{
		List<Persistent> objects = new ArrayList<Persistent>();
		if (_form != null)
		{
			if (_form.getObject() != null)
				objects.add(_form.getObject());
		}
		else if (_table != null)
		{
			for (TableRowInterval interval : _table.getSelectionIntervals())
			{
				for (int i = interval.getFirstRow(); i <= interval.getLastRow(); i++)
					objects.add(_table.getObject(i));
			}
		}
		return objects;
	}

	/**
	 * Enabled when there is something to act on: a selected row, or the form's object.
	 */
	@Override
	public void resetState()
	{
		setEnabled(!getSelectedObjects().isEmpty());
	}
}
