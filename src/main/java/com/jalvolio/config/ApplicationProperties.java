package com.jalvolio.config;

import com.jalvolio.jdbc.ResultSet;
import com.jalvolio.util.JDBCUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * The application settings that the code reads, taken from jalvolio.properties (a system property
 * of the same name overrides each). A value saved on the settings screen (APPLICATION_PROPERTY,
 * see PropertyDefinition) replaces the file's. {@link #reload()} reads them again after they change.
 */
public class ApplicationProperties
{
	/** the most columns a crosstab report shows */
	public static int REPORT_COLUMN_THRESHOLD;
	/** show the vendor branding */
	public static boolean EMPTORIS_BRANDING;
	/** write sessions to the shared home so another node can take them over */
	public static boolean SESSION_FAILOVER_ENABLED;
	/** several customer accounts in one installation */
	public static boolean MULTI_CUSTOMER_ENABLED;
	/** the antivirus (clamd) server, or null when uploads are not scanned */
	public static String ATTACHMENTS_ANTI_VIRUS_SERVER_NAME;
	/** the antivirus server port */
	public static int ATTACHMENTS_ANTI_VIRUS_SERVER_PORT;
	/** the antivirus timeout in milliseconds */
	public static int ATTACHMENTS_ANTI_VIRUS_SERVER_TIMEOUT;
	/** the most jobs that run at once on one node */
	public static int JOB_THREAD_COUNT;

	private static boolean s_sharedHome;
	private static int s_passwordMinimumLength;
	private static int s_minimumSpecialChars;
	private static int s_minimumNumericChars;
	private static int s_minimumUpperCaseChars;
	private static int s_minimumLowerCaseChars;
	/** the values saved on the settings screen, by name */
	private static Map<String, String> s_stored = new HashMap<String, String>();

	static
	{
		reload();
	}

	/**
	 * Reads every setting again.
	 */
	public static synchronized void reload()
	{
		s_stored = loadStoredValues();
		REPORT_COLUMN_THRESHOLD = getInt("LOTS.enterprise.REPORT_COLUMN_THRESHOLD", 25);
		EMPTORIS_BRANDING = getBoolean("LOTS.client.BRANDING", false);
		SESSION_FAILOVER_ENABLED = getBoolean("LOTS.client.SESSION_FAILOVER_ENABLED", false);
		MULTI_CUSTOMER_ENABLED = getBoolean("LOTS.client.MULTI_CUSTOMER_ENABLED", false);
		ATTACHMENTS_ANTI_VIRUS_SERVER_NAME = getValue("LOTS.file.ANTI_VIRUS_SERVER_NAME", null);
		ATTACHMENTS_ANTI_VIRUS_SERVER_PORT = getInt("LOTS.file.ANTI_VIRUS_SERVER_PORT", 3310);
		ATTACHMENTS_ANTI_VIRUS_SERVER_TIMEOUT = getInt("LOTS.file.ANTI_VIRUS_SERVER_TIMEOUT", 10000);
		JOB_THREAD_COUNT = getInt("LOTS.job.JOB_THREAD_COUNT", 4);
		s_sharedHome = getBoolean("LOTS.file.SHARED_HOME", false);
		s_passwordMinimumLength = getInt("LOTS.client.PASSWORD_MINIMUM_LENGTH", 8);
		s_minimumSpecialChars = getInt("LOTS.client.PASSWORD_MINIMUM_SPECIAL_CHARS", 0);
		s_minimumNumericChars = getInt("LOTS.client.PASSWORD_MINIMUM_NUMERIC_CHARS", 0);
		s_minimumUpperCaseChars = getInt("LOTS.client.PASSWORD_MINIMUM_UPPER_CASE_CHARS", 0);
		s_minimumLowerCaseChars = getInt("LOTS.client.PASSWORD_MINIMUM_LOWER_CASE_CHARS", 0);
	}

	/**
	 * @return true when the Jalvolio home is shared by every node of the cluster
	 */
	public static boolean shouldUseSharedJalvolioHome()
	{
		return s_sharedHome;
	}

	public static int getPasswordMinimumLength()
	{
		return s_passwordMinimumLength;
	}

	public static int getMinimumNumberOfSpecialCharsInPassword()
	{
		return s_minimumSpecialChars;
	}

	public static int getMinimumNumberOfNumericCharsInPassword()
	{
		return s_minimumNumericChars;
	}

	public static int getMinimumNumberOfUpperCaseCharsInPassword()
	{
		return s_minimumUpperCaseChars;
	}

	public static int getMinimumNumberOfLowerCaseCharsInPassword()
	{
		return s_minimumLowerCaseChars;
	}

	/**
	 * @return the system property of that name, else the value saved on the settings screen, else
	 * 		the value in jalvolio.properties, else the default
	 */
	public static String getValue(String name, String defaultValue)
	{
		String value = System.getProperty(name);
		if ( value == null )
			value = s_stored.get(name);
		return value != null ? value.trim() : SystemProperties.get(name, defaultValue);
	}

	/**
	 * @return the saved values; none without a database (standalone tools, or before it exists)
	 */
	private static Map<String, String> loadStoredValues()
	{
		Map<String, String> values = new HashMap<String, String>();
		if ( SystemProperties.STANDALONE )
			return values;
		try
		{
			ResultSet rs = JDBCUtil.executeQuery("SELECT NAME, CURRENT_VALUE FROM APPLICATION_PROPERTY");
			for ( int i = 0; i < rs.getRowCount(); i++ )
				values.put(rs.getRow(i).getString(0), rs.getRow(i).getString(1));
		}
		catch (RuntimeException e)
		{
			// no database: the file's values and the defaults apply
		}
		return values;
	}

	private static int getInt(String name, int defaultValue)
	{
		return Integer.parseInt(getValue(name, String.valueOf(defaultValue)));
	}

	private static boolean getBoolean(String name, boolean defaultValue)
	{
		return Boolean.parseBoolean(getValue(name, String.valueOf(defaultValue)));
	}
}
