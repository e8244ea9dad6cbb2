package com.jalvolio.bpm;

import com.jalvolio.exception.RMException;
import com.jalvolio.i18n.Message;

/**
 * A business process, or a job run for one, cannot go on.
 */
public class BusinessProcessException extends RMException
{
	public BusinessProcessException(Message reason)
	{
		super(reason);
	}
}
