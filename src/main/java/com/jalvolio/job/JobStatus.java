package com.jalvolio.job;

import com.jalvolio.i18n.Message;
import com.jalvolio.metadata.ValueOption;

/**
 * The states of a job (column JOB.STATUS). The codes are stored, and the SQL of SystemJob and of
 * the job scheduler writes 0, 1, 2 and 4 as literals, so they must not change.
 */
public enum JobStatus implements ValueOption {
	SCHEDULED(0, "Scheduled"),
	WAITING(1, "Waiting"),
	RUNNING(2, "Running"),
	COMPLETED(3, "Completed"),
	ABORT_REQUESTED(4, "Abort Requested"),
	ABORTED(5, "Aborted"),
	FAILED(6, "Failed");

	private final int _code;
	private final Message _displayName;

	JobStatus(int code, String displayName) {
		_code = code;
		_displayName = new Message(displayName);
	}

	/**
	 * @return the stored code, as the attribute Job.STATUS holds it
	 */
	@Override
	public Object getStoredValue() {
		return Integer.valueOf(_code);
	}

	/**
	 * @return the name users see for the state
	 */
	@Override
	public Message getDisplayName() {
		return _displayName;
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
