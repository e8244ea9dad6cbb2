package com.jalvolio.job;

import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * The kinds of job known to this VM, one per class. The job scheduler copies them into the
 * JOB_DEFINITION tables.
 */
public class JobCatalog {
	private static final JobCatalog s_instance = new JobCatalog();

	private final LinkedHashMap<String, IJob> _jobsByClassName = new LinkedHashMap<String, IJob>();

	private JobCatalog() {
	}

	public static JobCatalog getInstance() {
		return s_instance;
	}

	/**
	 * Adds a kind of job; a later job of the same class replaces the earlier one.
	 */
	public synchronized void registerJob(IJob job) {
		_jobsByClassName.put(job.getClass().getName(), job);
	}

	/**
	 * @return the registered jobs (a copy), in the order registered
	 */
	public synchronized Iterable<IJob> getJobs() {
		return new ArrayList<IJob>(_jobsByClassName.values());
	}
}
