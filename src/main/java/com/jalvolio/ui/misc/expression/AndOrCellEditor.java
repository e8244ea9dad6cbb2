package com.jalvolio.ui.misc.expression;

import com.jalvolio.metadata.Attribute;
import com.jalvolio.ui.form.control.SelectControl;
import com.jalvolio.ui.table.EditableTableRow;

/**
 * The AND or OR that joins an expression row to the next one (blank is null). Choosing one on
 * the last row adds a new row.
 */
class AndOrCellEditor extends SelectControl
{
	AndOrCellEditor(final ExpressionEditor editor, final int row)
	{
		LeftParenthesesCellEditor.addOptions(this, "AND", "OR");
		addActionListener(e -> editor.andOrChanged(findRow(editor, row), (String)getValue()));
	}

	/**
	 * @return the row that holds this control now (rows move as others are added or deleted), or
	 * 		the row it was made for
	 */
	private int findRow(ExpressionEditor editor, int row)
	{
		Attribute column = editor.getAttribute(5);
		for (int i = 0; i < editor.getRowCount(); i++)
		{
			if (((EditableTableRow)editor.getRow(i)).getControl(column) == this)
				return i;
		}
		return row;
	}
}
