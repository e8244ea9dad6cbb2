package com.jalvolio.ui.form.group;

import com.jalvolio.ui.form.BaseForm;
import com.jalvolio.ui.form.control.FormControl;
import com.jalvolio.ui.misc.BaseAlignment;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import nextapp.echo2.app.Component;
import nextapp.echo2.app.Extent;
import nextapp.echo2.app.Grid;
import nextapp.echo2.app.Insets;
import nextapp.echo2.app.Label;
import nextapp.echo2.app.layout.GridLayoutData;

/**
 * Lays out controls in a grid of a number of columns, each a label and its control (or the
 * control alone when labels are not shown). Other components take a whole column.
 */
public class BasicControlGroup extends ControlGroup
{
	private final Grid _grid;
	private final int _columns;
	private final boolean _showLabels;
	private final BaseAlignment _alignment;
	private final List<Component> _components = new ArrayList<Component>();
	/** the column the next control goes in */
	private int _column;

	/**
	 * @param columns how many controls in a row
	 * @param showLabels whether each control's label goes before it
	 * @param alignment of the controls in their cells, or null
	 */
	public BasicControlGroup(BaseForm form, int columns, boolean showLabels, BaseAlignment alignment)
	{
		super(form);
		_columns = columns;
		_showLabels = showLabels;
		_alignment = alignment;
		_grid = new Grid(showLabels ? columns * 2 : columns);
		_grid.setInsets(new Insets(5, 2));
		add(_grid);
	}

	@Override
	public void addControl(Component control)
	{
		_components.add(control);
		if (_showLabels && control instanceof FormControl)
			_grid.add(layout(((FormControl)control).getLabelControl(), 1));
		_grid.add(layout(control, _showLabels && !(control instanceof FormControl) ? 2 : 1));
		_column = (_column + 1) % _columns;
	}

	private Component layout(Component c, int span)
	{
		GridLayoutData data = c.getLayoutData() instanceof GridLayoutData ? (GridLayoutData)c.getLayoutData() : new GridLayoutData();
		if (c.getLayoutData() == null && _alignment != null)
			data.setAlignment(_alignment);
		data.setColumnSpan(span);
		c.setLayoutData(data);
		return c;
	}

	@Override
	public void removeControl(Component control)
	{
		_components.remove(control);
		_grid.remove(control);
		if (control instanceof FormControl)
			_grid.remove(((FormControl)control).getLabelControl());
	}

	/**
	 * Ends the current row, if it has controls.
	 *
	 * @param fill true fills the rest of the row with empty cells; false stretches the last
	 * 		control over them
	 */
	@Override
	public void startNewRow(boolean fill)
	{
		if (_column == 0)
			return;
		int cells = (_columns - _column) * (_showLabels ? 2 : 1);
		if (fill)
		{
			for (int i = 0; i < cells; i++)
				_grid.add(new Label());
		}
		else
		{
			Component last = _grid.getComponent(_grid.getComponentCount() - 1);
			GridLayoutData data = (GridLayoutData)last.getLayoutData();
			data.setColumnSpan(data.getColumnSpan() + cells);
			last.setLayoutData(data);
		}
		_column = 0;
	}

	@Override
	public void setWidth(Extent width)
	{
		_grid.setWidth(width);
	}

	@Override
	public void removeAllControls()
	{
		_components.clear();
		_grid.removeAll();
		_column = 0;
	}

	@Override
	public Collection<FormControl> getControls()
	{
		List<FormControl> controls = new ArrayList<FormControl>();
		for (Component c : _components)
		{
			if (c instanceof FormControl)
				controls.add((FormControl)c);
		}
		return controls;
	}

	@Override
	public boolean isEmpty()
	{
		return _components.isEmpty();
	}
}
