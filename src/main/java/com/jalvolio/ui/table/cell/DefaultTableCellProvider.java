package com.jalvolio.ui.table.cell;

import com.jalvolio.metadata.Attribute;
import com.jalvolio.ui.action.BaseActionListener;
import com.jalvolio.ui.form.FormMode;
import com.jalvolio.ui.form.control.FormControl;
import com.jalvolio.ui.table.BaseTable;
import com.jalvolio.ui.table.EditableTableRow;
import com.jalvolio.ui.table.ObjectTableRow;
import com.jalvolio.ui.table.TableMode;
import com.jalvolio.ui.table.TableRow;

import java.io.Serializable;

import nextapp.echo2.app.Color;
import nextapp.echo2.app.Component;
import nextapp.echo2.app.Insets;
import nextapp.echo2.app.event.ActionEvent;
import nextapp.echo2.app.layout.TableLayoutData;

/**
 * Makes the cells of a BaseTable: the text of a value (a link in the columns that open the row),
 * the edit controls of editable rows, and the header cells.
 */
public class DefaultTableCellProvider implements Serializable
{
	private static final Color ODD_ROW = new Color(0xf2f5f9);

	private final BaseTable _table;

	public DefaultTableCellProvider(BaseTable table)
	{
		_table = table;
	}

	/**
	 * @return the cell of the row's attribute: its edit control when the row is edited, else a
	 * 		TableCell with the formatted value
	 */
	public Component createTableCell(BaseTable table, int row, Attribute attribute)
	{
		TableRow tableRow = table.getRow(row);
		Component cell;
		if (tableRow instanceof EditableTableRow)
		{
			cell = ((EditableTableRow) tableRow).getControl(attribute);
		}
		else if (table.getMode() == TableMode.FORM_EDIT && tableRow instanceof ObjectTableRow && attribute.isEditable())
		{
			ObjectTableRow<?> objectRow = (ObjectTableRow<?>) tableRow;
			cell = objectRow.getControlsByAttribute().get(attribute);
			if (cell == null)
			{
				FormControl control = attribute.createDefaultControl();
				control.setMode(FormMode.EDIT);
				control.setValue(objectRow.getObject().getValue(attribute));
				objectRow.getControlsByAttribute().put(attribute, control);
				cell = control;
			}
		}
		else
		{
			TableCell text = new TableCell(tableRow.getFormattedValue(table.getColumnIndex(attribute)));
			if (table.isActionable(attribute))
			{
				text.setLink(true);
				text.addActionListener(new OpenRow(table, row, attribute));
			}
			else if (table.isRowSelectedByClick())
				text.addActionListener(new SelectRow(table, row));
			cell = text;
		}
		applyDefaultLayout(cell, row);
		((TableLayoutData) cell.getLayoutData()).setAlignment(table.getAlignment(attribute));
		return cell;
	}

	/**
	 * Gives the cell the insets and the background of its row (odd rows are shaded).
	 */
	public void applyDefaultLayout(Component component, int row)
	{
		TableLayoutData layout = new TableLayoutData();
		layout.setInsets(new Insets(5, 2));
		if (row % 2 == 1)
			layout.setBackground(ODD_ROW);
		component.setLayoutData(layout);
	}

	/**
	 * @return the header of an attribute's column: its label, sort arrows and quick search
	 */
	public TableHeaderCell createHeaderCell(BaseTable table, Attribute attribute, Object value)
	{
		return new TableHeaderCell(table, attribute, value);
	}

	/**
	 * @return the header of the row-selection column
	 */
	public Component createSelectAllHeaderCell(BaseTable table)
	{
		return new SelectAllHeaderCell(table);
	}

	/**
	 * Selects the row after a click on a cell's text, which the cell takes from the row.
	 */
	private static final class SelectRow implements BaseActionListener
	{
		private final BaseTable _table;
		private final int _row;

		private SelectRow(BaseTable table, int row)
		{
			_table = table;
			_row = row;
		}

		@Override
		public void actionPerformed(ActionEvent e)
		{
			_table.clickRow(_row);
		}
	}

	private static final class OpenRow implements BaseActionListener
	{
		private final BaseTable _table;
		private final int _row;
		private final Attribute _attribute;

		private OpenRow(BaseTable table, int row, Attribute attribute)
		{
			_table = table;
			_row = row;
			_attribute = attribute;
		}

		@Override
		public void actionPerformed(ActionEvent e)
		{
			_table.openRow(_row, _attribute);
		}
	}
}
