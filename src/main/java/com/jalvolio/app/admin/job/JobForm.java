package com.jalvolio.app.admin.job;

import com.jalvolio.exception.RMException;
import com.jalvolio.exception.ValidationException;
import com.jalvolio.i18n.Message;
import com.jalvolio.job.IJob;
import com.jalvolio.job.Job;
import com.jalvolio.job.JobCatalog;
import com.jalvolio.job.JobData;
import com.jalvolio.job.JobParameter;
import com.jalvolio.job.JobParameters;
import com.jalvolio.or.PersistenceException;
import com.jalvolio.or.Persistent;
import com.jalvolio.system.Node;
import com.jalvolio.system.event.EventType;
import com.jalvolio.ui.app.Application;
import com.jalvolio.ui.form.BaseForm;
import com.jalvolio.ui.form.control.DateControl;
import com.jalvolio.ui.form.control.FormControl;
import com.jalvolio.ui.form.control.TextFieldControl;

import java.io.Serializable;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The form of a job: what it runs, its parameters, when it runs (once, at Next Execution or now,
 * or repeating on a schedule), and how its last run went. A new job runs as the signed-in user
 * for his account, from this node.
 */
public class JobForm extends BaseForm
{
	private static final Message PARAMETERS = new Message("Parameters");
	private static final Message SCHEDULE = new Message("Schedule");
	private static final Message NO_TIME_TO_RUN = new Message("The schedule names no time to run: give comma-separated numbers in each list.");

	private final Map<JobParameter, FormControl> _parameters = new LinkedHashMap<JobParameter, FormControl>();

	public JobForm()
	{
		super(Job.DEFINITION);
		addGroup(Message.GENERAL_INFO, 2);
		addControl(Job.DESCRIPTION);
		addControl(Job.CLASS_NAME).setEditable(false);
		addControl(Job.STATUS).setEditable(false);
		addControl(Job.NEXT_EXECUTION, new DateControl(Job.NEXT_EXECUTION.getFormLabel(), false, true));
		addControl(Job.START_TIME).setEditable(false);
		addControl(Job.END_TIME).setEditable(false);
		addControl(Job.FAILURE_REASON).setEditable(false);
		addGroup(SCHEDULE, 2);
		addControl(Job.REPEATING);
		startNewRow();
		addControl(Job.CRON_MONTHS, new TextFieldControl(new Message("Months (0-11)"), false));
		addControl(Job.CRON_DAYS_OF_MONTH, new TextFieldControl(new Message("Days of Month (1-31)"), false));
		addControl(Job.CRON_DAYS_OF_WEEK, new TextFieldControl(new Message("Days of Week (1-7, Sunday first)"), false));
		addControl(Job.CRON_HOURS, new TextFieldControl(new Message("Hours (0-23)"), false));
		addControl(Job.CRON_MINUTES, new TextFieldControl(new Message("Minutes (0-59)"), false));
	}

	/**
	 * @return the control a parameter of the job is entered with: a required text field
	 */
	protected FormControl createParameterControl(JobParameter parameter)
	{
		return new TextFieldControl(parameter.getLabel(), true);
	}

	/**
	 * @return the kind of job of the catalog that runs the class of the job, or null
	 */
	private static IJob getJob(Job job)
	{
		for (IJob iJob : JobCatalog.getInstance().getJobs())
		{
			if (iJob.getClass().getName().equals(job.getClassName()))
				return iJob;
		}
		return null;
	}

	/**
	 * Shows the job, with a control for each parameter of its kind holding the stored value.
	 */
	@Override
	public void setObject(Persistent object)
	{
		Job job = (Job)object;
		IJob iJob = getJob(job);
		if (_parameters.isEmpty() && iJob != null && iJob.getParameters().length > 0)
		{
			addGroup(PARAMETERS, 1);
			for (JobParameter parameter : iJob.getParameters())
			{
				FormControl control = createParameterControl(parameter);
				addControl(control);
				_parameters.put(parameter, control);
			}
		}
		super.setObject(object);
		JobData data = job.getJobData();
		for (Map.Entry<JobParameter, FormControl> entry : _parameters.entrySet())
			entry.getValue().setValue(data == null ? null : data.getParameters().get(entry.getKey().getName()));
	}

	/**
	 * Copies the values to the job: its parameters, and when it next runs. A new job is scheduled
	 * as the signed-in user.
	 */
	@Override
	public void applyChanges()
	{
		super.applyChanges();
		Job job = (Job)getObject();
		if (!_parameters.isEmpty())
		{
			JobParameters parameters = new JobParameters();
			for (Map.Entry<JobParameter, FormControl> entry : _parameters.entrySet())
				parameters.put(entry.getKey().getName(), (Serializable)entry.getValue().getValue());
			job.setJobData(new JobData(parameters));
		}
		if (!job.isSaved())
		{
			Application app = Application.getInstance();
			job.setUsername(app.getUsername());
			job.setApplicationAccount(app.getApplicationAccount());
			job.setValue(Job.ORIGINATING_NODE, Node.getInstance().getId(), false);
			job.setValue(Job.SYSTEM_JOB, Boolean.FALSE, false);
			job.setScheduled();
		}
		if (job.isRepeating())
			job.setNextExecution(getNextExecution(job));
		else if (job.getNextExecution() == null)
			job.setNextExecution(new Date());
	}

	/**
	 * @return the first time after now that the schedule names, or null when it names none or
	 * 		a list holds something else than numbers
	 */
	private static Date getNextExecution(Job job)
	{
		try
		{
			return job.getSchedule().getNextExecutionAfter(new Date());
		}
		catch (NumberFormatException e)
		{
			return null;
		}
	}

	/**
	 * A repeating job needs a schedule that names a time to run.
	 */
	@Override
	protected void validateObject() throws ValidationException
	{
		super.validateObject();
		Job job = (Job)getObject();
		if (job.isRepeating() && job.getNextExecution() == null)
			throw new ValidationException(NO_TIME_TO_RUN);
	}

	/**
	 * Saves the job and wakes the job scheduler, so that a job due now runs at once.
	 */
	@Override
	public void saveChanges() throws ValidationException, PersistenceException, RMException
	{
		super.saveChanges();
		EventType.EXECUTE_JOBS.broadcast();
	}
}
