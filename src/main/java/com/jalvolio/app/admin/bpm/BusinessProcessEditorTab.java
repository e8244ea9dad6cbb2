package com.jalvolio.app.admin.bpm;

import com.jalvolio.bpm.BusinessProcess;
import com.jalvolio.bpm.BusinessProcessStep;
import com.jalvolio.i18n.Message;
import com.jalvolio.or.Persistent;
import com.jalvolio.ui.form.BaseForm;
import com.jalvolio.ui.form.FormTab;
import com.jalvolio.ui.misc.BaseLabel;
import com.jalvolio.ui.table.BaseTable;

/**
 * The designer of a process or workflow: the steps of its definition in order, each a BeanShell
 * script, added and edited here for a definition. An instance shows how many steps it has done.
 */
public class BusinessProcessEditorTab extends FormTab
{
	private static final long serialVersionUID = 1L;

	/**
	 * @param form the form the tab belongs to
	 */
	public BusinessProcessEditorTab(BaseForm form)
	{
		super(Message.PROCESS);
	}

	@Override
	public void setObject(Persistent object)
	{
		super.setObject(object);
		BusinessProcess bp = (BusinessProcess)object;
		BusinessProcess definition = bp.isDefinition() ? null : (BusinessProcess)bp.getValue(BusinessProcess.PROCESS_DEFINITION, false);
		removeAll();
		BaseTable steps = new BaseTable(BusinessProcessStep.DEFINITION);
		steps.addColumn(BusinessProcessStep.STEP_NUM, true);
		steps.addColumn(BusinessProcessStep.NAME);
		steps.addColumn(BusinessProcessStep.SCRIPT);
		steps.setRowLevelSecurity(BusinessProcessStep.DEFINITION.select()
			.where(BusinessProcessStep.PROCESS.isEqualTo(definition == null ? bp : definition)).orderBy(BusinessProcessStep.STEP_NUM));
		if (bp.isInstance())
		{
			steps.removeAllDataActions();
			add(new BaseLabel(new Message("Steps done: {0}").args(bp.getValue(BusinessProcess.CURRENT_STEP))));
		}
		add(steps);
	}
}
