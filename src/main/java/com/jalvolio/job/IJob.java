package com.jalvolio.job;

import com.jalvolio.exception.RMException;
import com.jalvolio.i18n.Message;
import com.jalvolio.ui.form.BaseForm;

/**
 * A kind of job the scheduler can run. Implementations need a public no-argument constructor,
 * because JobThread creates them by class name (JOB.CLASS_NAME).
 */
public interface IJob {
	/**
	 * @return the name shown for jobs of this kind
	 */
	Message getName();

	/**
	 * @return what jobs of this kind do
	 */
	Message getDescription();

	/**
	 * @return the parameters a job of this kind takes
	 */
	JobParameter[] getParameters();

	/**
	 * @return the values a job of this kind gives back
	 */
	JobOutputParameter[] getOutputParameters();

	/**
	 * @return true when a running job can be stopped through {@link #abort()}
	 */
	boolean isAbortable();

	/**
	 * Asks the running job to stop.
	 */
	void abort();

	/**
	 * @return how far the running job is, 0 to 100, or -1 when unknown
	 */
	int getPercentComplete();

	/**
	 * @return the form that edits a job of this kind
	 */
	BaseForm getForm();

	/**
	 * @return true when the subscribers of a job hear when it ends or is reset
	 */
	boolean notifySubscribers();

	/**
	 * @param previouslyExecutedJob a job of this kind that ran before
	 * @return the parameters for running it again
	 */
	JobParameters getParametersForRestart(Job previouslyExecutedJob) throws RMException;

	/**
	 * Does the work of one job. JobThread calls it as the job's user, with the job marked running;
	 * a thrown exception marks the job failed with its message.
	 *
	 * @param job the stored job, whose JobData holds the parameters
	 */
	void execute(Job job) throws Exception;
}
