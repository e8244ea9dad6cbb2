/*
 * Checks that SystemJob writes JOB rows for RecordingTestJob. A repeating five-minute job is
 * stored only once, however often it is scheduled, and a one-time execution is stored once and
 * announced with a single EXECUTE_JOBS cluster event. The scheduler is stopped for the whole
 * class. JOB rows of this class are deleted before and after each test, and the AddedRows rule
 * removes the CLUSTER_EVENT rows a test adds.
 */
package com.jalvolio.job.system;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.jalvolio.jdbc.Row;
import com.jalvolio.job.RecordingTestJob;
import com.jalvolio.or.AddedRows;
import com.jalvolio.system.Node;
import com.jalvolio.thread.ServiceManager;
import com.jalvolio.util.JDBCUtil;

import java.util.Calendar;
import java.util.Date;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;

/**
 * Scheduling system jobs through SystemJob on the real database.
 */
public class SystemJobTest {
	@Rule
	public final AddedRows _addedRows = new AddedRows("CLUSTER_EVENT");

	/**
	 * The job class name is the key both for the cleanup and for every query on JOB.
	 */
	private static final String CLASS_NAME = RecordingTestJob.class.getName();

	/** A scheduler running in this VM would claim the due job at once. */
	@BeforeClass
	public static void stopScheduler() {
		ServiceManager.stop();
	}

	/**
	 * Running the cleanup both before and after each test means a row left by a failed test can't
	 * change the counts.
	 */
	@Before
	@After
	public void clean() {
		JDBCUtil.executeUpdate("DELETE FROM JOB WHERE CLASS_NAME = ?", CLASS_NAME);
	}

	@Test
	public void schedulesARepeatingJobOncePerCluster() {
		Node node = Node.getInstance();
		SystemJob.scheduleEveryFiveMinutes(node, new RecordingTestJob(), "AA-20000101-1");
		// A second call for the same node and account must not add a row, so the count stays at 1.
		SystemJob.scheduleEveryFiveMinutes(node, new RecordingTestJob(), "AA-20000101-1");

		assertEquals(1, JDBCUtil.executeQuery("SELECT COUNT(*) FROM JOB WHERE CLASS_NAME = ?", CLASS_NAME).getRow(0).getInt(0));
		Row row = JDBCUtil.executeQuery("SELECT REPEATING, STATUS, SYSTEM_JOB, ORIGINATING_NODE_ID, CRON_MINUTES, NEXT_EXECUTION FROM JOB WHERE CLASS_NAME = ?", CLASS_NAME).getRow(0);
		assertEquals(1, row.getInt("REPEATING"));
		assertEquals(0, row.getInt("STATUS"));
		assertEquals(node.getId().intValue(), row.getInt("ORIGINATING_NODE_ID"));
		// The minutes are stored as a comma list of every fifth minute of the hour.
		assertEquals("0,5,10,15,20,25,30,35,40,45,50,55", row.getString("CRON_MINUTES"));
		Calendar next = Calendar.getInstance();
		next.setTime(row.getDate("NEXT_EXECUTION"));
		// The next execution must be in the future and fall on a minute divisible by 5; for
		// example, scheduling at 10:32 gives 10:35.
		assertTrue(next.getTime().after(new Date()) && next.get(Calendar.MINUTE) % 5 == 0);
	}

	@Test
	public void schedulesOneDueExecutionAndTellsTheCluster() {
		// Events are counted first because CLUSTER_EVENT may already hold rows of this type; the
		// test checks only the difference of one.
		int events = JDBCUtil.executeCount("SELECT COUNT(*) FROM CLUSTER_EVENT WHERE EVENT_TYPE = 'EXECUTE_JOBS'");
		new RecordingTestJob().scheduleOneTimeExecution();
		// A second call must add neither a second job nor a second event.
		new RecordingTestJob().scheduleOneTimeExecution();

		Row row = JDBCUtil.executeQuery("SELECT COUNT(*), MAX(REPEATING), MAX(STATUS), MAX(NEXT_EXECUTION) AS NEXT FROM JOB WHERE CLASS_NAME = ?", CLASS_NAME).getRow(0);
		assertEquals(1, row.getInt(0));
		assertEquals(0, row.getInt(1));
		assertEquals(0, row.getInt(2));
		// NEXT_EXECUTION must not be later than now, so the job is due at once.
		assertTrue(!row.getDate("NEXT").after(new Date()));
		assertEquals(events + 1, JDBCUtil.executeCount("SELECT COUNT(*) FROM CLUSTER_EVENT WHERE EVENT_TYPE = 'EXECUTE_JOBS'"));
		// The newest event, with the id breaking ties on creation date, must name this node as its
		// origin.
		assertEquals(Node.getInstance().getId().intValue(), JDBCUtil.executeQuery(
				"SELECT ORIGINATING_NODE_ID FROM CLUSTER_EVENT WHERE EVENT_TYPE = 'EXECUTE_JOBS' ORDER BY CREATION_DATE DESC, CLUSTER_EVENT_ID DESC").getRow(0).getInt(0));
	}
}
