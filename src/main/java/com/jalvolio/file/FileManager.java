package com.jalvolio.file;

import com.jalvolio.config.SystemProperties;
import com.jalvolio.config.property.attachment.FileExtensionsAllowedProperty;
import com.jalvolio.file.home.HomeSiteConnection;
import com.jalvolio.i18n.Message;
import com.jalvolio.log.Logger;
import com.jalvolio.system.Cluster;
import com.jalvolio.util.JDBCUtil;
import com.jalvolio.util.StringUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Access to the files of the Jalvolio home: attachments, sessions and logs. Directories are given
 * relative to the home (for example attachments/City/12); none may lead out of it.
 */
public class FileManager
{
	private static final Logger s_log = Logger.getLogger(FileManager.class.getName());

	private static final Message NO_SUCH_FILE = new Message("The file {0} does not exist.");
	private static final Message CANNOT_STORE = new Message("The file {0} could not be stored: {1}");
	private static final Message CANNOT_DELETE = new Message("The file {0} could not be deleted.");
	private static final Message CANNOT_READ = new Message("The files {0} could not be read: {1}");

	/**
	 * The Jalvolio home is the file repository home of this node's cluster, or the home in the
	 * settings (jalvolio.home) when the cluster names none. It is created when missing.
	 *
	 * @return the Jalvolio home
	 */
	public static File getDefaultJalvolioHome()
	{
		String home = Cluster.getInstance().getRmsHome();
		File dir = new File(StringUtil.isEmptyString(home) ? SystemProperties.JALVOLIO_HOME : home);
		dir.mkdirs();
		return dir;
	}

	/**
	 * @return the files and directories in the directory, by name; none when it does not exist
	 */
	public static Collection<FileInfo> getDirectoryListing(String dir) throws FileException
	{
		File[] files = new HomeSiteConnection().getFile(dir).listFiles();
		List<FileInfo> listing = new ArrayList<FileInfo>();
		if (files != null)
		{
			Arrays.sort(files);
			for (File f : files)
				listing.add(new FileInfo(f));
		}
		return listing;
	}

	/**
	 * Moves the file into the directory, in place of one of the same name. The directory is made
	 * when missing.
	 */
	public static void uploadFile(String dir, File file) throws FileException
	{
		File target = getFile(dir, file.getName());
		target.getParentFile().mkdirs();
		try
		{
			Files.move(file.toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING);
		}
		catch (IOException e)
		{
			throw new FileException(CANNOT_STORE.args(file.getName(), e.getMessage()), e);
		}
	}

	/**
	 * Deletes the file, or the directory with all in it, and the metadata of what it deleted.
	 */
	public static void deleteFile(String dir, String name) throws FileException
	{
		File f = getFile(dir, name);
		if (!f.exists())
			throw new FileException(NO_SUCH_FILE.args(name));
		FileUtil.delete(f);
		if (f.exists())
			throw new FileException(CANNOT_DELETE.args(name));
		String path = dir + File.separator + name;
		JDBCUtil.executeUpdate("DELETE FROM FILE_METADATA WHERE (FILE_PATH = ? AND NAME = ?) OR FILE_PATH = ? OR FILE_PATH LIKE ? ESCAPE '!'",
				dir, name, path, path.replaceAll("[!%_]", "!$0") + File.separator + "%");
	}

	/**
	 * @param fileNames the names of files of the directory, joined by "_DELIM_"
	 * @param accountName the account downloading, for the log
	 * @param anyDirectory true when a name is that of a directory
	 * @return the bytes of the one plain file named, else a zip of all of them; the zip is a
	 * 		temporary file that goes when the stream is closed
	 */
	public static InputStream getInputStream(String dir, String fileNames, String accountName, boolean anyDirectory) throws FileException
	{
		s_log.info("Account " + accountName + " downloads " + fileNames + " of " + dir);
		String[] names = fileNames.split("_DELIM_");
		try
		{
			if (names.length == 1 && !anyDirectory)
				return new FileInputStream(getFile(dir, names[0]));
			File temp = new File(SystemProperties.TEMP_DIRECTORY);
			temp.mkdirs();
			final File zip = File.createTempFile("download", ".zip", temp);
			try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip)))
			{
				for (String name : names)
					zip(out, getFile(dir, name), name);
			}
			return new FileInputStream(zip)
			{
				@Override
				public void close() throws IOException
				{
					super.close();
					zip.delete();
				}
			};
		}
		catch (IOException e)
		{
			throw new FileException(CANNOT_READ.args(fileNames, e.getMessage()), e);
		}
	}

	private static void zip(ZipOutputStream out, File f, String entry) throws IOException
	{
		if (f.isDirectory())
		{
			out.putNextEntry(new ZipEntry(entry + "/"));
			for (File child : f.listFiles())
				zip(out, child, entry + "/" + child.getName());
		}
		else
		{
			out.putNextEntry(new ZipEntry(entry));
			Files.copy(f.toPath(), out);
		}
		out.closeEntry();
	}

	/**
	 * @return true when the file may not be stored: its extension is not in the allowed list
	 * 		(LOTS.file.ALLOWED_FILE_EXT, where "all" allows any)
	 */
	public static boolean checkForRestrictedFile(File f)
	{
		List<String> allowed = new ArrayList<String>();
		for (String ext : StringUtil.toList(String.valueOf(new FileExtensionsAllowedProperty().getValue()), ","))
			allowed.add(ext.toLowerCase());
		String name = f.getName();
		int dot = name.lastIndexOf('.');
		return !allowed.contains("all") && (dot < 0 || !allowed.contains(name.substring(dot + 1).toLowerCase()));
	}

	/**
	 * @return the file of that name in the directory; the name may not hold a path
	 */
	private static File getFile(String dir, String name) throws FileException
	{
		if (name.isEmpty() || name.equals("..") || name.contains("/") || name.contains("\\"))
			throw new FileException(NO_SUCH_FILE.args(name));
		return new HomeSiteConnection().getFile(dir + File.separator + name);
	}
}
