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
	 * Stops the running services and waits until their current round has ended.
	 */
	public static void stop() {
		ScheduledService[] services;
		synchronized (ServiceManager.class) {
			services = new ScheduledService[] { s_eventPoller, s_jobScheduler };
			s_eventPoller = null;
			s_jobScheduler = null;
		}
		for (ScheduledService service : services) {
			if (service != null) {
				service.shutdown();
				try {
					service.join(10000L);
				} catch (InterruptedException e) {
					Thread.currentThread().interrupt();
				}
			}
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
