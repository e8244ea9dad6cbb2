package com.jalvolio.thread;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.jalvolio.inbox.InboxItem;
import com.jalvolio.inbox.InboxItemObject;
import com.jalvolio.job.Job;
import com.jalvolio.job.JobNotification;
import com.jalvolio.job.JobParameters;
import com.jalvolio.job.JobStatus;
import com.jalvolio.job.RecordingTestJob;
import com.jalvolio.model.ApplicationUser;
import com.jalvolio.or.AddedRows;
import com.jalvolio.or.PersistenceService;
import com.jalvolio.system.Node;
import com.jalvolio.util.JDBCUtil;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;

/**
 * The job scheduler claims and runs due jobs from the JOB table of the real database.
 */
public class JobSchedulerScheduledServiceTest {
	@Rule
	public final AddedRows _addedRows = new AddedRows("INBOX_ITEM_OBJECT", "INBOX_ITEM", "JOB_NOTIFICATION");

	private final JobSchedulerScheduledService _scheduler = new JobSchedulerScheduledService();

	/** Only this test's scheduler may claim the due jobs. */
	@BeforeClass
	public static void stopServices() {
		ServiceManager.stop();
	}

	@After
	public void clean() {
		PersistenceService.closeInstance();
		JDBCUtil.executeUpdate("DELETE FROM JOB WHERE CLASS_NAME = ?", RecordingTestJob.class.getName());
	}

	@Test
	public void runsADueJobOnAJobThreadAndTellsItsSubscribers() throws Exception {
		Job job = RecordingTestJob.createDueJob(null);
		JobNotification subscription = JobNotification.DEFINITION.newInstance();
		subscription.setValue(JobNotification.JOB, job);
		subscription.setValue(JobNotification.USER, ApplicationUser.findByUsername("admin", false, false));
		subscription.commit();

		_scheduler.runOnce();
		Job done = RecordingTestJob.awaitEnd(job.getId());
		assertEquals(JobStatus.COMPLETED, done.getStatus());
		assertTrue(RecordingTestJob.RUN_IDS.contains(job.getId()));
		assertEquals(Node.getInstance().getId(), done.getValue(Job.NODE));
		assertNotNull(done.getValue(Job.END_TIME));

		List<InboxItemObject> related = InboxItemObject.DEFINITION.select().where(InboxItemObject.CLASS_NAME.isEqualTo(Job.class.getName())
				.and(InboxItemObject.OBJECT_KEY.isEqualTo(String.valueOf(job.getId())))).execute();
		assertEquals(1, related.size());
		assertEquals(job, related.get(0).getObject());
		InboxItem item = (InboxItem)related.get(0).getValue(InboxItemObject.INBOX_ITEM);
		assertEquals("Recording Test Job completed successfully", item.getSubject());
		assertEquals("admin", item.getTo().getUsername());
		assertTrue(item.isUnread());
	}

	@Test
	public void marksAFailedJobWithTheReason() throws Exception {
		JobParameters parameters = new JobParameters();
		parameters.put("fail", "the disk is full");
		Job job = RecordingTestJob.createDueJob(parameters);

		_scheduler.runOnce();
		Job done = RecordingTestJob.awaitEnd(job.getId());
		assertEquals(JobStatus.FAILED, done.getStatus());
		assertEquals("the disk is full", done.getFailureReason());
	}

	@Test
	public void advancesARepeatingJobAndRunsItsOneTimeChild() throws Exception {
		Calendar slot = Calendar.getInstance();
		slot.set(Calendar.SECOND, 0);
		slot.set(Calendar.MILLISECOND, 0);
		slot.add(Calendar.MINUTE, -1);
		Job parent = RecordingTestJob.createDueJob(null);
		parent.setValue(Job.REPEATING, true);
		parent.setValue(Job.CRON_MONTHS, "0,1,2,3,4,5,6,7,8,9,10,11");
		parent.setValue(Job.CRON_DAYS_OF_MONTH, "1,2,3,4,5,6,7,8,9,10,11,12,13,14,15,16,17,18,19,20,21,22,23,24,25,26,27,28,29,30,31");
		parent.setValue(Job.CRON_DAYS_OF_WEEK, "1,2,3,4,5,6,7");
		parent.setValue(Job.CRON_HOURS, "0,1,2,3,4,5,6,7,8,9,10,11,12,13,14,15,16,17,18,19,20,21,22,23");
		parent.setValue(Job.CRON_MINUTES, String.valueOf(slot.get(Calendar.MINUTE)));
		parent.setNextExecution(slot.getTime());
		parent.commit();

		_scheduler.runOnce();
		PersistenceService.closeInstance();
		Job advanced = Job.findByKey(parent.getId());
		assertEquals(JobStatus.SCHEDULED, advanced.getStatus());
		Calendar next = Calendar.getInstance();
		next.setTime(advanced.getNextExecution());
		assertTrue(next.getTime().after(new Date()));
		assertEquals(slot.get(Calendar.MINUTE), next.get(Calendar.MINUTE));

		List<Job> children = Job.select().where(Job.PARENT.isEqualTo(advanced)).execute();
		assertEquals(1, children.size());
		assertEquals(slot.getTime(), children.get(0).getNextExecution());
		assertEquals(JobStatus.COMPLETED, RecordingTestJob.awaitEnd(children.get(0).getId()).getStatus());
	}

	@Test
	public void abortMarksTheJobAbortRequested() throws Exception {
		Job job = RecordingTestJob.createDueJob(null);
		job.setNextExecution(new Date(System.currentTimeMillis() + 3600000L));
		job.commit();

		_scheduler.abort(job.getId());
		PersistenceService.closeInstance();
		assertEquals(JobStatus.ABORT_REQUESTED, Job.findByKey(job.getId()).getStatus());
	}
}
