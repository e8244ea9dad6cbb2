package com.jalvolio.ui.file;

import java.io.InputStream;

import nextapp.echo2.app.Command;

/**
 * Sends a file to the browser as an attachment, once enqueued on the application
 * (DownloadFileService renders it and serves the bytes).
 */
public class DownloadFileCommand implements Command
{
	private final InputStream _in;
	private final String _contentType;
	private final String _fileName;
	private final long _size;

	/**
	 * @param size the bytes of the file, or 0 when not known
	 */
	public DownloadFileCommand(InputStream in, String contentType, String fileName, long size)
	{
		_in = in;
		_contentType = contentType;
		_fileName = fileName;
		_size = size;
	}

	public InputStream getInputStream()
	{
		return _in;
	}

	public String getContentType()
	{
		return _contentType;
	}

	public String getFileName()
	{
		return _fileName;
	}

	public long getSize()
	{
		return _size;
	}
}
