package com.jalvolio.job;

import com.jalvolio.metadata.Attribute;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.metadata.MetadataManager;
import com.jalvolio.model.ApplicationAccount;
import com.jalvolio.or.NoSuchObjectException;
import com.jalvolio.or.ObjectQuery;
import com.jalvolio.or.Persistent;
import com.jalvolio.system.Node;

import java.util.Arrays;
import java.util.Date;
import java.util.List;

/**
 * A scheduled job (table JOB): the class that does the work, when it runs next, its state, the
 * user and account it runs as and its parameters. A repeating job is never run itself: at each
 * due time the scheduler moves it to its next time and runs a one-time child.
 */
public class Job extends Persistent {
	public static final BusinessObjectDefinition<Job> DEFINITION = (BusinessObjectDefinition)
			MetadataManager.getInstance().getType(Job.class.getName());

	public static final Attribute ID = DEFINITION.getAttribute("id");
	public static final Attribute CLASS_NAME = DEFINITION.getAttribute("className");
	public static final Attribute DESCRIPTION = DEFINITION.getAttribute("description");
	public static final Attribute CRON_MONTHS = DEFINITION.getAttribute("cronMonths");
	public static final Attribute CRON_DAYS_OF_MONTH = DEFINITION.getAttribute("cronDaysOfMonth");
	public static final Attribute CRON_DAYS_OF_WEEK = DEFINITION.getAttribute("cronDaysOfWeek");
	public static final Attribute CRON_HOURS = DEFINITION.getAttribute("cronHours");
	public static final Attribute CRON_MINUTES = DEFINITION.getAttribute("cronMinutes");
	public static final Attribute NEXT_EXECUTION = DEFINITION.getAttribute("nextExecution");
	public static final Attribute ORIGINATING_NODE = DEFINITION.getAttribute("originatingNode");
	public static final Attribute NODE = DEFINITION.getAttribute("node");
	public static final Attribute REPEATING = DEFINITION.getAttribute("repeating");
	public static final Attribute STATUS = DEFINITION.getAttribute("status");
	public static final Attribute SYSTEM_JOB = DEFINITION.getAttribute("systemJob");
	public static final Attribute USERNAME = DEFINITION.getAttribute("username");
	public static final Attribute APPLICATION_ACCOUNT = DEFINITION.getAttribute("applicationAccount");
	public static final Attribute PARENT = DEFINITION.getAttribute("parent");
	public static final Attribute START_TIME = DEFINITION.getAttribute("startTime");
	public static final Attribute END_TIME = DEFINITION.getAttribute("endTime");
	public static final Attribute FAILURE_REASON = DEFINITION.getAttribute("failureReason");
	public static final Attribute JOB_DATA = DEFINITION.getAttribute("jobData");
	public static final Attribute SUBSCRIBERS = DEFINITION.getAttribute("subscribers");
	public static final Attribute OBJECTS = DEFINITION.getAttribute("objects");

	/** the longest failure reason stored */
	private static final int MAX_REASON_LENGTH = 4000;

	protected Job() {
	}

	public Long getId() {
		return (Long)getValue(ID, false);
	}

	public String getClassName() {
		return (String)getValue(CLASS_NAME, false);
	}

	public void setClassName(String className) {
		setValue(CLASS_NAME, className, false);
	}

	public String getDescription() {
		return (String)getValue(DESCRIPTION, false);
	}

	public void setDescription(String description) {
		setValue(DESCRIPTION, description, false);
	}

	public Date getNextExecution() {
		return (Date)getValue(NEXT_EXECUTION, false);
	}

	public void setNextExecution(Date nextExecution) {
		setValue(NEXT_EXECUTION, nextExecution, false);
	}

	/**
	 * @return true for a repeating job (never null)
	 */
	public Boolean isRepeating() {
		return Boolean.TRUE.equals(getValue(REPEATING));
	}

	public boolean isSystemJob() {
		return Boolean.TRUE.equals(getValue(SYSTEM_JOB));
	}

	/**
	 * @return the name of the user the job runs as
	 */
	public String getUsername() {
		return (String)getValue(USERNAME, false);
	}

	public void setUsername(String username) {
		setValue(USERNAME, username, false);
	}

	/**
	 * @return the account the job runs for, or null
	 */
	public ApplicationAccount getApplicationAccount() {
		return (ApplicationAccount)getValue(APPLICATION_ACCOUNT, false);
	}

	public void setApplicationAccount(ApplicationAccount account) {
		setValue(APPLICATION_ACCOUNT, account, false);
	}

	/**
	 * @return the schedule of a repeating job, read from the CRON_* columns
	 */
	public RepeatingJobSchedule getSchedule() {
		RepeatingJobSchedule schedule = new RepeatingJobSchedule();
		schedule.setMonths(toInts(CRON_MONTHS));
		schedule.setDaysOfMonth(toInts(CRON_DAYS_OF_MONTH));
		schedule.setDaysOfWeek(toInts(CRON_DAYS_OF_WEEK));
		schedule.setHours(toInts(CRON_HOURS));
		schedule.setMinutes(toInts(CRON_MINUTES));
		return schedule;
	}

	private int[] toInts(Attribute attribute) {
		String text = (String)getValue(attribute, false);
		if (text == null || text.trim().length() == 0) {
			return new int[0];
		}
		return Arrays.stream(text.split(",")).mapToInt(s -> Integer.parseInt(s.trim())).toArray();
	}

	/**
	 * @return the parameters the job runs with, or null
	 */
	public JobData getJobData() {
		byte[] bytes = (byte[])getValue(JOB_DATA, false);
		return bytes == null ? null : JobData.fromBytes(bytes);
	}

	public void setJobData(JobData data) {
		setValue(JOB_DATA, data == null ? null : data.toBytes(), false);
	}

	/**
	 * @return true while a one-time child of this job waits, runs or is being aborted
	 */
	public boolean hasChildJobsWaitingOrRunning() {
		List<Integer> active = Arrays.asList(JobStatus.WAITING.getCode(), JobStatus.RUNNING.getCode(), JobStatus.ABORT_REQUESTED.getCode());
		ObjectQuery<Job> query = select().where(PARENT.isEqualTo(this).and(STATUS.isContainedIn(active)));
		query.setApplyDatasetExpression(false);
		return !query.execute().isEmpty();
	}

	/**
	 * @param nextExecution the time the child is due
	 * @return an unsaved, scheduled one-time child of this repeating job that runs the same class
	 *         with the same data, user and account
	 */
	public Job createOneTimeInstance(Date nextExecution) {
		Job child = DEFINITION.newInstance();
		for (Attribute attribute : Arrays.asList(CLASS_NAME, DESCRIPTION, ORIGINATING_NODE, SYSTEM_JOB, USERNAME, APPLICATION_ACCOUNT, JOB_DATA)) {
			child.setValue(attribute, getValue(attribute, false), false);
		}
		child.setValue(REPEATING, Boolean.FALSE, false);
		child.setValue(PARENT, this, false);
		child.setNextExecution(nextExecution);
		child.setScheduled();
		return child;
	}

	public JobStatus getStatus() {
		return JobStatus.valueOf((Integer)getValue(STATUS, false));
	}

	private void setStatus(JobStatus status) {
		setValue(STATUS, status.getCode(), false);
	}

	public boolean isWaiting() {
		return getStatus() == JobStatus.WAITING;
	}

	public boolean isRunning() {
		return getStatus() == JobStatus.RUNNING;
	}

	public boolean isAbortRequested() {
		return getStatus() == JobStatus.ABORT_REQUESTED;
	}

	public void setScheduled() {
		setStatus(JobStatus.SCHEDULED);
	}

	public void setRunning() {
		setStatus(JobStatus.RUNNING);
	}

	public void setCompleted() {
		setStatus(JobStatus.COMPLETED);
	}

	public void setAbortRequested() {
		setStatus(JobStatus.ABORT_REQUESTED);
	}

	public void setAborted() {
		setStatus(JobStatus.ABORTED);
	}

	/**
	 * @param reason why the job failed (cut to 4000 characters)
	 */
	public void setFailed(String reason) {
		setStatus(JobStatus.FAILED);
		if (reason != null && reason.length() > MAX_REASON_LENGTH) {
			reason = reason.substring(0, MAX_REASON_LENGTH);
		}
		setValue(FAILURE_REASON, reason, false);
	}

	public String getFailureReason() {
		return (String)getValue(FAILURE_REASON, false);
	}

	public void setStartTime(Date startTime) {
		setValue(START_TIME, startTime, false);
	}

	public void setEndTime(Date endTime) {
		setValue(END_TIME, endTime, false);
	}

	/**
	 * @param node the node that runs the job, or null to let any node of the cluster take it
	 */
	public void setNode(Node node) {
		setValue(NODE, node == null ? null : node.getId(), false);
	}

	/**
	 * @return who hears about this job: its own subscribers, or those of the repeating job it is a
	 *         child of
	 */
	public Iterable<JobNotification> getSubscribers() {
		Job parent = (Job)getValue(PARENT, false);
		return (Iterable<JobNotification>)(parent != null ? parent : this).getValue(SUBSCRIBERS, false);
	}

	/**
	 * @return the objects the job works on
	 */
	public Iterable<JobObject> getObjects() {
		return (Iterable<JobObject>)getValue(OBJECTS, false);
	}

	/**
	 * @return the catalog entry of the job's class, or null when the catalog has none
	 */
	public JobDefinition getJobDefinition() {
		List<JobDefinition> definitions = JobDefinition.select().where(JobDefinition.CLASS_NAME.isEqualTo(getClassName())).execute();
		return definitions.isEmpty() ? null : definitions.get(0);
	}

	@Override
	public String toDisplay() {
		return (getDescription() != null ? getDescription() : getClassName()) + " (" + getId() + ")";
	}

	public static ObjectQuery<Job> select() {
		return new ObjectQuery<Job>(DEFINITION);
	}

	/**
	 * @return the job with the key
	 */
	public static Job findByKey(Long id) throws NoSuchObjectException {
		return (Job)DEFINITION.findByKey(id);
	}
}
