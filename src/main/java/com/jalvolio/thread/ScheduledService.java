package com.jalvolio.thread;

import com.jalvolio.log.Logger;
import com.jalvolio.or.PersistenceService;

/**
 * A background service thread: it runs {@link #execute()}, then sleeps {@link #getSleepInterval()}
 * milliseconds (or until {@link #wakeUp()}), and again, until {@link #shutdown()}. Each run has a
 * unit of work of its own; what a run throws is logged and the service goes on.
 */
public abstract class ScheduledService extends Thread {
	private static final Logger s_log = Logger.getLogger(ScheduledService.class.getName());

	private final Object _lock = new Object();
	private boolean _wakeUpRequested;
	private volatile boolean _stopped;

	/**
	 * @param threadName the name of the thread
	 * @param daemon true when the thread must not keep the VM alive
	 */
	protected ScheduledService(String threadName, boolean daemon) {
		super(threadName);
		setDaemon(daemon);
	}

	/**
	 * Does one round of the service's work.
	 */
	protected abstract void execute() throws Exception;

	/**
	 * @return how long to sleep after a round, in milliseconds; 0 or less runs again at once
	 */
	protected abstract long getSleepInterval();

	@Override
	public void run() {
		while (!_stopped) {
			runOnce();
			synchronized (_lock) {
				long interval = getSleepInterval();
				if (!_wakeUpRequested && !_stopped && interval > 0) {
					try {
						_lock.wait(interval);
					} catch (InterruptedException e) {
						return;
					}
				}
				_wakeUpRequested = false;
			}
		}
	}

	/**
	 * Runs one round in a fresh unit of work, which is closed afterwards.
	 */
	void runOnce() {
		try {
			execute();
		} catch (Throwable t) {
			s_log.error(getName() + " failed", t);
		} finally {
			PersistenceService.closeInstance();
		}
	}

	/**
	 * Ends the current sleep at once, or skips the next one when the service is running a round.
	 */
	public void wakeUp() {
		synchronized (_lock) {
			_wakeUpRequested = true;
			_lock.notifyAll();
		}
	}

	/**
	 * Stops the service after the current round.
	 */
	public void shutdown() {
		synchronized (_lock) {
			_stopped = true;
			_lock.notifyAll();
		}
	}
}
