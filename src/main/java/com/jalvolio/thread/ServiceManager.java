package com.jalvolio.thread;

import com.jalvolio.system.event.ClusterEventPoller;
import com.jalvolio.util.ServerType;

/**
 * Starts and reaches the background services of this VM: the job scheduler (not on an
 * application-only server) and the poller that runs the events other nodes broadcast.
 */
public class ServiceManager {
	private static JobSchedulerScheduledService s_jobScheduler;
	private static ClusterEventPoller s_eventPoller;

	/**
	 * Starts the services that are not running yet.
	 */
	public static synchronized void start() {
		if (s_eventPoller == null) {
			s_eventPoller = new ClusterEventPoller();
			s_eventPoller.start();
		}
		if (s_jobScheduler == null && ServerType.getInstance() != ServerType.APP_SERVER) {
			s_jobScheduler = new JobSchedulerScheduledService();
			s_jobScheduler.start();
		}
	}

	/**
	 * Stops the running services.
	 */
	public static synchronized void stop() {
		if (s_eventPoller != null) {
			s_eventPoller.shutdown();
			s_eventPoller = null;
		}
		if (s_jobScheduler != null) {
			s_jobScheduler.shutdown();
			s_jobScheduler = null;
		}
	}

	/**
	 * @return the job scheduler of this VM, or null when it does not run here
	 */
	public static synchronized JobSchedulerScheduledService getJobScheduler() {
		return s_jobScheduler;
	}

	/**
	 * Makes the job scheduler look for due jobs now, when it runs here.
	 */
	public static void wakeUpJobScheduler() {
		JobSchedulerScheduledService scheduler = getJobScheduler();
		if (scheduler != null) {
			scheduler.wakeUp();
		}
	}
}
