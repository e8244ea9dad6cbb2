package com.jalvolio.log.simple;

import com.jalvolio.config.SystemProperties;
import com.jalvolio.log.ILogger;
import com.jalvolio.log.LogServiceProvider;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Writes every message to the console and to the file logs/jalvolio.log under the Jalvolio
 * home, as "time level name - message", followed by the stack trace if there is one.
 */
public class SimpleLogServiceProvider implements LogServiceProvider
{
	private PrintWriter _file;
	private String _filePath;

	public SimpleLogServiceProvider()
	{
		reset();
	}

	/**
	 * {@inheritDoc}
	 */
	public ILogger createLogger(final String name)
	{
		return new ILogger()
		{
			public void error(Object message)
			{
				write("ERROR", name, message, null);
			}

			public void error(Object message, Throwable throwable)
			{
				write("ERROR", name, message, throwable);
			}

			public void debug(Object message)
			{
				write("DEBUG", name, message, null);
			}

			public void info(Object message)
			{
				write("INFO", name, message, null);
			}

			public void warn(Object message)
			{
				write("WARN", name, message, null);
			}

			public void warn(Object message, Throwable throwable)
			{
				write("WARN", name, message, throwable);
			}
		};
	}

	/**
	 * Opens the log file again, under the current Jalvolio home.
	 */
	public synchronized void reset()
	{
		if ( _file != null )
			_file.close();
		File file = new File(SystemProperties.JALVOLIO_HOME, "logs" + File.separator + "jalvolio.log");
		file.getParentFile().mkdirs();
		try
		{
			_file = new PrintWriter(new FileWriter(file, true));
			_filePath = file.getAbsolutePath();
		}
		catch (IOException e)
		{
			// Without a file the messages still reach the console.
			_file = null;
			_filePath = null;
			System.err.println("Cannot open the log file " + file + ": " + e);
		}
	}

	public synchronized void flush()
	{
		if ( _file != null )
			_file.flush();
		System.out.flush();
	}

	public String getLogFilePath()
	{
		return _filePath;
	}

	private synchronized void write(String level, String name, Object message, Throwable throwable)
	{
		StringWriter text = new StringWriter();
		PrintWriter out = new PrintWriter(text);
		out.print(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS").format(new Date()));
		out.print(" " + level + " " + name + " - " + message);
		out.println();
		if ( throwable != null )
			throwable.printStackTrace(out);
		out.flush();
		System.out.print(text);
		if ( _file != null )
		{
			_file.print(text);
			_file.flush();
		}
	}
}
