package com.jalvolio.app.admin.job;

import com.jalvolio.i18n.Message;
import com.jalvolio.job.Job;
import com.jalvolio.ui.form.BaseForm;

/**
 * The form of a job: what it runs, when, and how its last run went.
 */
public class JobForm extends BaseForm
{
	public JobForm()
	{
		super(Job.DEFINITION);
		addGroup(Message.GENERAL_INFO, 2);
		addControl(Job.DESCRIPTION);
		addControl(Job.CLASS_NAME);
		addControl(Job.STATUS);
		addControl(Job.NEXT_EXECUTION);
		addControl(Job.START_TIME);
		addControl(Job.END_TIME);
		addControl(Job.FAILURE_REASON);
	}
}
