package com.jalvolio.exception;

import com.jalvolio.i18n.Message;

/**
 * Thrown when a user name or password breaks the security policy.
 */
public class SecurityPolicyException extends RMException
{
	public SecurityPolicyException(Message reason)
	{
		super(reason);
	}
}
