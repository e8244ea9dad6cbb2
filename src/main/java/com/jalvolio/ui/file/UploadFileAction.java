package com.jalvolio.ui.file;

import com.jalvolio.exception.RMException;
import com.jalvolio.i18n.Message;
import com.jalvolio.ui.action.DataAction;
import com.jalvolio.ui.dialog.BaseDialog;
import com.jalvolio.ui.dialog.DialogListener;
import com.jalvolio.ui.dialog.ErrorDialog;
import com.jalvolio.ui.image.BaseImage;
import com.jalvolio.ui.table.BaseTable;
import com.jalvolio.util.ResourcePath;

import java.io.File;

import nextapp.echo2.app.event.ActionEvent;

/**
 * This action is used to upload a file.
 */
class UploadFileAction extends DataAction
{
	/** Current directory */
	private File _directory;

	/** Table to refresh when the upload is complete */
	private BaseTable _table;

	/**
	 * Construct a new <code>UploadFileAction</code> instance.
	 * 
	 * @param directory
	 *            the directory where to upload the file
	 * @param table
	 *            the file table to refresh when the upload is complete
	 */
	UploadFileAction(File directory, BaseTable table)
	{
		super(Message.UPLOAD.append(Message.THREE_DOTS), Message.UPLOAD_FILES_TO_THE_CURRENT_DIRECTORY, 
				BaseImage.getImage(ResourcePath.IMAGE_ICON, "upload"), true, false);
		_directory = directory;
		_table = table;
		setAllowed();
	}

	/**
	 * Always enabled, since uploading needs no selected row.
	 */
	@Override
	public void resetState()
	{
		setEnabled(true);
	}

	/**
	 * Invoked when the upload action is performed.
	 * 
	 * @param e
	 *            the action event
	 */
	public void actionPerformed(ActionEvent e)
	{
		// Show the file upload dialog
		FileUploadDialog dialog = null;
		try
		{
			// If the dialog cannot be built, only the error is shown and nothing is uploaded.
			dialog = new FileUploadDialog(_directory);
		}
		catch (RMException e2)
		{
			new ErrorDialog(e2).setVisible(true);
			return;
		}
		dialog.addListener(new DialogListener()
		{
			public void dialogClosed(BaseDialog dialog)
			{
				// A canceled dialog leaves the table as it was; otherwise it is refreshed to show
				// the new files.
				if (!dialog.isCanceled())
				{
					// Refresh table because files changed
					refreshTable();
				}
			}
		});
		dialog.setVisible(true);
	}

	/**
	 * Refresh the file table.
	 */
	private void refreshTable()
	{
		_table.refresh();
	}
}
