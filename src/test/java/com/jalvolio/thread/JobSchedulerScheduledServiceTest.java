/*
 * Runs the scheduler's single pass, runOnce, against real JOB rows and checks how each job ends. A
 * recording test job completes on this node and its subscriber gets an unread inbox item, and a
 * failing job keeps its reason. A repeating job moves to its next slot while a one-time child runs
 * the due slot, and abort sets the abort-requested status. A business process job created through
 * the Jobs screen starts the latest process definition. Services are stopped before the class so
 * no other scheduler claims the rows, and the after-method deletes jobs, tracking and process rows
 * by class name and the per-test process name.
 */
package com.jalvolio.thread;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.jalvolio.app.admin.bpm.BusinessProcessJobForm;
import com.jalvolio.app.currency.AdminSession;
import com.jalvolio.app.registry.RegistryManager;
import com.jalvolio.app.security.SecurityRegistry;
import com.jalvolio.bpm.BusinessProcess;
import com.jalvolio.bpm.BusinessProcessJob;
import com.jalvolio.i18n.MessageJob;
import com.jalvolio.inbox.InboxItem;
import com.jalvolio.inbox.InboxItemObject;
import com.jalvolio.job.Job;
import com.jalvolio.job.system.BusinessProcessEngineSystemJob;
import com.jalvolio.job.JobNotification;
import com.jalvolio.job.JobParameters;
import com.jalvolio.job.JobStatus;
import com.jalvolio.job.RecordingTestJob;
import com.jalvolio.model.ApplicationUser;
import com.jalvolio.or.AddedRows;
import com.jalvolio.or.PersistenceService;
import com.jalvolio.system.Node;
import com.jalvolio.ui.action.InsertAction;
import com.jalvolio.ui.action.SaveAction;
import com.jalvolio.ui.dialog.PromptDialog;
import com.jalvolio.ui.form.BaseForm;
import com.jalvolio.ui.form.FormDialog;
import com.jalvolio.ui.form.control.SelectControl;
import com.jalvolio.ui.table.BaseTable;
import com.jalvolio.ui.table.Components;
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
	/**
	 * The rule is given the inbox, notification and cluster event tables; the job and business
	 * process tables are not among them and are cleared in clean.
	 */
	@Rule
	public final AddedRows _addedRows = new AddedRows("INBOX_ITEM_OBJECT", "INBOX_ITEM", "JOB_NOTIFICATION", "CLUSTER_EVENT");

	/**
	 * A fresh scheduler per test, driven only through runOnce and abort rather than as a running
	 * service.
	 */
	private final JobSchedulerScheduledService _scheduler = new JobSchedulerScheduledService();

	/** Only this test's scheduler may claim the due jobs. */
	@BeforeClass
	public static void stopServices() {
		// Runs once before any test, so a service started earlier in the same JVM cannot claim
		// these due jobs.
		ServiceManager.stop();
	}

	/**
	 * One name serves as both the job description and the business process name, so clean deletes
	 * only this test's rows.
	 */
	private final String _process = "Job process " + System.nanoTime();

	@After
	public void clean() {
		PersistenceService.closeInstance();
		JDBCUtil.executeUpdate("DELETE FROM JOB WHERE CLASS_NAME = ?", RecordingTestJob.class.getName());
		String jobs = "(SELECT JOB_ID FROM JOB WHERE CLASS_NAME = ? AND DESCRIPTION = ?)";
		// Tracking rows refer to jobs by the Job class and id, so they are deleted before the
		// business process jobs that the subquery finds.
		JDBCUtil.executeUpdate("DELETE FROM FIELD_TRACKING WHERE OBJECT_CLASS = ? AND OBJECT_ID IN " + jobs, Job.class.getName(), BusinessProcessJob.class.getName(), _process);
		JDBCUtil.executeUpdate("DELETE FROM JOB WHERE CLASS_NAME = ? AND DESCRIPTION = ?", BusinessProcessJob.class.getName(), _process);
		String processes = "(SELECT BUSINESS_PROCESS_ID FROM BUSINESS_PROCESS WHERE NAME = ?)";
		// Each child table of the process is emptied by the ids of processes with this test's name
		// before BUSINESS_PROCESS itself.
		for (String table : new String[] { "BUSINESS_PROCESS_TRACKING", "BUSINESS_PROCESS_OBJECT", "BUSINESS_PROCESS_VARIABLE", "BUSINESS_PROCESS_STEP" })
			JDBCUtil.executeUpdate("DELETE FROM " + table + " WHERE BUSINESS_PROCESS_ID IN " + processes, _process);
		JDBCUtil.executeUpdate("DELETE FROM BUSINESS_PROCESS WHERE NAME = ?", _process);
	}

	@Test
	public void runsADueJobOnAJobThreadAndTellsItsSubscribers() throws Exception {
		Job job = RecordingTestJob.createDueJob(null);
		JobNotification subscription = JobNotification.DEFINITION.newInstance();
		subscription.setValue(JobNotification.JOB, job);
		subscription.setValue(JobNotification.USER, ApplicationUser.findByUsername("admin", false, false));
		subscription.commit();

		// runOnce returns without waiting for the job; awaitEnd waits for the end before the
		// checks.
		_scheduler.runOnce();
		Job done = RecordingTestJob.awaitEnd(job.getId());
		assertEquals(JobStatus.COMPLETED, done.getStatus());
		assertTrue(RecordingTestJob.RUN_IDS.contains(job.getId()));
		assertEquals(Node.getInstance().getId(), done.getValue(Job.NODE));
		assertNotNull(done.getValue(Job.END_TIME));

		// The completion notice is found through the inbox item object that links the job by class
		// name and its id as a string key; one subscriber gives exactly one.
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
		// The "fail" parameter is expected back unchanged as the failure reason of the failed job.
		parameters.put("fail", "the disk is full");
		Job job = RecordingTestJob.createDueJob(parameters);

		_scheduler.runOnce();
		Job done = RecordingTestJob.awaitEnd(job.getId());
		assertEquals(JobStatus.FAILED, done.getStatus());
		assertEquals("the disk is full", done.getFailureReason());
	}

	@Test
	public void advancesARepeatingJobAndRunsItsOneTimeChild() throws Exception {
		// The slot is the start of the previous minute. The cron fields list every month, day,
		// weekday and hour value but only the slot's minute, so the job is already due and its
		// next match is the same minute of a later hour.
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
		// The persistence instance is closed before reading, as in the abort test, so the checks
		// see the values runOnce stored.
		PersistenceService.closeInstance();
		Job advanced = Job.findByKey(parent.getId());
		assertEquals(JobStatus.SCHEDULED, advanced.getStatus());
		Calendar next = Calendar.getInstance();
		next.setTime(advanced.getNextExecution());
		assertTrue(next.getTime().after(new Date()));
		assertEquals(slot.get(Calendar.MINUTE), next.get(Calendar.MINUTE));

		// The due run is carried out by one child job whose next execution is the parent's old
		// slot, while the parent stays scheduled.
		List<Job> children = Job.select().where(Job.PARENT.isEqualTo(advanced)).execute();
		assertEquals(1, children.size());
		assertEquals(slot.getTime(), children.get(0).getNextExecution());
		assertEquals(JobStatus.COMPLETED, RecordingTestJob.awaitEnd(children.get(0).getId()).getStatus());
	}

	@Test
	public void abortMarksTheJobAbortRequested() throws Exception {
		Job job = RecordingTestJob.createDueJob(null);
		// An hour ahead, so the job is not due and abort acts on a job that has not started.
		job.setNextExecution(new Date(System.currentTimeMillis() + 3600000L));
		job.commit();

		_scheduler.abort(job.getId());
		PersistenceService.closeInstance();
		assertEquals(JobStatus.ABORT_REQUESTED, Job.findByKey(job.getId()).getStatus());
	}

	@Test
	public void aBusinessProcessJobAddedOnJobsStartsTheLatestVersionOfItsProcess() throws Exception {
		BusinessProcess first = BusinessProcess.DEFINITION.newInstance();
		first.setValue(BusinessProcess.NAME, _process);
		first.setValue(BusinessProcess.TYPE, BusinessProcess.TYPE_PROCESS_DEFINITION);
		first.setValue(BusinessProcess.VERSION, 1);
		first.commit();
		// Version 1 gets one step; the next version made from it is the one the started process
		// must point to.
		first.addStep("only", "true;");
		BusinessProcess latest = first.createNextVersion();
		BusinessProcess.updateLatestDefinitionFlags();
		// The registry and the groups and roles are set up before the admin session opens the Jobs
		// screen.
		RegistryManager.getInstance();
		SecurityRegistry.registerGroupsAndRoles();
		AdminSession session = new AdminSession();
		BaseTable jobs = (BaseTable)session.open("Jobs");
		AdminSession.click(jobs, InsertAction.class);
		PromptDialog prompt = session.top(PromptDialog.class);
		// The insert prompt picks the job class; choosing the business process job class opens its
		// own form, as the next assertion checks.
		Components.find(prompt, SelectControl.class).get(0).setValue(BusinessProcessJob.class.getName());
		prompt.doOK();
		BaseForm form = session.top(FormDialog.class).getContent();
		assertTrue(form instanceof BusinessProcessJobForm);
		form.getControl(Job.DESCRIPTION).setValue(_process);
		for (SelectControl control : Components.find(form, SelectControl.class)) {
			if (control.getLabel().equals(MessageJob.BUSINESS_PROCESS)) {
				control.setValue(_process);
			}
		}
		AdminSession.click(form, SaveAction.class);
		session.close();

		// Saving left a due job; running it starts exactly one process, of the latest definition,
		// with the job as its linked object.
		_scheduler.runOnce();
		Job job = Job.select().where(Job.CLASS_NAME.isEqualTo(BusinessProcessJob.class.getName()).and(Job.DESCRIPTION.isEqualTo(_process))).execute().get(0);
		assertEquals(JobStatus.COMPLETED, RecordingTestJob.awaitEnd(job.getId()).getStatus());
		List<BusinessProcess> started = BusinessProcess.select().where(BusinessProcess.TYPE.isEqualTo(BusinessProcess.TYPE_PROCESS)
				.and(BusinessProcess.NAME.isEqualTo(_process))).execute();
		assertEquals(1, started.size());
		assertEquals(latest, started.get(0).getValue(BusinessProcess.PROCESS_DEFINITION));
		assertEquals(job, started.get(0).getObjects().iterator().next().getObject());

		// One pass of the engine job carries the started process through its single step to the
		// completed status.
		new BusinessProcessEngineSystemJob().execute(null);
		PersistenceService.closeInstance();
		assertEquals(BusinessProcess.STATUS_COMPLETED, BusinessProcess.findByKey(started.get(0).getId()).getStatus());
	}
}
