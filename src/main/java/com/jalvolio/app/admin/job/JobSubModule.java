package com.jalvolio.app.admin.job;

import com.jalvolio.job.Job;
import com.jalvolio.ui.module.ModuleWithSubModules;
import com.jalvolio.ui.module.table.TableSubModule;
import com.jalvolio.ui.table.BaseTable;

/**
 * The jobs of the scheduler: what each runs, its state, when it runs next and on which node.
 */
public class JobSubModule extends TableSubModule
{
	private static final long serialVersionUID = 1L;

	public JobSubModule(ModuleWithSubModules module)
	{
		super(module, Job.DEFINITION);
	}

	@Override
	protected BaseTable createTable()
	{
		BaseTable table = new BaseTable(Job.DEFINITION);
		table.addColumn(Job.DESCRIPTION, true);
		table.addColumn(Job.CLASS_NAME);
		table.addColumn(Job.STATUS);
		table.addColumn(Job.NEXT_EXECUTION);
		table.addColumn(Job.ORIGINATING_NODE);
		table.addColumn(Job.NODE);
		table.addColumn(Job.USERNAME);
		return table;
	}
}
