package com.jalvolio.job;

import com.jalvolio.i18n.Message;

/**
 * A value a kind of job gives back when it has run.
 */
public class JobOutputParameter extends JobParameter {
	public JobOutputParameter(String name, Message label) {
		super(name, label);
	}
}
