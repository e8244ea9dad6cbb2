package com.jalvolio.ui.misc.expression;

import com.jalvolio.ui.form.control.SelectControl;

/**
 * The closing parentheses of an expression row: blank, ")", "))" or ")))".
 */
class RightParenthesesCellEditor extends SelectControl
{
	RightParenthesesCellEditor()
	{
		LeftParenthesesCellEditor.addOptions(this, ")", "))", ")))");
	}
}
