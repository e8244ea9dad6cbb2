/*
 * Wraps a job's JobParameters and turns the whole object into Java serialization bytes and back;
 * Job stores these bytes in JOB_DATA and reads them from there. In both directions, I/O or
 * class-loading failures become RMRuntimeException.
 */
package com.jalvolio.job;

import com.jalvolio.exception.RMRuntimeException;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * What a job is run with, stored serialized in JOB.JOB_DATA.
 */
public class JobData implements Serializable {
	private final JobParameters _parameters;

	public JobData(JobParameters parameters) {
		_parameters = parameters;
	}

	public JobParameters getParameters() {
		return _parameters;
	}

	byte[] toBytes() {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
			out.writeObject(this);
		} catch (IOException e) {
			throw new RMRuntimeException(e);
		}
		// The bytes are read only after try-with-resources has closed the ObjectOutputStream, and
		// closing flushes its buffered output.
		return bytes.toByteArray();
	}

	static JobData fromBytes(byte[] bytes) {
		try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bytes))) {
			return (JobData)in.readObject();
		} catch (IOException | ClassNotFoundException e) {
			throw new RMRuntimeException(e);
		}
	}
}
