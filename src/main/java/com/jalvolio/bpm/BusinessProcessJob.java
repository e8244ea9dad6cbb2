package com.jalvolio.bpm;

import com.jalvolio.app.admin.bpm.BusinessProcessJobForm;
import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessageJob;
import com.jalvolio.job.IJob;
import com.jalvolio.job.Job;
import com.jalvolio.job.JobData;
import com.jalvolio.job.JobOutputParameter;
import com.jalvolio.job.JobParameter;
import com.jalvolio.job.JobParameters;
import com.jalvolio.ui.form.BaseForm;

import java.io.Serializable;
import java.util.List;

/**
 * The Business Process Job: each run starts an instance of the latest version of the process
 * definition its one parameter names, with the job as the instance's related object. The business
 * process engine then advances the instance.
 */
public class BusinessProcessJob implements IJob, Serializable
{
	private static final long serialVersionUID = 1L;

	/** the name of the process definition to start */
	public static final JobParameter BUSINESS_PROCESS = new JobParameter("businessProcess", MessageJob.BUSINESS_PROCESS);

	public Message getName()
	{
		return MessageJob.BUSINESS_PROCESS_JOB_NAME;
	}

	public Message getDescription()
	{
		return MessageJob.BUSINESS_PROCESS_JOB_DESCRIPTION;
	}

	public JobParameter[] getParameters()
	{
		return new JobParameter[] { BUSINESS_PROCESS };
	}

	public JobOutputParameter[] getOutputParameters()
	{
		return new JobOutputParameter[0];
	}

	/**
	 * @return false: a run only starts an instance
	 */
	public boolean isAbortable()
	{
		return false;
	}

	public void abort()
	{
		throw new UnsupportedOperationException(getName().getUnTranslatedText() + " cannot be aborted");
	}

	public int getPercentComplete()
	{
		return -1;
	}

	/**
	 * @return the job form whose Business Process lists the process definitions
	 */
	public BaseForm getForm()
	{
		return new BusinessProcessJobForm();
	}

	public boolean notifySubscribers()
	{
		return true;
	}

	/**
	 * @return the parameters of the earlier run: the same process
	 */
	public JobParameters getParametersForRestart(Job previouslyExecutedJob)
	{
		JobData data = previouslyExecutedJob.getJobData();
		return data == null ? new JobParameters() : data.getParameters();
	}

	/**
	 * Starts an instance of the latest version of the named process definition, in the job's
	 * unit of work, which JobThread commits.
	 *
	 * @throws BusinessProcessException when the parameter is missing or names no definition
	 */
	public void execute(Job job) throws Exception
	{
		JobData data = job.getJobData();
		String name = data == null ? null : (String)data.getParameters().get(BUSINESS_PROCESS.getName());
		if (name == null)
			throw new BusinessProcessException(MessageJob.MISSING_PARAMETER.args(BUSINESS_PROCESS.getLabel()));
		List<BusinessProcess> definitions = BusinessProcess.select().where(BusinessProcess.TYPE.isEqualTo(BusinessProcess.TYPE_PROCESS_DEFINITION)
				.and(BusinessProcess.NAME.isEqualTo(name)).and(BusinessProcess.LATEST.isEqualTo(Boolean.TRUE))).execute();
		if (definitions.isEmpty())
			throw new BusinessProcessException(new Message("There is no process definition {0}.").args(name));
		definitions.get(0).start(job);
	}
}
