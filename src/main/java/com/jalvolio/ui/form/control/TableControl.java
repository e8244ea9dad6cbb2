package com.jalvolio.ui.form.control;

import com.jalvolio.i18n.Message;
import com.jalvolio.metadata.ControlType;
import com.jalvolio.or.Persistent;
import com.jalvolio.ui.table.BaseTable;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import nextapp.echo2.app.Extent;

/**
 * A control whose widget is a table; its value is the list of objects in the table.
 */
public class TableControl extends FormControl
{
	private final BaseTable _table;
	private Extent _width;

	public TableControl(BaseTable table, Message label, boolean required)
	{
		super(ControlType.CUSTOM, table, label, required);
		_table = table;
	}

	public BaseTable getTable()
	{
		return _table;
	}

	/**
	 * Fills the table with the objects of a collection (empties it for null).
	 */
	@Override
	protected void setControlValue(Object value)
	{
		_table.reset();
		if (value != null)
		{
			for (Object object : (Collection<?>)value)
				_table.addObject((Persistent)object);
		}
	}

	@Override
	protected Object getControlValue()
	{
		List<Persistent> objects = new ArrayList<Persistent>();
		for (int row = 0; row < _table.getRowCount(); row++)
			objects.add(_table.getObject(row));
		return objects.isEmpty() ? null : objects;
	}

	@Override
	public void setWidth(Extent width)
	{
		_width = width;
	}

	@Override
	public Extent getWidth()
	{
		return _width;
	}
}
