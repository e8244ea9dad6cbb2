/*
 * One class serves two entries: the workflows flag, fixed in the constructor, chooses both the
 * title and the table that createContent builds.
 */
package com.jalvolio.app.admin.bpm;

import com.jalvolio.bpm.BusinessProcess;
import com.jalvolio.i18n.Message;
import com.jalvolio.ui.module.ModuleWithSubModules;
import com.jalvolio.ui.module.SubModule;

import nextapp.echo2.app.Component;

/**
 * The processes (BusinessProcessTable) or the workflows (WorkflowTable) of the Administration
 * module.
 */
public class BusinessProcessSubModule extends SubModule
{
	private static final long serialVersionUID = 1L;

	private final boolean _workflows;

	public BusinessProcessSubModule(ModuleWithSubModules module, boolean workflows)
	{
		// The title is a plain "Workflows" message, or else the plural name of BusinessProcess.
		super(module, workflows ? new Message("Workflows") : BusinessProcess.DEFINITION.getPlural());
		_workflows = workflows;
	}

	@Override
	public Component createContent()
	{
		// Builds a new table on each call.
		return _workflows ? new WorkflowTable() : new BusinessProcessTable();
	}
}
