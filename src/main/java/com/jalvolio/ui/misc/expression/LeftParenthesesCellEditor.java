package com.jalvolio.ui.misc.expression;

import com.jalvolio.i18n.Message;
import com.jalvolio.ui.form.FormMode;
import com.jalvolio.ui.form.control.SelectControl;

/**
 * The opening parentheses of an expression row: blank, "(", "((" or "(((".
 */
class LeftParenthesesCellEditor extends SelectControl
{
	LeftParenthesesCellEditor()
	{
		addOptions(this, "(", "((", "(((");
	}

	/**
	 * Offers the texts, after the blank option, and shows the control for editing.
	 */
	static void addOptions(SelectControl control, String... options)
	{
		for (String option : options)
			control.addOption(option, new Message(option));
		control.setMode(FormMode.EDIT);
	}
}
