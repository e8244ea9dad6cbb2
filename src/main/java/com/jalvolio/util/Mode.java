package com.jalvolio.util;

import com.jalvolio.config.SystemProperties;

/**
 * The mode the program runs in (setting jalvolio.mode): PRODUCTION, DEV or UNIT_TEST.
 */
public class Mode
{
	public static boolean isProduction()
	{
		return "PRODUCTION".equalsIgnoreCase(SystemProperties.MODE);
	}

	public static boolean isDev()
	{
		return "DEV".equalsIgnoreCase(SystemProperties.MODE);
	}

	public static boolean isUnitTest()
	{
		return "UNIT_TEST".equalsIgnoreCase(SystemProperties.MODE);
	}
}
