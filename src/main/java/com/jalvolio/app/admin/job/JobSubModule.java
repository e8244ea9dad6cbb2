package com.jalvolio.app.admin.job;

import com.jalvolio.job.Job;
import com.jalvolio.ui.module.ModuleWithSubModules;
import com.jalvolio.ui.module.table.TableSubModule;
import com.jalvolio.ui.table.BaseTable;

/**
 * The jobs of the scheduler (JobTable): what each runs, its state, when it runs next and on which
 * node; Insert schedules a job of the catalog.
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
		return new JobTable();
	}
}
