package com.jalvolio.job;

/**
 * The states of a job (column JOB.STATUS). The codes are stored, and the SQL of SystemJob and of
 * the job scheduler writes 0, 1, 2 and 4 as literals, so they must not change.
 */
public enum JobStatus {
	SCHEDULED(0),
	WAITING(1),
	RUNNING(2),
	COMPLETED(3),
	ABORT_REQUESTED(4),
	ABORTED(5),
	FAILED(6);

	private final int _code;

	JobStatus(int code) {
		_code = code;
	}

	/**
	 * @return the stored code
	 */
	public int getCode() {
		return _code;
	}

	/**
	 * @param code a stored code
	 * @return the state of that code, or null for null
	 */
	public static JobStatus valueOf(Integer code) {
		if (code == null) {
			return null;
		}
		for (JobStatus status : values()) {
			if (status._code == code.intValue()) {
				return status;
			}
		}
		throw new IllegalArgumentException("No job status has the code " + code);
	}
}
