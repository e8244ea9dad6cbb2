/*
 * Each call to setObject replaces the tab's content with a newly built table. It lists every
 * process with the object's type and name, highest version first. The table's only data action is
 * IncrementProcessVersionAction.
 */
package com.jalvolio.app.admin.bpm;

import com.jalvolio.bpm.BusinessProcess;
import com.jalvolio.i18n.Message;
import com.jalvolio.or.OrderBy;
import com.jalvolio.or.Persistent;
import com.jalvolio.or.SortDirection;
import com.jalvolio.ui.bpm.IncrementProcessVersionAction;
import com.jalvolio.ui.form.FormTab;
import com.jalvolio.ui.table.BaseTable;

import java.util.Collections;

/**
 * The versions of a definition: every definition of its type and name, the newest first.
 */
public class BusinessProcessVersionsTab extends FormTab
{
	private static final long serialVersionUID = 1L;

	public BusinessProcessVersionsTab()
	{
		super(new Message("Versions"));
	}

	@Override
	public void setObject(Persistent object)
	{
		super.setObject(object);
		BusinessProcess bp = (BusinessProcess)object;
		BaseTable table = new BaseTable(BusinessProcess.DEFINITION);
		// Drops the default actions, so creating a new version is the one action offered.
		table.removeAllDataActions();
		table.addDataAction(new IncrementProcessVersionAction());
		table.addColumn(BusinessProcess.VERSION, true);
		table.addColumn(BusinessProcess.LATEST);
		table.addColumn(BusinessProcess.CREATED);
		table.addColumn(BusinessProcess.DESCRIPTION);
		// Filters on the object's own type, so for an instance it lists the instances of that name
		// rather than the definitions.
		table.setRowLevelSecurity(BusinessProcess.select().where(BusinessProcess.TYPE.isEqualTo(bp.getType()).and(BusinessProcess.NAME.isEqualTo(bp.getName())))
			.orderBy(Collections.singletonList(new OrderBy(BusinessProcess.VERSION, SortDirection.DESCENDING))));
		// Clearing first leaves exactly one table after repeated setObject calls.
		removeAll();
		add(table);
	}
}
