package com.jalvolio.log;

/**
 * The logging interface that must be implemented by any logging service provider
 * that wishes to integrate with River Mine.
 */

public interface ILogger {
	
	/**
	 * For logging fatal errors or exceptions (level = "error").
	 * 
	 * @param message the message to log
	 */
	
	public void error(Object message);
	
	/**
	 * For logging fatal errors or exceptions (level = "error").
	 * 
	 * @param message the message to log
	 * @param throwable the throwable to log
	 */
		
	public void error(Object message, Throwable throwable);
	
	/**
	 * For logging debug type messages (level = "debug").
	 * 
	 * @param message the message to log
	 */
	
	public void debug(Object message);

	/**
	 * For logging informational messages (level = "info").
	 * 
	 * @param message the message to log
	 */

	public void info(Object message);

	/**
	 * For logging warnings (level = "warn").
	 * 
	 * @param message the message to log
	 */

	public void warn(Object message);
	
	/**
	 * For logging warnings (level = "warn").
	 * 
	 * @param message the message to log
	 * @param throwable the throwable to log
	 */

	public void warn(Object message, Throwable throwable);

}
