package com.jalvolio.config;

import com.jalvolio.exception.RMRuntimeException;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * The settings of this installation, read once from the class-path file jalvolio.properties.
 * A system property of the same name overrides each one.
 */
public class SystemProperties
{
	/** the settings file on the class path */
	private static final String SETTINGS_FILE = "jalvolio.properties";

	private static final Properties s_settings = load();

	/** JDBC URL of the database */
	public static final String DB_URL = get("jalvolio.db.url", null);
	/** database user */
	public static final String DB_USER = get("jalvolio.db.user", null);
	/** database password */
	public static final String DB_PASSWORD = get("jalvolio.db.password", null);
	/** ORACLE, MYSQL, SQLSERVER or DB2 */
	public static final String DB_DIALECT = get("jalvolio.db.dialect", "MYSQL");
	/** the most connections the pool holds */
	public static final int DB_POOL_SIZE = Integer.parseInt(get("jalvolio.db.poolSize", "8"));
	/** the Jalvolio home: attachments, sessions and logs */
	public static final String JALVOLIO_HOME = new File(get("jalvolio.home", "jalvolio-home")).getAbsolutePath();
	/** PRODUCTION, DEV or UNIT_TEST */
	public static final String MODE = get("jalvolio.mode", "PRODUCTION");
	/** the kind of server this VM is, a util.ServerType name */
	public static final String SERVER_TYPE = get("jalvolio.serverType", "INTEGRATED_SERVER");
	/** true when the program runs alone, without its database for log levels */
	public static final boolean STANDALONE = Boolean.parseBoolean(get("jalvolio.standalone", "false"));
	/** the folder for temporary files */
	public static final String TEMP_DIRECTORY = System.getProperty("java.io.tmpdir");
	/** the name of the operating system */
	public static final String OS_NAME = System.getProperty("os.name");

	/**
	 * @param name the name of a setting
	 * @param defaultValue the value when the setting is not given
	 * @return the system property of that name, else the value in the settings file, else the default
	 */
	public static String get(String name, String defaultValue)
	{
		String value = System.getProperty(name);
		if ( value == null )
			value = s_settings.getProperty(name);
		return value == null ? defaultValue : value.trim();
	}

	private static Properties load()
	{
		Properties settings = new Properties();
		try (InputStream in = SystemProperties.class.getClassLoader().getResourceAsStream(SETTINGS_FILE))
		{
			if ( in != null )
				settings.load(in);
		}
		catch (IOException e)
		{
			throw new RMRuntimeException("Cannot read " + SETTINGS_FILE, e);
		}
		return settings;
	}
}
