package com.jalvolio.util;

import com.jalvolio.config.SystemProperties;

/**
 * The kinds of server a node of the cluster can be.
 */
public enum ServerType
{
	INTEGRATED_SERVER, APP_SERVER, JOB_SERVER, TELCO_INTERFACE;

	/**
	 * @return the kind of server this VM is (setting jalvolio.serverType)
	 */
	public static ServerType getInstance()
	{
		return valueOf(SystemProperties.SERVER_TYPE.toUpperCase());
	}
}
