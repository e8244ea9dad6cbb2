/*
 * Renders a BaseTable's rows as an Echo2 table, reading every count, value and cell from the
 * BaseTable instead of holding data itself. When the row-selection column shows, _offset shifts
 * each BaseTable column one model index to the right, so model column 0 holds check boxes; the
 * column model, the model and the renderer all apply that shift. update copies the BaseTable's
 * selection into the Echo2 selection model, and SelectionListener copies clicks back. The
 * _updating flag keeps that copy from looping.
 */
package com.jalvolio.ui.table;

import com.jalvolio.ui.action.BaseActionListener;
import com.jalvolio.ui.misc.BaseCheckBox;

import nextapp.echo2.app.Component;
import nextapp.echo2.app.Table;
import nextapp.echo2.app.event.ActionEvent;
import nextapp.echo2.app.event.ChangeEvent;
import nextapp.echo2.app.event.ChangeListener;
import nextapp.echo2.app.list.ListSelectionModel;
import nextapp.echo2.app.table.AbstractTableModel;
import nextapp.echo2.app.table.DefaultTableColumnModel;
import nextapp.echo2.app.table.TableCellRenderer;
import nextapp.echo2.app.table.TableColumn;

/**
 * The Echo2 table inside a BaseTable. Its cells come from the BaseTable's cell provider; a
 * multi-select table has a first column of check boxes headed by the select-all cell, a
 * single-select table selects a row by a click on it.
 */
public class InternalTable extends Table
{
	private final BaseTable _table;
	private final Model _model = new Model();
	/**
	 * Either 1 or 0. For example, with the check-box column showing, BaseTable column 2 becomes
	 * model index 3.
	 */
	private final int _offset;
	private boolean _updating;

	InternalTable(BaseTable table)
	{
		_table = table;
		_offset = table.isRowSelectionColumnShowing() ? 1 : 0;
		// Stops Echo2 from rebuilding the columns from the model, which would discard the
		// hand-built column model and its shifted indexes.
		setAutoCreateColumnsFromModel(false);
		setModel(_model);
		DefaultTableColumnModel columns = new DefaultTableColumnModel();
		if (_offset == 1)
			columns.addColumn(new TableColumn(0));
		for (int i = 0; i < table.getColumnCount(); i++)
		{
			TableColumn column = table.getColumn(table.getAttribute(i));
			column.setModelIndex(i + _offset);
			columns.addColumn(column);
		}
		setColumnModel(columns);
		Renderer renderer = new Renderer();
		setDefaultRenderer(Object.class, renderer);
		setDefaultHeaderRenderer(renderer);
		// Echo2's own click selection is enabled only when there is no check-box column and the
		// table is selectable.
		setSelectionEnabled(_offset == 0 && table.isSelectable());
		getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		getSelectionModel().addChangeListener(new SelectionListener());
		if (table.getMode() == TableMode.POPUP_LIST)
			addActionListener(new RowListener());
		setWidth(new nextapp.echo2.app.Extent(100, nextapp.echo2.app.Extent.PERCENT));
		update();
	}

	/**
	 * Draws the cells again and shows the table's selection.
	 */
	void update()
	{
		// While the flag is set, SelectionListener ignores the changes made here; finally resets
		// it even if a step throws.
		_updating = true;
		try
		{
			getSelectionModel().clearSelection();
			for (int i = 0; i < _table.getRowCount(); i++)
			{
				if (_table.isSelected(i))
					getSelectionModel().setSelectedIndex(i, true);
			}
			// Makes Echo2 render every cell again, so the cells and check boxes show the current
			// rows.
			_model.fireTableDataChanged();
		}
		finally
		{
			_updating = false;
		}
	}

	private final class Model extends AbstractTableModel
	{
		@Override
		public int getColumnCount()
		{
			return _table.getColumnCount() + _offset;
		}

		@Override
		public int getRowCount()
		{
			return _table.getRowCount();
		}

		@Override
		public Object getValueAt(int column, int row)
		{
			// The check-box column carries no value. Other columns shift back by the offset to the
			// BaseTable column.
			return column < _offset ? null : _table.getRow(row).getValue(column - _offset);
		}
	}

	private final class Renderer implements TableCellRenderer
	{
		@Override
		public Component getTableCellRendererComponent(Table table, Object value, int column, int row)
		{
			// In the check-box column, the header row gets the select-all cell and each body row
			// gets a fresh check box.
			if (column < _offset)
				return row == HEADER_ROW ? _table.getSelectAllHeaderCell() : createCheckBox(row);
			if (row == HEADER_ROW)
				return _table.getHeaderCell(_table.getAttribute(column - _offset), value);
			return _table.getCellProvider().createTableCell(_table, row, _table.getAttribute(column - _offset));
		}
	}

	private Component createCheckBox(final int row)
	{
		final BaseCheckBox box = new BaseCheckBox();
		// Shows the row's selection as it is at render time. Ticking the box writes it back
		// through setRowSelected.
		box.setSelected(_table.isSelected(row));
		box.addActionListener(new BaseActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				_table.setRowSelected(row, box.isSelected());
			}
		});
		_table.getCellProvider().applyDefaultLayout(box, row);
		return box;
	}

	/**
	 * A click on a row selects it.
	 */
	private final class SelectionListener implements ChangeListener
	{
		@Override
		public void stateChanged(ChangeEvent e)
		{
			// Skips changes made inside update, and skips an empty selection, where the minimum
			// index is -1.
			if (!_updating && getSelectionModel().getMinSelectedIndex() >= 0)
				_table.setRowSelected(getSelectionModel().getMinSelectedIndex(), true);
		}
	}

	/**
	 * A click on a row of a pick list chooses it.
	 */
	private final class RowListener implements BaseActionListener
	{
		@Override
		public void actionPerformed(ActionEvent e)
		{
			// In a pick list, a click counts as a choice only once some row is selected.
			if (_table.getSelectionCount() > 0)
				_table.fireActionPerformed();
		}
	}
}
