/*
 * Tests Logger in two ways: with its level taken from the LOGGER table, and with the simple file
 * provider. record() swaps in a provider whose loggers append "LEVEL name message" lines to
 * _written, so a test can see which calls got through. After each test the simple provider is put
 * back, and LOGGER rows named "test" or starting with "test." are deleted.
 */
package com.jalvolio.log;

import com.jalvolio.jdbc.ResultSet;
import com.jalvolio.util.JDBCUtil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;

public class LoggerTest
{
	/** what the loggers wrote, as "LEVEL name message" */
	private final List<String> _written = new ArrayList<String>();

	@After
	public void restoreProvider()
	{
		Logger.setLogServiceProvider(new com.jalvolio.log.simple.SimpleLogServiceProvider());
		JDBCUtil.executeUpdate("DELETE FROM LOGGER WHERE NAME = ? OR NAME LIKE ?", "test", "test.%");
	}

	@Test
	public void levelComesFromTheLoggerTableAndRowsAreMadeWithTheirParent()
	{
		// The recording provider is set before getLogger, so the logger is created by it.
		record();
		Logger logger = Logger.getLogger("test.logger.Child");
		logger.info("made");
		// Getting a logger creates its LOGGER row with a null level. Its PARENT_LOGGER_ID points
		// at the row for the name one dot shorter, "test.logger", which must exist as well.
		ResultSet child = JDBCUtil.executeQuery("SELECT PARENT_LOGGER_ID, LOGGER_LEVEL FROM LOGGER WHERE NAME = ?", "test.logger.Child");
		ResultSet parent = JDBCUtil.executeQuery("SELECT LOGGER_ID FROM LOGGER WHERE NAME = ?", "test.logger");
		assertEquals(1, child.getRowCount());
		assertNull(child.getRow(0).getObject("LOGGER_LEVEL"));
		assertEquals(parent.getRow(0).getLong(0), child.getRow(0).getLong(0));

		// Only the parent gets level 2, so the child, having no level of its own, must take the
		// parent's after Logger.reset.
		JDBCUtil.executeUpdate("UPDATE LOGGER SET LOGGER_LEVEL = 2 WHERE NAME = ?", "test.logger");
		Logger.reset(false);
		// record() is called again to clear the "made" line written earlier.
		record();
		logger.info("dropped");
		logger.debug("dropped");
		logger.warn("kept");
		logger.error("kept too");
		// At level 2 only WARN and ERROR get through; the info and debug calls are dropped.
		assertEquals(List.of("WARN test.logger.Child kept", "ERROR test.logger.Child kept too"), _written);
	}

	@Test
	public void simpleProviderWritesTheLogFile() throws Exception
	{
		Logger.getLogger("test.file").error("written to the file");
		// The flush makes sure the line is in the file before the file is read.
		Logger.flushLoggers();
		String path = Logger.getLogServiceProvider().getLogFilePath();
		// The simple provider writes each line as "LEVEL name - message".
		assertTrue(new String(java.nio.file.Files.readAllBytes(java.nio.file.Paths.get(path))).contains("ERROR test.file - written to the file"));
	}

	/** Makes the loggers write into {@link #_written}. */
	private void record()
	{
		// Clearing the list makes each recording start empty.
		_written.clear();
		Logger.setLogServiceProvider(new LogServiceProvider()
		{
			public ILogger createLogger(final String name)
			{
				return new ILogger()
				{
					public void error(Object message) { _written.add("ERROR " + name + " " + message); }
					public void error(Object message, Throwable t) { error(message); }
					public void debug(Object message) { _written.add("DEBUG " + name + " " + message); }
					public void info(Object message) { _written.add("INFO " + name + " " + message); }
					public void warn(Object message) { _written.add("WARN " + name + " " + message); }
					public void warn(Object message, Throwable t) { warn(message); }
				};
			}
			// There is nothing to reset, flush or locate, because the lines only go into _written.
			public void reset() { }
			public void flush() { }
			public String getLogFilePath() { return null; }
		});
	}
}
