package com.jalvolio.log;

import com.jalvolio.config.SystemProperties;
import com.jalvolio.exception.RMRuntimeException;
import com.jalvolio.jdbc.ConnectionPoolFactory;
import com.jalvolio.jdbc.ResultSet;
import com.jalvolio.jdbc.Row;
import com.jalvolio.jdbc.SequenceManager;
import com.jalvolio.jdbc.dialect.DatabaseDialect;
import com.jalvolio.log.simple.SimpleLogServiceProvider;
import com.jalvolio.system.event.EventType;
import com.jalvolio.util.Mode;

import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.HashMap;

/**
 * Logging facility for River Mine.
 */

public class Logger {
	/**
	 * Higher numbers are more severe. The checks use <=, so a lower level lets more through.
	 * LEVEL_UNDEFINED marks a level not yet resolved.
	 */
	private static final int LEVEL_UNDEFINED = -1;
	public static final int LEVEL_DEBUG = 0;
	public static final int LEVEL_INFO = 1;
	public static final int LEVEL_WARN = 2;
	public static final int LEVEL_ERROR = 3;


	/**
	 * One Logger per name, created on demand. The synchronized getLogger guards this map.
	 */
	private static final HashMap<String,Logger> s_loggersByName = new HashMap<String,Logger>();
	
	private static LogServiceProvider s_lsp = new SimpleLogServiceProvider();
	
	private final String _name;
	private ILogger _log;
	private int _level = LEVEL_UNDEFINED;
	
	Logger(String name) {
		_name = name;
	}
	
	/**
	 * Set the logging service provider that the River Mine logger will utilize.
	 * 
	 * @param lsp the log service provider instance
	 */
	
	public static synchronized void setLogServiceProvider(LogServiceProvider lsp) {
		s_lsp = lsp;
		// Cached delegates and levels are dropped, so each logger re-resolves lazily against the
		// new provider.
		for (Logger logger : s_loggersByName.values()) {
			logger._log = null;
			logger._level = LEVEL_UNDEFINED;
		}
	}
	
	/**
	 * Resets the logging system, forcing it to re-initialize itself.  An event is broadcast
	 * to announce the reset.
	 */
	
	public static synchronized void reset() {
		reset(true);
	}
	
	/**
	 * Resets the logging system, forcing it to re-initialize itself.
	 * 
	 * @param notify to broadcast the event or not
	 */
	
	public static synchronized void reset(boolean notify) {

		// Delegate the resetting to the right log implementation.
	
		s_lsp.reset();

		for (Logger logger : s_loggersByName.values()) {
			logger._log = null;
			logger._level = LEVEL_UNDEFINED;
		}
		if (notify) {
			EventType.RESET_LOGGERS.broadcast();
		}
	}
	
	/**
	 * Retrieve a logger for the provided name.
	 * 
	 * @param name the name of the logger, which is usually the name of the package or the
	 *         name of the class
	 * @return the logger
	 */
	
	public static synchronized Logger getLogger(String name) {
		Logger logger = s_loggersByName.get(name);
		if (logger == null) {
			logger = new Logger(name);
			s_loggersByName.put(name, logger);
		}
		return logger;
	}
	
	/**
	 * Logs a message with a level of "debug".
	 * 
	 * @param message the message to log
	 */
	
	public void debug(Object message) {
		// Debug messages pass only when the level is exactly DEBUG.
		if (getLevel() == LEVEL_DEBUG) {
			getLogger().debug(message);
		}
	}
	
	/**
	 * Logs a message with a level of "error".
	 * 
	 * @param message the message to log
	 */
	
	public void error(Object message) {
		// Errors are never filtered by level. A Throwable is also passed as the throwable so its
		// stack trace is logged.
		if (message instanceof Throwable) {
			getLogger().error(message.toString(), (Throwable) message);
		} else {
			getLogger().error(message);
		}
	}
	
	/**
	 * Logs a message with a level of "error".
	 * 
	 * @param message the message to log
	 * @param t the throwable to log
	 */
	
	public void error(Object message, Throwable t) {
		getLogger().error(message, t);
	}
	
	/**
	 * Logs a message with a level of "warn."
	 * 
	 * @param message the message to log
	 */
	
	public void warn(Object message) {
		warn(message, null);
	}

	/**
	 * Logs a message and a throwable with a level of "warn."
	 * 
	 * @param message the message to log
	 * @param t the throwable to log
	 */
	
	public void warn(Object message, Throwable t) {
		if (getLevel() <= LEVEL_WARN) {
			getLogger().warn(message, t);
		}
	}

	/**
	 * Logs a message with a level of "info".
	 * 
	 * @param message the message to log
	 */
	
	public void info(Object message) {
		if (getLevel() <= LEVEL_INFO) {
			getLogger().info(message);
		}
	}
	
	/**
	 * The delegate is created once per Logger on first use, and again after a reset or provider
	 * change.
	 */
	private synchronized ILogger getLogger() {
		if (_log == null) {
			_log = s_lsp.createLogger(_name);
		}
		return _log;
	}
	
	private int getLevel() {
		// Resolved once and cached until reset, provider change or setLevel. In standalone mode
		// the database is never consulted.
		if (_level == LEVEL_UNDEFINED) {
			if (SystemProperties.STANDALONE) {
				_level = LEVEL_DEBUG;
			} else {
				Row loggerData = getLoggerData(_name);
				_level = getLevel(_name, loggerData);
			}
		}
		return _level;
	}
	
	/**
	 * Resolution order: no row (the query failed) gives debug; then the stored level; then fixed
	 * defaults for a few names; then the parent's level.
	 */
	private static int getLevel(String name, Row loggerData) {
		Object level = null;
		if (loggerData == null) {
			level = LEVEL_DEBUG;
		} else {
			level = loggerData.getValue(1);
			if (level != null) {
			} else if (name.equals("org.hibernate.cfg.Binder") || name.equals("org.hibernate.util.ReflectHelper")) {
				level = LEVEL_WARN;
			} else if (name.equals("com.jalvolio.jdbc.ParameterLogger")) {
				level = LEVEL_WARN;
			} else if (name.equals("org.hibernate.SQL")) {
				level = LEVEL_DEBUG;
			}
		}

		// No level of its own: inherit from the parent logger, or the root level.
		if (level == null) {
			// The parent is the name minus its last dotted segment, e.g. com.jalvolio.log.Logger
			// inherits from com.jalvolio.log. A name with no dot uses the root level.
			int index = name.lastIndexOf(".");
			if (index == -1) {
				level = getRootBaseLoggerLevel();
			} else {
				level = getLogger(name.substring(0, index)).getLevel();
			}
		}


		// The level may be an Integer or a database value, so it is parsed from its text. A warn
		// or error level on a com.jalvolio logger is lowered to info, e.g. a stored 3 becomes 1.
		int intLevel = Integer.parseInt("" + level);
		if ((intLevel == LEVEL_WARN || intLevel == LEVEL_ERROR) && name.startsWith("com.jalvolio")) {
			intLevel = LEVEL_INFO;
		}
		return intLevel;
	}
	
	public static int getRootBaseLoggerLevel() {
		// Production gives info; any other mode gives debug.
		if (Mode.isProduction()) {
			return LEVEL_INFO;
		} else {
			return LEVEL_DEBUG;
		}
	}
	
	/**
	 * Returns the LOGGER row for the name, inserting it first if missing. Null means the lookup
	 * query failed. The row's columns are id, level and parent id.
	 */
	private static Row getLoggerData(String name) {
		String escapedName = name.replace("'", "''");
		ResultSet loggers = executeQuery("SELECT LOGGER_ID, LOGGER_LEVEL, PARENT_LOGGER_ID FROM LOGGER WHERE NAME = '" + escapedName + "'");
		if (loggers == null) {
			return null;
		}
		if (loggers.getRowCount() == 0) {
			Integer parentId = null;
			int index = name.lastIndexOf(".");
			// The parent row is resolved, and created if missing, first, so PARENT_LOGGER_ID can
			// be filled. The recursion ends at a name with no dot.
			if (index != -1) {
				String parentName = name.substring(0, index);
				Row row = getLoggerData(parentName);
				if (row != null) {
					parentId = getLoggerData(parentName).getInt(0);
				}
			}

			// A NULL LOGGER_LEVEL makes the logger inherit its level.
			String loggerLevel = "NULL";
			if (name.equals("org.hibernate.cfg.Binder") || name.equals("org.hibernate.util.ReflectHelper")) {
				loggerLevel = "2";
			} else if (name.equals("org.hibernate.SQL")) {
				loggerLevel = LEVEL_DEBUG + "";
			}
			if (DatabaseDialect.getDialect() == DatabaseDialect.ORACLE || DatabaseDialect.getDialect() == DatabaseDialect.DB2) {
				executeUpdate("INSERT INTO LOGGER (LOGGER_ID, NAME, PARENT_LOGGER_ID, LOGGER_LEVEL) VALUES (LOGGER_SEQ.NEXTVAL, '" + escapedName +  "', " + parentId + ", " + loggerLevel + ")");
			} else if (DatabaseDialect.getDialect() == DatabaseDialect.SQLSERVER){
				// LOGGER_ID is omitted here, leaving it to the database.
				executeUpdate("INSERT INTO LOGGER (NAME, PARENT_LOGGER_ID, LOGGER_LEVEL) VALUES ('" + escapedName + "', " + parentId + ", " + loggerLevel + ")");
			} else if (DatabaseDialect.getDialect() == DatabaseDialect.MYSQL) {
				long loggerId = SequenceManager.getInstance().getNextSequence("LOGGER_SEQ");
				executeUpdate("INSERT INTO LOGGER (LOGGER_ID, NAME, PARENT_LOGGER_ID, LOGGER_LEVEL) VALUES (" + loggerId + ", '" + escapedName +  "', " + parentId + ", " + loggerLevel + ")");
			} else {
				// Dialects other than these four cannot create logger rows.
				throw new RMRuntimeException();
			}
			// Read back after inserting so the returned row carries the assigned LOGGER_ID.
			ResultSet rs = executeQuery("SELECT LOGGER_ID, LOGGER_LEVEL, PARENT_LOGGER_ID FROM LOGGER WHERE NAME = '" + escapedName + "'");
			if (rs != null && rs.getRowCount() != 0) {
				return rs.getRow(0);
			} else {
				return null;
			}
		} else {
			return loggers.getRow(0);
		}
	}
	
	private static int executeUpdate(String sql) {
		Connection con = null;
		try {
			con = ConnectionPoolFactory.getInstance().getConnectionPool().getConnection();
			return executeUpdate(sql, con);
		} finally {
			// The connection goes back to the pool even when the statement throws.
			if (con != null) {
				ConnectionPoolFactory.getInstance().getConnectionPool().returnConnection(con, true);
			}
		}
	}
	
	private static int executeUpdate(String sql, Connection con) {
		Statement stmt = null;
		try {
			stmt = con.createStatement();
			return stmt.executeUpdate(sql);
		} catch (SQLException e) {
			// SQL failures are swallowed and reported as zero rows changed.
			return 0;
		} finally {
			if (stmt != null) {
				try {
					stmt.close();
				} catch (SQLException e) {
				}
			}
		}
	}
	
	private static ResultSet executeQuery(String sql) {
		Connection con = null;
		try {
			con = ConnectionPoolFactory.getInstance().getConnectionPool().getConnection();
			return executeQuery(sql, con);
		} finally {
			if (con != null) {
				ConnectionPoolFactory.getInstance().getConnectionPool().returnConnection(con, true);
			}
		}
	}
	
	private static ResultSet executeQuery(String sql, Connection con) {
		Statement stmt = null;
		try {
			stmt = con.createStatement();
			return new ResultSet(stmt.executeQuery(sql), true);
		} catch (SQLException e) {
			// SQL failures give null, which getLoggerData passes on and getLevel treats as debug.
			return null;
		} finally {
			if (stmt != null) {
				try {
					stmt.close();
				} catch (SQLException e) {
				}
			}
		}
	}
	
	/**
	 * Helper utility for determining if debug logging is enabled.
	 * 
	 * @return true if it is, false if it isn't
	 */
	
	public boolean isDebugEnabled() {
		return getLevel() == LEVEL_DEBUG;
	}
	
	/**
	 * Flushes the loggers.
	 */
	
	public static void flushLoggers() {
		s_lsp.flush();
	}
	
	public void setLevel(int level) {
		// This holds until the next reset or provider change clears it.
		_level = level;
	}
	
	/**
	 * Retrieves the logger service provider being used in this VM.
	 * 
	 * @return the logger service provider
	 */
	
	public static LogServiceProvider getLogServiceProvider() {
		return s_lsp;
	}
	
}
