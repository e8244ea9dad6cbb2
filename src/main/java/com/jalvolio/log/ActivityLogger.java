package com.jalvolio.log;

import com.jalvolio.ui.app.Application;

import nextapp.echo2.app.ApplicationInstance;

/**
 * Records what users do in the screens, to the logger "activity" at level info, each line
 * starting with the user who did it.
 */
public class ActivityLogger
{
	private static final Logger s_log = Logger.getLogger("activity");

	/**
	 * @param activity what the user did
	 */
	public static void log(String activity)
	{
		ApplicationInstance app = ApplicationInstance.getActive();
		String user = app instanceof Application ? ((Application)app).getUsername() : null;
		s_log.info((user == null ? "" : user + ": ") + activity);
	}
}
