package com.jalvolio.job;

import com.jalvolio.i18n.Message;

import java.io.Serializable;

/**
 * A parameter a kind of job takes: the name its value is stored under in JobParameters, and the
 * label shown for it.
 */
public class JobParameter implements Serializable {
	private final String _name;
	private final Message _label;

	public JobParameter(String name, Message label) {
		_name = name;
		_label = label;
	}

	public String getName() {
		return _name;
	}

	public Message getLabel() {
		return _label;
	}
}
