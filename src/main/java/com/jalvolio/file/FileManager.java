package com.jalvolio.file;

import com.jalvolio.config.SystemProperties;
import com.jalvolio.system.Cluster;
import com.jalvolio.util.StringUtil;

import java.io.File;

/**
 * Access to the files of the Jalvolio home: attachments, sessions and logs.
 */
public class FileManager
{
	/**
	 * The Jalvolio home is the file repository home of this node's cluster, or the home in the
	 * settings (jalvolio.home) when the cluster names none. It is created when missing.
	 *
	 * @return the Jalvolio home
	 */
	public static File getDefaultJalvolioHome()
	{
		String home = Cluster.getInstance().getRmsHome();
		File dir = new File(StringUtil.isEmptyString(home) ? SystemProperties.JALVOLIO_HOME : home);
		dir.mkdirs();
		return dir;
	}
}
