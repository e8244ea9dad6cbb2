package com.jalvolio.job;

import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessageJob;
import com.jalvolio.inbox.NotificationManager;
import com.jalvolio.log.Logger;
import com.jalvolio.model.ApplicationAccount;
import com.jalvolio.model.ApplicationUser;
import com.jalvolio.or.PersistenceService;
import com.jalvolio.security.UserId;
import com.jalvolio.system.Node;
import com.jalvolio.util.ClassUtil;
import com.jalvolio.util.JDBCUtil;

import java.util.Date;

/**
 * Runs one claimed one-time job as its user: marks it running on this node, runs its class, and
 * marks it completed, failed (with the reason) or aborted (when an abort was asked for meanwhile),
 * then tells its subscribers when the job's class asks for that.
 */
public class JobThread extends Thread {
	private static final Logger s_log = Logger.getLogger(JobThread.class.getName());

	private final UserId _userId;
	private final Long _jobId;

	/**
	 * @param userId the user and account the job runs as
	 * @param jobId the key of the job
	 */
	public JobThread(UserId userId, Long jobId) {
		super("JobThread-" + jobId);
		_userId = userId;
		_jobId = jobId;
	}

	@Override
	public void run() {
		try {
			PersistenceService ps = PersistenceService.getInstance();
			ps.setUser(ApplicationUser.findByKey(_userId.getUserId()));
			if (_userId.getApplicationAccountId() != null) {
				ps.setApplicationAccount(ApplicationAccount.findByKey(_userId.getApplicationAccountId()));
			}
			Job job = Job.findByKey(_jobId);
			if (job.isAbortRequested()) {
				job.setAborted();
				job.setEndTime(new Date());
				job.commit();
				return;
			}
			job.setRunning();
			job.setStartTime(new Date());
			job.setNode(Node.getInstance());
			job.commit();

			IJob iJob = (IJob)ClassUtil.newInstance(job.getClassName());
			Throwable failure = null;
			try {
				iJob.execute(job);
				ps.commit();
			} catch (Throwable t) {
				s_log.error("Job " + _jobId + " failed", t);
				failure = t;
				ps.close(true);
				job = Job.findByKey(_jobId);
			}
			job.refresh();
			Message outcome;
			if (job.isAbortRequested()) {
				job.setAborted();
				outcome = MessageJob.ABORTED;
			} else if (failure != null) {
				job.setFailed(failure.getMessage() != null ? failure.getMessage() : failure.toString());
				outcome = MessageJob.FAILED;
			} else {
				job.setCompleted();
				outcome = MessageJob.COMPLETED_SUCCESSFULLY;
			}
			job.setEndTime(new Date());
			job.commit();
			if (iJob.notifySubscribers()) {
				notifySubscribers(job, iJob, outcome);
			}
		} catch (Throwable t) {
			s_log.error("Job " + _jobId + " could not be run", t);
			markFailed(t);
		} finally {
			PersistenceService.closeInstance();
		}
	}

	private void notifySubscribers(Job job, IJob iJob, Message outcome) throws Exception {
		String subject = iJob.getName().getTranslatedText() + " " + outcome.getTranslatedText();
		String body = job.getFailureReason() == null ? subject : subject + ": " + job.getFailureReason();
		for (JobNotification notification : job.getSubscribers()) {
			for (ApplicationUser user : notification.getUsers()) {
				NotificationManager.getInstance().notifyUser(user, subject, body, "notify", job);
			}
		}
	}

	/**
	 * Marks the job failed outside the unit of work, which may be what broke.
	 */
	private void markFailed(Throwable t) {
		try {
			PersistenceService.closeInstance();
			String reason = t.getMessage() != null ? t.getMessage() : t.toString();
			JDBCUtil.executeUpdate("UPDATE JOB SET STATUS = ?, FAILURE_REASON = ?, END_TIME = ? WHERE JOB_ID = ?",
					JobStatus.FAILED.getCode(), reason.length() > 4000 ? reason.substring(0, 4000) : reason, new java.sql.Timestamp(System.currentTimeMillis()), _jobId);
		} catch (Throwable t2) {
			s_log.error("Job " + _jobId + " could not be marked failed", t2);
		}
	}
}
