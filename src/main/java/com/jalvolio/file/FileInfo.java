package com.jalvolio.file;

import java.io.File;
import java.io.Serializable;

/**
 * What a directory listing tells of one file: its name, size, date and whether it is a directory.
 */
public class FileInfo implements Serializable
{
	private static final long serialVersionUID = 1L;

	private final String _name;
	private final boolean _directory;
	private final long _size;
	private final long _lastModified;

	public FileInfo(File f)
	{
		_name = f.getName();
		_directory = f.isDirectory();
		_size = f.length();
		_lastModified = f.lastModified();
	}

	public String getName()
	{
		return _name;
	}

	public boolean isDirectory()
	{
		return _directory;
	}

	/**
	 * @return the length in bytes
	 */
	public long getSize()
	{
		return _size;
	}

	/**
	 * @return when it last changed, in milliseconds since 1970
	 */
	public long getLastModified()
	{
		return _lastModified;
	}
}
