package com.jalvolio.log;

/**
 * A logging service: it makes the loggers that write the messages somewhere.
 */
public interface LogServiceProvider
{
	/**
	 * @param name the name of the logger, usually a class or package name
	 * @return a logger that writes every message it is given
	 */
	ILogger createLogger(String name);

	/**
	 * Re-initialises the service, for example after the Jalvolio home has changed.
	 */
	void reset();

	/**
	 * Writes out anything still buffered.
	 */
	void flush();

	/**
	 * @return the path of the log file, or null when the service writes none
	 */
	String getLogFilePath();
}
