package com.jalvolio.app.admin.job;

import com.jalvolio.i18n.Message;
import com.jalvolio.job.IJob;
import com.jalvolio.job.Job;
import com.jalvolio.job.JobCatalog;
import com.jalvolio.or.Persistent;
import com.jalvolio.ui.button.Buttons;
import com.jalvolio.ui.dialog.PromptDialog;
import com.jalvolio.ui.form.BaseForm;
import com.jalvolio.ui.form.FormDialog;
import com.jalvolio.ui.form.FormMode;
import com.jalvolio.ui.form.control.SelectControl;
import com.jalvolio.ui.table.BaseTable;

/**
 * The jobs of the scheduler: what each runs, its state, when it runs next and on which node. A
 * new job is of a kind picked from the job catalog, and each job opens in the form of its kind.
 */
public class JobTable extends BaseTable
{
	private static final long serialVersionUID = 1L;

	public JobTable()
	{
		super(Job.DEFINITION);
		addColumn(Job.DESCRIPTION, true);
		addColumn(Job.CLASS_NAME);
		addColumn(Job.STATUS);
		addColumn(Job.NEXT_EXECUTION);
		addColumn(Job.ORIGINATING_NODE);
		addColumn(Job.NODE);
		addColumn(Job.USERNAME);
	}

	private static IJob findJob(String className)
	{
		for (IJob job : JobCatalog.getInstance().getJobs())
		{
			if (job.getClass().getName().equals(className))
				return job;
		}
		return null;
	}

	/**
	 * Asks for the kind of job, then opens its form on a new job of that kind; the table is read
	 * again once the form closes.
	 *
	 * @return null: the form opens after the choice
	 */
	@Override
	public BaseForm doInsert()
	{
		final SelectControl jobs = new SelectControl(new Message("Job"), true);
		for (IJob job : JobCatalog.getInstance().getJobs())
			jobs.addOption(job.getClass().getName(), job.getName());
		PromptDialog prompt = new PromptDialog(Message.CREATE_A_NEW_OBJECTS.args(Job.DEFINITION.getName()), jobs, jobs.getLabel(), Buttons.OK_CANCEL);
		prompt.addListener(d -> {
			if (!d.isCanceled() && jobs.getValue() != null)
				openNewJob(findJob((String)jobs.getValue()));
		});
		prompt.setVisible(true);
		return null;
	}

	private void openNewJob(IJob kind)
	{
		Job job = Job.DEFINITION.newInstance();
		job.setClassName(kind.getClass().getName());
		job.setDescription(kind.getName().getTranslatedText());
		job.setValue(Job.REPEATING, Boolean.FALSE, false);
		BaseForm form = createForm(job);
		form.setMode(FormMode.EDIT);
		FormDialog dialog = new FormDialog(form, Buttons.NONE, true);
		dialog.addListener(d -> refresh());
		dialog.setVisible(true);
	}

	/**
	 * @return the form of the job's kind (IJob.getForm()), or the default form for a class the
	 * 		catalog does not know
	 */
	@Override
	public BaseForm createForm(Persistent object)
	{
		IJob kind = findJob(((Job)object).getClassName());
		if (kind == null)
			return super.createForm(object);
		BaseForm form = kind.getForm();
		form.setObject(object);
		return form;
	}
}
