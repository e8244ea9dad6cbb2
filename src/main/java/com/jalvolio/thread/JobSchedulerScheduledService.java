/*
 * Claims and launches due jobs for this cluster node. Each execute pass takes the earliest
 * SCHEDULED job, claims it in the JOB table with a conditional UPDATE so that only one node wins
 * it, and then either moves a repeating job's schedule forward and commits a one-time copy, or
 * starts a JobThread for a one-time job under its owner's identity. On the first pass only, init
 * may rebuild job definitions from the catalog and resets the jobs this node left waiting, running
 * or abort-requested. getNextJob limits how many jobs run at once by the node's active-job count
 * and remembers job classes it cannot use in a static list. The remaining wait stored by execute
 * is handed back through getSleepInterval, capped at the polling interval.
 */
package com.jalvolio.thread;

import com.jalvolio.bpm.BusinessProcessException;
import com.jalvolio.config.ApplicationProperties;
import com.jalvolio.config.SystemProperties;
import com.jalvolio.exception.RMRuntimeException;
import com.jalvolio.i18n.Message;
import com.jalvolio.inbox.NotificationManager;
import com.jalvolio.job.IJob;
import com.jalvolio.job.Job;
import com.jalvolio.job.JobCatalog;
import com.jalvolio.job.JobData;
import com.jalvolio.job.JobDefinition;
import com.jalvolio.job.JobDefinitionParameter;
import com.jalvolio.job.JobNotification;
import com.jalvolio.job.JobOutputParameter;
import com.jalvolio.job.JobParameter;
import com.jalvolio.job.JobParameters;
import com.jalvolio.job.JobStatus;
import com.jalvolio.job.JobThread;
import com.jalvolio.job.RepeatingJobSchedule;
import com.jalvolio.log.Logger;
import com.jalvolio.model.ApplicationAccount;
import com.jalvolio.model.ApplicationUser;
import com.jalvolio.model.FieldTracking;
import com.jalvolio.or.NoSuchObjectException;
import com.jalvolio.or.ObjectList;
import com.jalvolio.or.ObjectQuery;
import com.jalvolio.or.PersistenceException;
import com.jalvolio.or.PersistenceService;
import com.jalvolio.or.expression.Expression;
import com.jalvolio.security.UserId;
import com.jalvolio.system.Cluster;
import com.jalvolio.system.Node;
import com.jalvolio.system.SystemInitializer;
import com.jalvolio.ui.app.Application;
import com.jalvolio.util.ClassUtil;
import com.jalvolio.util.DateUtil;
import com.jalvolio.util.JDBCUtil;
import com.jalvolio.version.VersionManager;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class JobSchedulerScheduledService extends ScheduledService {
   private static final Logger s_log = Logger.getLogger(JobSchedulerScheduledService.class.getName());
   /**
    * This flag is set before init runs, so init is attempted once per class load even if it
    * throws.
    */
   private static boolean s_initialized = false;
   /**
    * The wait in milliseconds, one minute, used when nothing is due and as the upper bound in
    * getSleepInterval.
    */
   private static final int POLLING_INTERVAL = 60000;
   /**
    * This list only grows and is shared by all instances. Once a class name is added, its jobs
    * stay out of every later getNextJob query.
    */
   private static List<String> s_jobClassNamesToIgnore = new ArrayList();
   /**
    * Milliseconds until the next due job. A value of zero or less means the job is already
    * overdue.
    */
   private long _sleepInterval = 15000L;
   
   JobSchedulerScheduledService() {
      super("JobSchedulerThread", true);
   }
   
   protected void execute() throws Exception {
      if (!s_initialized) {
         s_initialized = true;
         init();
      }
      // A disabled node claims nothing and checks again after the polling interval.
      if (!Node.getInstance().isEnabled()) {
         s_log.debug("Ignoring job scheduler execution because this node is disabled.");
         _sleepInterval = POLLING_INTERVAL;
      } else {
         Job nextJob = getNextJob();
         
         while(nextJob != null) {
            try {
               Date nextExecution = nextJob.getNextExecution();
               
               s_log.debug("next job to execute at " + nextExecution);
               // If the job is due at 10:00:05 and the time is now 10:00:00, the wait is 5000 ms
               // and the method returns. That job is claimed on a later pass.
               _sleepInterval = nextExecution.getTime() - System.currentTimeMillis();
               if (_sleepInterval > 0L) {
                  return;
               }
               // The update succeeds only while the row is still SCHEDULED. For repeating jobs
               // NEXT_EXECUTION must also match, so a node holding a stale schedule that another
               // node has already moved forward updates zero rows.
               StringBuffer sql = new StringBuffer();
               
               sql.append("UPDATE JOB SET ");
               sql.append("STATUS = " + JobStatus.WAITING.getCode() + ", ");
               sql.append("NODE_ID = " + Node.getInstance().getId() + " ");
               sql.append("WHERE JOB_ID = " + nextJob.getId() + " AND ");
               sql.append("STATUS = " + JobStatus.SCHEDULED.getCode());
               if (nextJob.isRepeating()) {
                  sql.append(" AND NEXT_EXECUTION = " + DateUtil.getOracleToDate(nextExecution));
               }
               Connection conn = PersistenceService.getInstance().getConnection();
               int updateCount = JDBCUtil.executeUpdate(sql.toString(), conn);
               
               // The commit makes the claim visible to other nodes before any work starts.
               conn.commit();
               // Zero rows means the job was lost to another node. The continue skips the
               // getNextJob call at the bottom of the loop, since a fresh job has just been read
               // here.
               if (updateCount == 0) {
                  s_log.debug("another node has claimed job id = " + nextJob.getId());
                  nextJob = getNextJob();
                  continue;
               } else {
                  // Closing the session makes findByKey read the row as the raw SQL left it, with
                  // WAITING status and this node's id.
                  PersistenceService.closeInstance();
                  nextJob = Job.findByKey(nextJob.getId());
                  // isRepeating returns an object, so null is checked first and treated as a
                  // one-time job.
                  if (nextJob.isRepeating() != null && nextJob.isRepeating()) {
                     RepeatingJobSchedule schedule = nextJob.getSchedule();
                     Date temp = nextExecution;
                     
                     // When the claim comes late, the next time is computed from now rather than
                     // from the missed time. The one-time copy below still carries the original
                     // nextExecution.
                     if (temp.before(new Date())) {
                        temp = new Date();
                     }
                     nextJob.setNextExecution(schedule.getNextExecutionAfter(temp));
                     // The repeating job goes back to SCHEDULED so that it can be claimed again at
                     // its new time. The actual work is done by the one-time copy.
                     nextJob.setScheduled();
                     nextJob.commit();
                     // No new copy is made while an earlier run is still waiting or running, so
                     // runs of one repeating job do not overlap.
                     if (nextJob.hasChildJobsWaitingOrRunning()) {
                        s_log.warn("Repeating job's next execution time has come around again but the previous one is still waiting or running! (job=" + nextJob + ")");
                     } else {
                        Job clone = nextJob.createOneTimeInstance(nextExecution);
                        
                        clone.commit();
                     }
                  } else {
                     // The account comes from the job itself or, failing that, from its "Customer"
                     // parameter. A system job with neither runs with aaId and companyName left
                     // null. A non-system job with neither fails.
                     String aaId = null;
                     String companyName = null;
                     
                     if (nextJob.getApplicationAccount() != null) {
                        aaId = nextJob.getApplicationAccount().getId();
                        companyName = nextJob.getApplicationAccount().getCompanyName();
                     } else {
                        JobData data = nextJob.getJobData();
                        
                        if (data == null || data.getParameters() == null || !data.getParameters().containsParameter("Customer")) {
                           if (!nextJob.isSystemJob()) {
                              throw new BusinessProcessException(Message.JOB_CONTAINS_NO_PARAMETERS);
                           }
                        } else {
                           JobParameters parameters = data.getParameters();
                           
                           companyName = (String)parameters.get("Customer");
                           ApplicationAccount applicationAccount = ApplicationAccount.findByCompanyName(companyName);
                           
                           aaId = applicationAccount.getId();
                        }
                     }
                     ApplicationUser user = ApplicationUser.findByUsername(nextJob.getUsername(), false, true);
                     String userId = null;
                     
                     // A system administrator is looked up without a customer and any other user
                     // within the job's account.
                     if (user.isSystemAdministrator()) {
                        userId = ApplicationUser.findByCustomer(null, nextJob.getUsername()).getId();
                     } else {
                        userId = ApplicationUser.findByCustomer(aaId, nextJob.getUsername()).getId();
                     }
                     UserId uid = new UserId(aaId, companyName, userId, nextJob.getUsername(), null);
                     JobThread thread = new JobThread(uid, nextJob.getId());
                     
                     // The job runs on its own thread, and the scheduler goes on without waiting
                     // for it.
                     thread.start();
                  }
               }
            } catch (Throwable t) {
               // Any error while claiming or launching marks the current job failed. If that
               // marking fails too, the error leaves execute.
               s_log.error(t);
               if (nextJob != null) {
                  nextJob.setFailed(t.getMessage());
                  nextJob.commit();
               }
            }
            // The loop ends when getNextJob returns null, either because nothing is scheduled or
            // because this node is at capacity.
            nextJob = getNextJob();
         }
         s_log.debug("no waiting jobs");
         _sleepInterval = POLLING_INTERVAL;
      }
   }
   
   private static void init() throws Exception {
      // The job catalog is resynced on a new install, after upgrade handlers have run, or on a
      // Windows host.
      if (SystemInitializer.isNewInstall() || VersionManager.getInstance().getNumUpgradeHandlersRun() > 0 || SystemProperties.OS_NAME.toLowerCase().indexOf("windows") != -1) {
         syncJobCatalog();
      }
      Integer ourNodeId = Node.getInstance().getId();
      ArrayList<Integer> statuses = new ArrayList();
      
      statuses.add(Integer.valueOf(1));
      statuses.add(Integer.valueOf(2));
      statuses.add(Integer.valueOf(4));
      // The loop below handles waiting, running and abort-requested jobs that this node had
      // claimed before it restarted.
      ObjectQuery<Job> query = Job.select().where(Job.NODE.isEqualTo(ourNodeId.longValue()).and(Job.STATUS.isContainedIn(statuses)));
      
      query.setApplyDatasetExpression(false);
      ObjectList<Job> jobs = query.execute();
      PersistenceService ps = PersistenceService.getInstance();
      Date date = new Date();
      
      try {
         for (Job job : jobs) {
            // A job in none of the three states is still saved and tracked, with blank old and new
            // states.
            String oldState = "";
            String newState = "";
            
            if (job.isWaiting()) {
               job.setScheduled();
               job.setStartTime(null);
               job.setEndTime(null);
               // Clearing the node releases the claim, so any node may pick the job up again.
               job.setNode(null);
               oldState = " waiting ";
               newState = " scheduled ";
            } else if (job.isRunning()) {
               job.setFailed("Job Server restarted on " + date);
               job.setEndTime(date);
               oldState = " running ";
               newState = " failed ";
            } else if (job.isAbortRequested()) {
               job.setAborted();
               oldState = " abort requested ";
               newState = " aborted ";
            }
            ps.saveOrUpdate(job);
            // The status change is recorded in field tracking along with the restart time.
            FieldTracking tracking = FieldTracking.createTrackingForUpdate(job, Job.STATUS, oldState, newState, Message.JOB_SERVER_RESTARTED_ON_OBJECTS.args(date));
            
            ps.saveOrUpdate(tracking);
            ps.commit();
            // No Application is active on the scheduler thread; then only the subscribers hear.
            ApplicationUser currentUser = Application.getInstance() == null ? null : Application.getInstance().getApplicationUser();
            boolean notified = false;
            // The job class is instantiated only to ask whether it notifies subscribers and to get
            // its display name.
            IJob iJob = (IJob)ClassUtil.newInstance(job.getClassName());
            if (iJob.notifySubscribers()) {
               for (JobNotification notification : job.getSubscribers()) {
                  for (ApplicationUser user : notification.getUsers()) {
                     NotificationManager.getInstance().notifyUser(user, iJob.getName() + " status set to" + newState, "Job Server restarted on " + date + " and job status reset to" + newState + "from" + oldState, "notify", job);
                     if (user.equals(currentUser)) {
                        notified = true;
                     }
                  }
               }
               // When the current user is not among the subscribers, they are notified separately.
               if (!notified) {
                  NotificationManager.getInstance().notifyUser(currentUser, iJob.getName() + " status set to " + newState, "Job Server restarted at " + date + " and job status reset to " + newState + " from " + oldState, "notify", job);
               }
            }
         }
      } catch (PersistenceException e) {
         s_log.error(e);
      }
   }
   
   /**
    * First deletes every stored job definition whose class loads, including logically deleted
    * ones, together with its parameters. Definitions whose class is missing are kept. It then
    * rebuilds definitions from the JobCatalog.
    */
   private static void syncJobCatalog() throws Exception {
      PersistenceService ps = PersistenceService.getInstance();
      ObjectQuery<JobDefinition> query = JobDefinition.select();
      
      query.setShowLogicalDeletes(true);
      for (JobDefinition jobDefn : query.execute()) {
         try {
            Class.forName(jobDefn.getClassName());
            jobDefn.delete(true);
            for (JobDefinitionParameter paramDefn : jobDefn.getParameters()) {
               paramDefn.delete(true);
            }
         } catch (ClassNotFoundException e) {
         } catch (PersistenceException e) {
            throw new RMRuntimeException(e);
         }
      }
      ps.commit();
      // The deletions are committed and the session closed before the definitions are rebuilt in a
      // fresh one.
      PersistenceService.closeInstance();
      for (IJob job : JobCatalog.getInstance().getJobs()) {
         try {
            JobDefinition jobDefn = new JobDefinition(job);
            // Input and output parameters are both stored as JobDefinitionParameter rows on the
            // same definition.
            if (job.getParameters() != null) {
               for (JobParameter param : job.getParameters()) {
                  JobDefinitionParameter paramDefn = new JobDefinitionParameter(param);
                  
                  jobDefn.addParameter(paramDefn);
               }
            }
            if (job.getOutputParameters() != null) {
               JobOutputParameter[] outputParams = job.getOutputParameters();
               int outputCount = outputParams.length;
               
               for (int i = 0; i < outputCount; i++) {
                  JobParameter param = outputParams[i];
                  JobDefinitionParameter paramDefn = new JobDefinitionParameter(param);
                  
                  jobDefn.addParameter(paramDefn);
               }
            }
            jobDefn.commit();
         } catch (Throwable t) {
            s_log.error(t);
         }
      }
   }
   
   /**
    * Returns the earliest scheduled job whose class loads and implements IJob, freshly reloaded,
    * or null. It returns null without querying when the node is full: with JOB_THREAD_COUNT 5 and
    * 5 active jobs, it sets a one-minute wait and returns null.
    */
   private Job getNextJob() throws SQLException {
      // Closing first makes the count and the query see other nodes' latest commits.
      PersistenceService.closeInstance();
      int activeJobCount = getActiveJobCount();
      
      s_log.debug("Current Active Job Count = " + activeJobCount);
      if (activeJobCount >= ApplicationProperties.JOB_THREAD_COUNT) {
         s_log.warn("Maximum number of jobs is already running, activeJobCount = " + activeJobCount);
         _sleepInterval = POLLING_INTERVAL;
         return null;
      } else {
         List<Integer> nodeIds = Cluster.getInstance().getNodeIds();
         // Jobs that originated on any node in the cluster qualify, not only on this one.
         Expression where = Job.ORIGINATING_NODE.isContainedIn(nodeIds).and(Job.STATUS.isEqualTo(JobStatus.SCHEDULED.getCode()));
         
         if (!s_jobClassNamesToIgnore.isEmpty()) {
            where = where.and(Job.CLASS_NAME.isNotContainedIn(s_jobClassNamesToIgnore));
         }
         ObjectQuery<Job> query = Job.select().where(where).orderBy(Job.NEXT_EXECUTION);
         
         query.setApplyDatasetExpression(false);
         Job nextJobToExecute = null;
         for (Job job : query.execute()) {
            try {
               Class jobClass = Class.forName(job.getClassName());
               if (IJob.class.isAssignableFrom(jobClass)) {
                  nextJobToExecute = job;
                  break;
               }
               // A class that loads but does not implement IJob is excluded from later queries,
               // just like one that cannot be loaded.
               if (job.getClassName() != null && !s_jobClassNamesToIgnore.contains(job.getClassName())) {
                  s_log.debug("Will exclude '" + job.getClassName() + "' in subsequent queries to the JOB table");
                  s_jobClassNamesToIgnore.add(job.getClassName());
               }
            } catch (ClassNotFoundException e) {
               if (job.getClassName() != null && !s_jobClassNamesToIgnore.contains(job.getClassName())) {
                  s_log.debug("Will exclude '" + job.getClassName() + "' in subsequent queries to the JOB table");
                  s_jobClassNamesToIgnore.add(job.getClassName());
               }
            } catch (Throwable t) {
               if (job.getClassName() != null && !s_jobClassNamesToIgnore.contains(job.getClassName())) {
                  s_log.debug("Will exclude '" + job.getClassName() + "' in subsequent queries to the JOB table");
                  s_jobClassNamesToIgnore.add(job.getClassName());
               }
            }
         }
         PersistenceService.closeInstance();
         if (nextJobToExecute != null) {
            try {
               // The job is reloaded in a new session. If it has vanished in between, null is
               // returned and the current execute pass stops claiming.
               nextJobToExecute = Job.findByKey(nextJobToExecute.getId());
            } catch (NoSuchObjectException e) {
               s_log.error(e);
               nextJobToExecute = null;
            }
         }
         return nextJobToExecute;
      }
   }
   
   /**
    * Only sets the job's status to abort-requested and commits. A missing job or a persistence
    * error is logged, not thrown.
    */
   public void abort(long jobId) {
      try {
         Job job = Job.findByKey(jobId);
         
         job.setAbortRequested();
         job.commit();
      } catch (NoSuchObjectException e) {
         s_log.error(e);
      } catch (PersistenceException e) {
         s_log.error(e);
      }
   }
   
   @Override
   protected long getSleepInterval() {
      // Overdue or due-now jobs give a wait of zero. A wait of 5000 ms stays 5000, and one of
      // 3,600,000 becomes 60000, so new jobs are noticed within a minute.
      if (this._sleepInterval <= 0L) {
         return 0L;
      }
      return Math.min(POLLING_INTERVAL, this._sleepInterval);
   }

   /**
    * Counts the jobs claimed by this node that are waiting, running or abort-requested, so
    * JOB_THREAD_COUNT limits each node, not the whole cluster.
    */
   public static int getActiveJobCount() throws SQLException {
      String sql = "SELECT COUNT(*) FROM JOB WHERE ";

      sql = sql + " STATUS IN (";
      sql = sql + JobStatus.WAITING.getCode() + ", ";
      sql = sql + JobStatus.RUNNING.getCode() + ", ";
      sql = sql + JobStatus.ABORT_REQUESTED.getCode() + ") ";
      sql = sql + " AND NODE_ID = " + Node.getInstance().getId();
      return JDBCUtil.executeCount(sql, PersistenceService.getInstance().getConnection());
   }
}
