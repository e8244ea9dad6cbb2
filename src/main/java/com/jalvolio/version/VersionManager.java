package com.jalvolio.version;

/**
 * The upgrades of the database run at this start. Each upgrade handler runs through
 * {@link #runUpgradeHandler(Runnable)}, which counts it; the job scheduler rebuilds its job catalog
 * when any ran.
 */
public class VersionManager {
	private static final VersionManager s_instance = new VersionManager();

	private int _numUpgradeHandlersRun;

	private VersionManager() {
	}

	public static VersionManager getInstance() {
		return s_instance;
	}

	/**
	 * Runs one upgrade handler and counts it.
	 */
	public synchronized void runUpgradeHandler(Runnable handler) {
		handler.run();
		_numUpgradeHandlersRun++;
	}

	/**
	 * @return how many upgrade handlers ran since this VM started
	 */
	public synchronized int getNumUpgradeHandlersRun() {
		return _numUpgradeHandlersRun;
	}
}
