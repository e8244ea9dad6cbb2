package com.jalvolio.system.event;

import static org.junit.Assert.assertEquals;

import com.jalvolio.jdbc.SequenceManager;
import com.jalvolio.job.Job;
import com.jalvolio.job.JobStatus;
import com.jalvolio.job.RecordingTestJob;
import com.jalvolio.or.PersistenceService;
import com.jalvolio.system.Node;
import com.jalvolio.thread.ServiceManager;
import com.jalvolio.util.JDBCUtil;

import java.sql.Timestamp;

import org.junit.After;
import org.junit.Test;

/**
 * An EXECUTE_JOBS event broadcast by another node of the cluster wakes this node's job scheduler.
 */
public class ClusterEventPollerTest {
	private static final int OTHER_NODE_ID = 999999;

	@After
	public void clean() {
		ServiceManager.stop();
		PersistenceService.closeInstance();
		JDBCUtil.executeUpdate("DELETE FROM JOB WHERE CLASS_NAME = ?", RecordingTestJob.class.getName());
		JDBCUtil.executeUpdate("DELETE FROM CLUSTER_EVENT WHERE ORIGINATING_NODE_ID = ?", OTHER_NODE_ID);
		JDBCUtil.executeUpdate("DELETE FROM NODE WHERE NODE_ID = ?", OTHER_NODE_ID);
	}

	@Test
	public void anotherNodesExecuteJobsEventWakesTheScheduler() throws Exception {
		Node node = Node.getInstance();
		JDBCUtil.executeInsert("INSERT INTO NODE (NODE_ID, CLUSTR_ID, NAME, SERVER_TYPE) VALUES (?, ?, ?, ?)",
				OTHER_NODE_ID, node.getCluster().getId(), "other test node", "JOB_SERVER");
		ServiceManager.start();
		// Let the scheduler finish its first round and go to sleep for a minute.
		Thread.sleep(2000L);
		Job job = RecordingTestJob.createDueJob(null);
		JDBCUtil.executeInsert("INSERT INTO CLUSTER_EVENT (CLUSTER_EVENT_ID, CREATION_DATE, EVENT_TYPE, BROADCAST_TYPE, ORIGINATING_NODE_ID) VALUES (?, ?, ?, ?, ?)",
				SequenceManager.getInstance().getNextSequence("CLUSTER_EVENT_SEQ"), new Timestamp(System.currentTimeMillis()), "EXECUTE_JOBS", "Cluster", OTHER_NODE_ID);

		// The poller looks every five seconds; without the wake-up the scheduler would sleep on.
		new ClusterEventPoller().execute();
		assertEquals(JobStatus.COMPLETED, RecordingTestJob.awaitEnd(job.getId()).getStatus());
	}
}
