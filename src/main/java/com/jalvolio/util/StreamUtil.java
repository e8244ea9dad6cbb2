package com.jalvolio.util;

import java.io.InputStream;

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
}
