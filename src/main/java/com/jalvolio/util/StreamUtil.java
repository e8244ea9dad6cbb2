package com.jalvolio.util;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import com.jalvolio.exception.RMException;

/**
 * Static helpers for streams.
 */
public class StreamUtil
{
	/**
	 * Opens a class-path resource.
	 *
	 * @param path the resource path, e.g. ResourcePath.toString(); a leading '/' is ignored
	 * @return the stream, or null when there is no such resource
	 */
	public static InputStream getStream(String path)
	{
		String name = path.startsWith("/") ? path.substring(1) : path;
		ClassLoader loader = Thread.currentThread().getContextClassLoader();
		InputStream is = loader == null ? null : loader.getResourceAsStream(name);
		return is != null ? is : StreamUtil.class.getClassLoader().getResourceAsStream(name);
	}

	/**
	 * Copies the rest of the stream to out; neither is closed.
	 */
	public static void copy(InputStream in, OutputStream out) throws RMException
	{
		try
		{
			in.transferTo(out);
		}
		catch (IOException e)
		{
			throw new RMException(e);
		}
	}

	/**
	 * Writes the rest of the stream to the file, in place of its content; the stream is not closed.
	 */
	public static void copy(InputStream in, File file) throws RMException
	{
		try
		{
			Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
		}
		catch (IOException e)
		{
			throw new RMException(e);
		}
	}
}
