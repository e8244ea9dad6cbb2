package com.jalvolio.ui.table;

import com.jalvolio.i18n.Message;
import com.jalvolio.ui.button.Buttons;
import com.jalvolio.ui.dialog.BaseDialog;

/**
 * A modal dialog showing a table, titled by the plural of its objects. Being modal, it takes the
 * input even when it opens over a modal form.
 */
public class TableDialog extends BaseDialog
{
	public TableDialog(BaseTable table, int width, int height, Buttons buttons)
	{
		super(table.getBusinessObjectDefinition() == null ? new Message("") : table.getBusinessObjectDefinition().getPlural(), width, height, true, buttons);
		setContent(table);
	}

	/**
	 * An 800 by 600 dialog with a Close button.
	 */
	public TableDialog(BaseTable table)
	{
		this(table, 800, 600, Buttons.CLOSE);
	}
}
