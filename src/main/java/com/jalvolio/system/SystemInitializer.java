package com.jalvolio.system;

import com.jalvolio.app.security.SecurityRegistry;
import com.jalvolio.job.system.SystemJob;
import com.jalvolio.log.Logger;
import com.jalvolio.model.metadata.AdfGroup;
import com.jalvolio.thread.ServiceManager;
import com.jalvolio.ui.servlet.SessionManager;
import com.jalvolio.util.JDBCUtil;

/**
 * Starts the system once per VM: registers this node, ends the sessions it left open, marks the
 * groups stored without PERSONAL, starts the session serializer, schedules
 * the system jobs and starts the job scheduler and the cluster event poller.
 */
public class SystemInitializer
{
	private static final Logger s_log = Logger.getLogger(SystemInitializer.class.getName());

	private static boolean s_initialized;
	private static boolean s_newInstall;

	/**
	 * Starts the system unless it has been started already.
	 */
	public static synchronized void initialize()
	{
		if ( s_initialized )
			return;
		s_newInstall = JDBCUtil.executeCount("SELECT COUNT(*) FROM NODE") == 0;
		Node node = Node.getInstance();
		node.endSessions();
		AdfGroup.setPersonalWhereUnset();
		SessionManager.getInstance();
		SecurityRegistry.registerGroupsAndRoles();
		SystemJob.scheduleSystemJobs(node);
		ServiceManager.start();
		s_initialized = true;
		s_log.info("Started node " + node.getName() + " (" + node.getServerType() + ") in cluster " + node.getCluster().getName());
	}

	/**
	 * @return true when this start found no node at all: the first start of a new database
	 */
	public static boolean isNewInstall()
	{
		return s_newInstall;
	}
}
