package com.jalvolio.ui.file;

import com.jalvolio.i18n.Message;
import com.jalvolio.ui.form.FormMode;

/**
 * Makes the file controls of forms; setInstance installs a subclass that makes others.
 */
public class FileControlFactory
{
	private static FileControlFactory s_instance = new FileControlFactory();

	public static FileControlFactory getInstance()
	{
		return s_instance;
	}

	public static void setInstance(FileControlFactory factory)
	{
		s_instance = factory;
	}

	/**
	 * @param displayDirectory the directory shown, and the one the files' metadata is kept under
	 * @param directory the directory of the files, relative to the Jalvolio home
	 * @param mode EDIT to offer uploading from the start
	 */
	public FileControl createFileControl(Message label, boolean required, String displayDirectory, String directory, FormMode mode)
	{
		return new DefaultFileControl(label, required, displayDirectory, directory, mode);
	}
}
