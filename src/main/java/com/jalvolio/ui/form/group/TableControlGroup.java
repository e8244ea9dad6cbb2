package com.jalvolio.ui.form.group;

import com.jalvolio.ui.form.BaseForm;
import com.jalvolio.ui.table.BaseTable;

/**
 * A group holding a table of its own. The form's mode is not passed into it: the table keeps
 * the mode its owner gives it.
 */
public class TableControlGroup extends BasicControlGroup
{
	public TableControlGroup(BaseForm form, BaseTable table)
	{
		super(form, 1, false, null);
		addControl(table);
	}
}
