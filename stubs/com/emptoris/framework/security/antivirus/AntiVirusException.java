/*
 * Stand-in for the outside antivirus framework (com.emptoris.framework.security.antivirus), which no
 * registry serves. Written from its callers in the Jalvolio code: only the members they use.
 */
package com.emptoris.framework.security.antivirus;

/**
 * Raised when a file cannot be scanned: the scanner cannot be reached, times out, or answers
 * something that is not a scan result.
 */
public class AntiVirusException extends Exception
{
	/**
	 * @param message what went wrong
	 */
	public AntiVirusException(String message)
	{
		super(message);
	}

	/**
	 * @param message what went wrong
	 * @param cause the failure beneath
	 */
	public AntiVirusException(String message, Throwable cause)
	{
		super(message, cause);
	}
}
