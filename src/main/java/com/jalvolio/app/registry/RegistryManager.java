package com.jalvolio.app.registry;

import com.jalvolio.bpm.BusinessProcessJob;
import com.jalvolio.job.JobCatalog;
import com.jalvolio.job.system.BusinessProcessEngineSystemJob;
import com.jalvolio.job.system.MailSystemJob;
import com.jalvolio.job.system.SystemJob;
import com.jalvolio.system.Node;
import com.jalvolio.util.ServerType;

/**
 * The registry of the application: registers its system jobs and the Business Process Job with
 * the job catalog, and schedules the system jobs for the nodes that run jobs.
 */
public class RegistryManager
{
	private static final RegistryManager s_instance = new RegistryManager();

	private RegistryManager()
	{
		SystemJob.registerSystemJob(BusinessProcessEngineSystemJob.PROTOTYPE);
		SystemJob.registerSystemJob(MailSystemJob.PROTOTYPE);
		JobCatalog.getInstance().registerJob(new BusinessProcessJob());
	}

	public static RegistryManager getInstance()
	{
		return s_instance;
	}

	/**
	 * Schedules the business process engine and the mail job every five minutes in the node's
	 * cluster (once per cluster), unless the node serves the application only.
	 *
	 * @param node the node
	 * @param aaId the account the jobs run for
	 */
	public void scheduleSystemJobs(Node node, String aaId)
	{
		if ( node.getServerType() == ServerType.APP_SERVER )
			return;
		SystemJob.scheduleEveryFiveMinutes(node, BusinessProcessEngineSystemJob.PROTOTYPE, aaId);
		SystemJob.scheduleEveryFiveMinutes(node, MailSystemJob.PROTOTYPE, aaId);
	}
}
