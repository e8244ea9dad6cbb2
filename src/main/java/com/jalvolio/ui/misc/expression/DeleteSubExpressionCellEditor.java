package com.jalvolio.ui.misc.expression;

/**
 * A "×" button in an expression row: deletes the row (the last row left is cleared instead).
 */
class DeleteSubExpressionCellEditor extends NewSubExpressionCellEditor
{
	DeleteSubExpressionCellEditor(ExpressionEditor editor, SubExpressionTableRow row)
	{
		super(editor, row, "\u00d7");
	}

	@Override
	protected void doClick()
	{
		_editor.deleteSubExpression(_row.getRow());
	}
}
