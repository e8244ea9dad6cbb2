package com.jalvolio.file;

import java.io.File;

/**
 * Static helpers for files.
 */
public class FileUtil
{
	/**
	 * Deletes a file, or a directory with everything in it. Whatever cannot be deleted is left
	 * without complaint.
	 *
	 * @param f the file or directory
	 */
	public static void delete(File f)
	{
		File[] children = f.listFiles();
		if ( children != null )
		{
			for (File child : children)
				delete(child);
		}
		f.delete();
	}
}
