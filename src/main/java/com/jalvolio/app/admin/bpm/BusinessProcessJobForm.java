package com.jalvolio.app.admin.bpm;

import com.jalvolio.app.admin.job.JobForm;
import com.jalvolio.bpm.BusinessProcess;
import com.jalvolio.bpm.BusinessProcessJob;
import com.jalvolio.i18n.Message;
import com.jalvolio.job.JobParameter;
import com.jalvolio.ui.form.control.FormControl;
import com.jalvolio.ui.form.control.SelectControl;

/**
 * The form of a Business Process Job: its Business Process is chosen from the names of the
 * process definitions; each run starts the latest version of that name.
 */
public class BusinessProcessJobForm extends JobForm
{
	@Override
	protected FormControl createParameterControl(JobParameter parameter)
	{
		if (parameter != BusinessProcessJob.BUSINESS_PROCESS)
			return super.createParameterControl(parameter);
		SelectControl processes = new SelectControl(parameter.getLabel(), true);
		processes.setNullText(Message.SELECT);
		for (BusinessProcess definition : BusinessProcess.select().where(BusinessProcess.TYPE.isEqualTo(BusinessProcess.TYPE_PROCESS_DEFINITION)
				.and(BusinessProcess.LATEST.isEqualTo(Boolean.TRUE))).orderBy(BusinessProcess.NAME).execute())
			processes.addOption(definition.getName(), new Message(definition.getName()));
		return processes;
	}
}
