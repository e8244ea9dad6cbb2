package com.jalvolio.job;

import com.jalvolio.i18n.Message;
import com.jalvolio.job.system.SystemJob;
import com.jalvolio.model.ApplicationAccount;
import com.jalvolio.system.Node;

import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;

/**
 * A job for the tests: records the keys of the jobs it ran, fails with the text of its "fail"
 * parameter when it has one, and asks for its subscribers to be told.
 */
public class RecordingTestJob extends SystemJob {
	public static final Set<Long> RUN_IDS = Collections.synchronizedSet(new HashSet<Long>());

	public RecordingTestJob() {
		super(new Message("Recording Test Job"));
	}

	@Override
	public void execute(Job job) throws Exception {
		JobData data = job.getJobData();
		if (data != null && data.getParameters().containsParameter("fail")) {
			throw new Exception((String)data.getParameters().get("fail"));
		}
		RUN_IDS.add(job.getId());
	}

	@Override
	public boolean notifySubscribers() {
		return true;
	}

	/**
	 * @return a saved, due, one-time job of this class for user admin, originating on this node
	 */
	public static Job createDueJob(JobParameters parameters) throws Exception {
		Job job = Job.DEFINITION.newInstance();
		job.setClassName(RecordingTestJob.class.getName());
		job.setDescription("test job");
		job.setUsername("admin");
		job.setApplicationAccount(ApplicationAccount.findByKey("AA-20000101-1"));
		job.setValue(Job.ORIGINATING_NODE, Node.getInstance().getId());
		job.setValue(Job.REPEATING, false);
		job.setValue(Job.SYSTEM_JOB, false);
		job.setNextExecution(new Date(System.currentTimeMillis() - 60000L));
		job.setScheduled();
		if (parameters != null) {
			job.setJobData(new JobData(parameters));
		}
		job.commit();
		return job;
	}

	/**
	 * Waits up to ten seconds for the job to leave the scheduled, waiting and running states.
	 *
	 * @return the job as stored then
	 */
	public static Job awaitEnd(Long id) throws Exception {
		long end = System.currentTimeMillis() + 10000L;
		while (true) {
			com.jalvolio.or.PersistenceService.closeInstance();
			Job job = Job.findByKey(id);
			JobStatus status = job.getStatus();
			if (status.getCode() > JobStatus.RUNNING.getCode() || System.currentTimeMillis() > end) {
				return job;
			}
			Thread.sleep(100L);
		}
	}
}
