package com.jalvolio.ui.file;

import com.jalvolio.i18n.Message;
import com.jalvolio.metadata.ControlType;
import com.jalvolio.ui.form.FormMode;
import com.jalvolio.ui.form.control.FormControl;
import com.jalvolio.ui.table.BaseTable;

import nextapp.echo2.app.Column;

/**
 * A form control showing the files of a directory of the Jalvolio home, in a Column that
 * subclasses fill. Files may be added and removed while the form is edited.
 */
public abstract class FileControl extends FormControl
{
	private static final long serialVersionUID = 1L;

	private final String _directory;

	/**
	 * @param directory the directory, relative to the Jalvolio home
	 */
	protected FileControl(ControlType type, String directory, Message label, boolean required)
	{
		super(type, new Column(), label, required);
		_directory = directory;
	}

	/**
	 * @return the directory, relative to the Jalvolio home
	 */
	public String getDirectory()
	{
		return _directory;
	}

	/**
	 * Files may be changed in every mode but VIEW.
	 */
	@Override
	public void setMode(FormMode mode)
	{
		super.setMode(mode);
		setEditable(mode != FormMode.VIEW);
	}

	/**
	 * @return the table listing the files
	 */
	public abstract BaseTable getTable();
}
