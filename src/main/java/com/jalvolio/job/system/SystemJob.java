/*
 * SystemJob gives built-in jobs default IJob behaviour, plus the static code that registers them
 * and schedules them as rows in the JOB table. registerSystemJob keys each job by its translated
 * name in a shared map and adds it to the job catalog. That same map lets a serialized job come
 * back as the registered instance, through writeReplace and the proxy's readResolve. The daily,
 * hourly and five-minute helpers build a RepeatingSchedule for schedule, which inserts a repeating
 * row only when none exists for the job's class in the node's cluster. scheduleOneTimeExecution
 * inserts a non-repeating row due now and then broadcasts EXECUTE_JOBS.
 */
package com.jalvolio.job.system;

import com.jalvolio.app.admin.job.JobForm;
import com.jalvolio.app.admin.job.RepeatingSchedule;
import com.jalvolio.app.registry.RegistryManager;
import com.jalvolio.exception.RMException;
import com.jalvolio.i18n.Message;
import com.jalvolio.jdbc.SequenceManager;
import com.jalvolio.job.IJob;
import com.jalvolio.job.Job;
import com.jalvolio.job.JobCatalog;
import com.jalvolio.job.JobOutputParameter;
import com.jalvolio.job.JobParameter;
import com.jalvolio.job.JobParameters;
import com.jalvolio.log.Logger;
import com.jalvolio.system.Cluster;
import com.jalvolio.system.Node;
import com.jalvolio.system.event.EventType;
import com.jalvolio.ui.app.Application;
import com.jalvolio.util.DateUtil;
import com.jalvolio.util.JDBCUtil;
import com.jalvolio.util.StringUtil;

import java.io.ObjectStreamException;
import java.io.Serializable;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * Base class that should be used for implementing a "system" job.
 */

public abstract class SystemJob implements IJob, Serializable {
	private static final Logger s_log = Logger.getLogger(SystemJob.class.getName());
	/**
	 * Registered jobs keyed by translated name, filled by registerSystemJob and read by
	 * SystemJobProxy.readResolve; registering a second job under the same name replaces the first.
	 */
	private static Map<String,SystemJob> s_systemJobsByName = new HashMap<String,SystemJob>();
	
	private Message _name;
	private Message _description;

	/**
	 * Sets the name to use for this job.
	 * 
	 * @param name the name
	 */
	
	protected SystemJob(Message name) {
		_name = name;
		// The description starts as the name, so getDescription returns the name unless a subclass
		// overrides it.
		_description = _name;
	}
	
	public Message getName() {
		return _name;
	}

	public Message getDescription() {
		return _description;
	}

	public JobParameter[] getParameters() {
		return new JobParameter[0];
	}
	
	public boolean isAbortable() {
		return false;
	}
	
	public void abort() {
	}
	

	public int getPercentComplete() {
		return -1;
	}

	public JobForm getForm() {
		return new JobForm();
	}

	public boolean notifySubscribers() {
		return false;
	}

	public JobParameters getParametersForRestart(Job previouslyExecutedJob) throws RMException {
		return new JobParameters();
	}

	public JobOutputParameter[] getOutputParameters() {
		return new JobOutputParameter[0];
	}
	
	/**
	 * Call this to register this as a system job.
	 */
	
	public static void registerSystemJob(SystemJob job) {
		// The key is the translated text, and readResolve looks jobs up by the translated text
		// too, so both must produce the same string for a job to resolve.
		s_systemJobsByName.put(job.getName().getTranslatedText(), job);
		JobCatalog.getInstance().registerJob(job);
	}
	
	/**
	 * Call this to schedule all system jobs associated with the currently loaded node.
	 */
	
	public static void scheduleSystemJobs() {
		scheduleSystemJobs(Node.getInstance());
	}
	
	/**
	 * Call this to schedule all system jobs for the given node.
	 */
	
	public static void scheduleSystemJobs(Node node) {
		// MIN over no matching rows still yields one row holding null, which is why getRow(0) is
		// read before the null check; the unit-test and System accounts are excluded.
		String aaId = JDBCUtil.executeQuery("SELECT MIN(AA_ID) FROM APPLICATION_ACCOUNT where COMPANY_NAME not in ('unit-test', 'System')").getRow(0).getString(0);
		if (aaId == null) {
			s_log.error("Unable to schedule system jobs because no application accounts have been created!");
			return;
		}
		// Which jobs get scheduled is left to RegistryManager; this method only supplies the
		// chosen account id.
		RegistryManager.getInstance().scheduleSystemJobs(node, aaId);
	}
	
	/**
	 * Schedules the given job to run every day at the given hour.
	 * 
	 * @param node the node
	 * @param job the job
	 * @param hour the hour
	 * @param min the minute
	 * @param aaId the application account id
	 */
	
	public static void scheduleDaily(Node node, IJob job, int hour, int min, String aaId) {
		// Months 0–11, days of month 1–31 and days of week 1–7 are all listed, so only hour and
		// minute restrict the run; hour 2 and min 30 store CRON_HOURS "2" and CRON_MINUTES "30".
		RepeatingSchedule schedule = new RepeatingSchedule();
		schedule.setMonths(new int[]{0,1,2,3,4,5,6,7,8,9,10,11});
		schedule.setDaysOfMonth(new int[]{1,2,3,4,5,6,7,8,9,10,11,12,13,14,15,16,17,18,19,20,21,22,23,24,25,26,27,28,29,30,31});
		schedule.setDaysOfWeek(new int[]{1,2,3,4,5,6,7});
		schedule.setHours(new int[]{hour});
		schedule.setMinutes(new int[]{min});
		schedule(node, job, schedule, aaId);
	}
	
	/**
	 * Schedules the given job to run every hour.
	 * 
	 * @param node the node
	 * @param job the job
	 */
	
	public static void scheduleHourly(Node node, IJob job, String aaId) {
		// Every hour 0–23 at minute 0, so 24 runs a day.
		RepeatingSchedule schedule = new RepeatingSchedule();
		schedule.setMonths(new int[]{0,1,2,3,4,5,6,7,8,9,10,11});
		schedule.setDaysOfMonth(new int[]{1,2,3,4,5,6,7,8,9,10,11,12,13,14,15,16,17,18,19,20,21,22,23,24,25,26,27,28,29,30,31});
		schedule.setDaysOfWeek(new int[]{1,2,3,4,5,6,7});
		schedule.setHours(new int[]{0,1,2,3,4,5,6,7,8,9,10,11,12,13,14,15,16,17,18,19,20,21,22,23});
		schedule.setMinutes(new int[]{0});
		schedule(node, job, schedule, aaId);
	}
	
	/**
	 * Schedules the given job to run every five minutes.
	 * 
	 * @param node the node
	 * @param job the job
	 */
	
	public static void scheduleEveryFiveMinutes(Node node, IJob job, String aaId) {
		// Minutes 0 to 55 in steps of five across all 24 hours, so 288 runs a day.
		RepeatingSchedule schedule = new RepeatingSchedule();
		schedule.setMonths(new int[]{0,1,2,3,4,5,6,7,8,9,10,11});
		schedule.setDaysOfMonth(new int[]{1,2,3,4,5,6,7,8,9,10,11,12,13,14,15,16,17,18,19,20,21,22,23,24,25,26,27,28,29,30,31});
		schedule.setDaysOfWeek(new int[]{1,2,3,4,5,6,7});
		schedule.setHours(new int[]{0,1,2,3,4,5,6,7,8,9,10,11,12,13,14,15,16,17,18,19,20,21,22,23});
		schedule.setMinutes(new int[]{0,5,10,15,20,25,30,35,40,45,50,55});
		schedule(node, job, schedule, aaId);
	}
	
	/**
	 * Inserts a repeating JOB row only if the node's cluster has none for this job class, which
	 * keeps repeated startup calls from adding duplicates.
	 */
	private static void  schedule(Node node, IJob job, RepeatingSchedule schedule, String aaId) {
		StringBuffer sql = new StringBuffer();
		sql.append("SELECT COUNT(*) FROM JOB j ");
		sql.append("LEFT JOIN NODE n ON j.ORIGINATING_NODE_ID = n.NODE_ID ");
		sql.append("LEFT JOIN CLUSTR c ON n.CLUSTR_ID = c.CLUSTR_ID ");
		sql.append("WHERE j.CLASS_NAME = '" + job.getClass().getName() + "' AND ");
		sql.append("j.REPEATING = 1 AND ");
		// Filtering on c.CLUSTR_ID makes the left joins act as inner joins, so job rows with no
		// node or cluster are not counted.
		sql.append("c.CLUSTR_ID = " + node.getCluster().getId());

		// For the mail job, only repeating records with status 0 count as already scheduled.
		
		if (job instanceof MailSystemJob) {
			sql.append(" AND j.status = 0");
		}
		// Any existing match ends the method here; below this point count is zero.
		int count = JDBCUtil.executeCount(sql.toString());
		if (count > 0) {
			s_log.warn("ignoring request to schedule a one-time execution of " + job.getName() + " because it's already scheduled");
			return;
		}

		if (count == 0) {
			sql = new StringBuffer();
			sql.append("INSERT INTO JOB (");
			sql.append("JOB_ID, ");
			sql.append("CLASS_NAME, ");
			sql.append("CREATION_DATE, ");
			sql.append("CRON_DAYS_OF_MONTH, ");
			sql.append("CRON_DAYS_OF_WEEK, ");
			sql.append("CRON_HOURS, ");
			sql.append("CRON_MINUTES, ");
			sql.append("CRON_MONTHS, ");
			sql.append("DESCRIPTION, ");
			sql.append("MODIFICATION_DATE, ");
			sql.append("NEXT_EXECUTION, ");
			sql.append("ORIGINATING_NODE_ID, ");
			sql.append("REPEATING, ");
			sql.append("STATUS, ");
			sql.append("SYSTEM_JOB, ");
			sql.append("USERNAME, ");
			sql.append("AA_ID) VALUES (");
			// The primary key comes from the JOB_SEQ sequence, not from the database.
			sql.append(SequenceManager.getInstance().getNextSequence("JOB_SEQ") + ", ");
			sql.append("'" + job.getClass().getName() + "', ");
			sql.append(DateUtil.getOracleToDate(new Date()) + ", ");
			// Each schedule array is stored as a comma-separated list built by getScheduleString.
			sql.append("'" + getScheduleString(schedule.getDaysOfMonth()) + "', ");
			sql.append("'" + getScheduleString(schedule.getDaysOfWeek()) + "', ");
			sql.append("'" + getScheduleString(schedule.getHours()) + "', ");
			sql.append("'" + getScheduleString(schedule.getMinutes()) + "', ");
			sql.append("'" + getScheduleString(schedule.getMonths()) + "', ");
			// Single quotes in the description are doubled so the SQL literal stays valid, e.g.
			// it's becomes 'it''s'.
			sql.append("'" + StringUtil.replace(job.getDescription().getUnTranslatedText(), "'", "''") + "', ");
			sql.append(DateUtil.getOracleToDate(new Date()) + ", ");
			// The first run is the schedule's next match after the current time.
			sql.append(DateUtil.getOracleToDate(schedule.getNextExecutionAfter(new Date())) + ", ");
			// The given node becomes the originating node, which ties the row to that node's
			// cluster for the duplicate check above.
			sql.append( node.getId() + ", ");
			sql.append("1, "); // REPEATING
			sql.append("0, "); // STATUS
			sql.append("1, "); // SYSTEM_JOB
			sql.append("'admin', "); // USERNAME
			sql.append("'" + aaId + "')");				
			JDBCUtil.executeInsert(sql.toString());
		}
	}
	
	/**
	 * Joins the values with commas and no spaces, e.g. {0,15,30} gives "0,15,30"; an empty array
	 * gives an empty string.
	 */
	private static String getScheduleString(int[] ints) {
		StringBuffer sb = new StringBuffer();
		for (int i : ints) {
			if (sb.length() > 0) {
				sb.append(",");
			}
			sb.append(i);
		}
		return sb.toString();
	}
	
	/**
	 * This will ensure that the job is being run at least once.  If the job
	 * has already been scheduled, it will not be rescheduled (it'll only get run one time, even if this 
	 * method is called multiple times).
	 */
	
	public void scheduleOneTimeExecution() {
		// Uses the running application's account when there is one; otherwise the lowest AA_ID
		// over all accounts, without the exclusions used in scheduleSystemJobs.
		String aaId = null;
		if (Application.getInstance() != null) {
			aaId = Application.getInstance().getApplicationAccountId();
		} else {
			aaId = JDBCUtil.executeQuery("SELECT MIN(AA_ID) FROM APPLICATION_ACCOUNT").getRow(0).getString(0);
		}
		
		StringBuffer sql = new StringBuffer();
		sql.append("SELECT COUNT(*) FROM JOB j ");
		sql.append("LEFT JOIN NODE n ON j.ORIGINATING_NODE_ID = n.NODE_ID ");
		sql.append("LEFT JOIN CLUSTR c ON n.CLUSTR_ID = c.CLUSTR_ID ");
		sql.append("WHERE j.CLASS_NAME = '" + this.getClass().getName() + "' AND ");
		// Only non-repeating rows with status 0, 1 or 2 count, so a repeating schedule for the
		// same class does not block a one-time run.
		sql.append("j.REPEATING = 0 AND ");
		sql.append("j.STATUS IN (0, 1, 2) AND ");
		// Only rows already due count, so a one-time row set for a later time does not stop a new
		// row from being added.
		sql.append("j.NEXT_EXECUTION <= " + DateUtil.getOracleToDate(new Date()) + " AND ");
		sql.append("c.CLUSTR_ID = " + Cluster.getInstance().getId());
		int count = JDBCUtil.executeCount(sql.toString());
		if (count > 0) {
			s_log.debug("ignoring request to schedule a one-time execution of " + this.getClass().getName() + " because it's already scheduled");
			return;
		}

		sql = new StringBuffer();

		sql = new StringBuffer();
		sql.append("INSERT INTO JOB (");
		sql.append("JOB_ID, ");
		sql.append("CLASS_NAME, ");
		sql.append("CREATION_DATE, ");
		sql.append("DESCRIPTION, ");
		sql.append("MODIFICATION_DATE, ");
		sql.append("NEXT_EXECUTION, ");
		sql.append("ORIGINATING_NODE_ID, ");
		sql.append("REPEATING, ");
		sql.append("STATUS, ");
		sql.append("SYSTEM_JOB, ");
		sql.append("AA_ID, ");
		sql.append("USERNAME ) VALUES (");
		sql.append(SequenceManager.getInstance().getNextSequence("JOB_SEQ") + ", ");
		sql.append("'" + this.getClass().getName() + "', ");
		sql.append(DateUtil.getOracleToDate(new Date()) + ", ");
		sql.append("'" + StringUtil.replace(this.getDescription().getUnTranslatedText(), "'", "''") + "', ");
		sql.append(DateUtil.getOracleToDate(new Date()) + ", ");
		// NEXT_EXECUTION is set to now, so the row is due at once.
		sql.append(DateUtil.getOracleToDate(new Date()) + ", ");
		// Uses the current node rather than a passed one, matching the check above, which uses the
		// current cluster.
		sql.append(Node.getInstance().getId() + ", ");
		sql.append("0, "); // REPEATING
		sql.append("0, "); // STATUS
		sql.append("1, "); // SYSTEM_JOB
		sql.append("'" + aaId + "', ");
		sql.append("'admin')"); // USERNAME
		
		
		JDBCUtil.executeInsert(sql.toString());
		// The broadcast happens only after an insert; the early return above skips it.
		EventType.EXECUTE_JOBS.broadcast();
	}

	/**
	 * Only the translated name is written to the stream, not the job's fields.
	 */
	private Object writeReplace() throws ObjectStreamException {
		return new SystemJobProxy(getName().getTranslatedText());
	}
	
	/**
	 * Serialized form of a SystemJob, holding just the name used as the registry key.
	 */
	private static class SystemJobProxy implements Serializable {
		private String _name;
		
		private SystemJobProxy(String name) {
			_name = name;
		}
		
		/**
		 * Swaps in the job registered under this name in the reading VM; if none is registered,
		 * the result is null.
		 */
		private Object readResolve() throws ObjectStreamException {
			return s_systemJobsByName.get(_name);
		}
	}
	
}
