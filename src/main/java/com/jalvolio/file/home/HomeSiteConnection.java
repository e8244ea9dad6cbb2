package com.jalvolio.file.home;

import com.jalvolio.file.FileException;
import com.jalvolio.file.FileManager;
import com.jalvolio.i18n.Message;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;

/**
 * The files of the Jalvolio home (the home site, as opposed to remote sites), by paths relative
 * to the home. No path may lead out of the home.
 */
public class HomeSiteConnection implements Serializable
{
	private static final long serialVersionUID = 1L;

	private static final Message OUTSIDE_HOME = new Message("The path {0} is not in the file repository.");

	/**
	 * @param path a path relative to the home; it need not exist
	 * @return the file of the path
	 * @throws FileException when the path leads out of the home
	 */
	public File getFile(String path) throws FileException
	{
		File home = getHome();
		File f = canonical(new File(home, path == null ? "" : path), path);
		if (!f.toPath().startsWith(home.toPath()))
			throw new FileException(OUTSIDE_HOME.args(path));
		return f;
	}

	/**
	 * @return the path of a file of the home relative to it, as getFile takes it
	 */
	public String getPath(File f) throws FileException
	{
		return getHome().toPath().relativize(canonical(f, f.getPath()).toPath()).toString();
	}

	private static File getHome() throws FileException
	{
		File home = FileManager.getDefaultJalvolioHome();
		return canonical(home, home.getPath());
	}

	private static File canonical(File f, String path) throws FileException
	{
		try
		{
			return f.getCanonicalFile();
		}
		catch (IOException e)
		{
			throw new FileException(OUTSIDE_HOME.args(path), e);
		}
	}
}
