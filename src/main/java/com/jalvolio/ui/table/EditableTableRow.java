package com.jalvolio.ui.table;

import com.jalvolio.metadata.Attribute;
import com.jalvolio.ui.form.BaseForm;
import com.jalvolio.ui.form.control.FormControl;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import nextapp.echo2.app.Component;

/**
 * A row whose cells are edit controls, made by the subclass the first time a cell shows.
 */
public abstract class EditableTableRow extends TableRow
{
	private final List<Object> _values = new ArrayList<Object>();
	private final Map<Attribute, Component> _controls = new HashMap<Attribute, Component>();
	private int _row;

	public EditableTableRow(BaseTable table, int row)
	{
		super(table);
		_row = row;
	}

	/**
	 * Appends the value of the next column.
	 */
	public void addValue(Object value)
	{
		_values.add(value);
	}

	@Override
	public Object getValue(int col)
	{
		return col < _values.size() ? _values.get(col) : null;
	}

	/**
	 * Sets the value, and the control of the column when it exists.
	 */
	@Override
	public void setValue(int col, Object value)
	{
		while (_values.size() <= col)
			_values.add(null);
		_values.set(col, value);
		Component control = _controls.get(getTable().getAttribute(col));
		if (control instanceof FormControl)
			((FormControl) control).setValue(value);
	}

	/**
	 * @return the row index in the table
	 */
	public int getRow()
	{
		return _row;
	}

	public void setRow(int row)
	{
		_row = row;
	}

	/**
	 * @return the edit control of the column, made on first use; a table inside a form makes it
	 * 		in the form's mode (later changes of mode reach it with the form's)
	 */
	public Component getControl(Attribute attribute)
	{
		Component control = _controls.get(attribute);
		if (control == null)
		{
			control = createControl(attribute);
			_controls.put(attribute, control);
			for (Component c = getTable().getParent(); c != null && control instanceof FormControl; c = c.getParent())
			{
				if (c instanceof BaseForm)
				{
					((FormControl) control).setMode(((BaseForm) c).getMode());
					break;
				}
			}
		}
		return control;
	}

	/**
	 * Copies the values of the made controls back into the row.
	 */
	void applyControls()
	{
		for (Map.Entry<Attribute, Component> entry : _controls.entrySet())
		{
			int col = getTable().getColumnIndex(entry.getKey());
			if (entry.getValue() instanceof FormControl && col >= 0)
			{
				while (_values.size() <= col)
					_values.add(null);
				_values.set(col, ((FormControl) entry.getValue()).getValue());
			}
		}
	}

	/**
	 * @return the controls made so far
	 */
	Collection<Component> getControls()
	{
		return _controls.values();
	}

	protected abstract Component createControl(Attribute attribute);
}
