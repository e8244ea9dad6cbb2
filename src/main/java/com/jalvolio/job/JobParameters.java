package com.jalvolio.job;

import java.io.Serializable;
import java.util.LinkedHashMap;

/**
 * The parameter values of one job, by parameter name (for example "Customer", the company name of
 * the account a job without one runs for).
 */
public class JobParameters implements Serializable {
	private final LinkedHashMap<String, Serializable> _values = new LinkedHashMap<String, Serializable>();

	public boolean containsParameter(String name) {
		return _values.containsKey(name);
	}

	/**
	 * @return the value of the parameter, or null
	 */
	public Object get(String name) {
		return _values.get(name);
	}

	public void put(String name, Serializable value) {
		_values.put(name, value);
	}
}
