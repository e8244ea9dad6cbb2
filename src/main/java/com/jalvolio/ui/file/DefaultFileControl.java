/*
 * Builds a form control that lists a directory's files in a FileMetadataTable, with Download and
 * Remove buttons and an upload selector beneath it. An upload runs through validateAndUploadFile:
 * the bytes are buffered in memory, checked by the whitelisting helper and an optional virus scan,
 * written to a per-upload temp directory, checked for restricted content, then handed to
 * FileManager. On success a FileMetadata record keyed by the display directory is committed and
 * the table refreshed. The shared _mode field decides whether the upload selector is shown and
 * whether Remove can be enabled, and setEditable and doSelectionChanged keep the buttons in step
 * with it.
 */
package com.jalvolio.ui.file;

import com.emptoris.framework.security.antivirus.AntiVirusException;
import com.emptoris.framework.security.antivirus.AntiVirusFacade;
import com.emptoris.framework.security.antivirus.ScanResult;
import com.jalvolio.app.security.antivirus.AntiVirusHelper;
import com.jalvolio.app.security.whitelisting.AttachmentWhiteListingHelper;
import com.jalvolio.config.SystemProperties;
import com.jalvolio.exception.RMException;
import com.jalvolio.exception.RMRuntimeException;
import com.jalvolio.file.FileException;
import com.jalvolio.file.FileInfo;
import com.jalvolio.file.FileManager;
import com.jalvolio.file.FileMetadata;
import com.jalvolio.file.FileUtil;
import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessageAdministration;
import com.jalvolio.log.Logger;
import com.jalvolio.metadata.ControlType;
import com.jalvolio.or.PersistenceException;
import com.jalvolio.or.Persistent;
import com.jalvolio.ui.action.BaseActionListener;
import com.jalvolio.ui.action.BaseUploadListener;
import com.jalvolio.ui.app.Application;
import com.jalvolio.ui.button.BaseButton;
import com.jalvolio.ui.button.Buttons;
import com.jalvolio.ui.dialog.ErrorDialog;
import com.jalvolio.ui.dialog.MessageDialog;
import com.jalvolio.ui.form.FormMode;
import com.jalvolio.ui.misc.BaseAlignment;
import com.jalvolio.ui.misc.BaseColor;
import com.jalvolio.ui.misc.BaseLabel;
import com.jalvolio.ui.table.BaseTable;
import com.jalvolio.ui.table.BaseTableEvent;
import com.jalvolio.ui.table.BaseTableListener;
import com.jalvolio.util.StreamUtil;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLConnection;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;
import java.util.TooManyListenersException;

import nextapp.echo2.app.Column;
import nextapp.echo2.app.Extent;
import nextapp.echo2.app.Insets;
import nextapp.echo2.app.Row;
import nextapp.echo2.app.event.ActionEvent;
import nextapp.echo2.app.filetransfer.UploadEvent;
import nextapp.echo2.app.filetransfer.UploadSelect;
import nextapp.echo2.app.layout.RowLayoutData;

/**
 * User interface control for managing a directory that uploaded files will live
 * within.
 */
public class DefaultFileControl extends FileControl
{
	private static final Logger s_log = Logger.getLogger(DefaultFileControl.class.getName());

	/** Directory that the file control is attached to */
	private String _displayDirectory;

	/** Table used to display files in the directory */
	private FileMetadataTable _table;

	/** Download button */
	private BaseButton _download;

	/** Remove button */
	private BaseButton _remove;

	/** BaseForm mode */
	private FormMode _mode;

	/** Upload select component */
	private UploadSelect _upload;
	/**
	 * Taken from getControl in the constructor; it holds the table first and then the row with the
	 * label and upload selector.
	 */
	private Column _defaultFileControlCol = null;

	/**
	 * Create a directory control
	 */
	DefaultFileControl(Message label, boolean required, String displayDirectory, String directory, FormMode mode)
	{
		// The directory passed here is the one the table lists and files are stored in, while
		// _displayDirectory is only the metadata path key and label text.
		super(ControlType.FILE_ATTACHMENT, directory, label, required);
		_displayDirectory = displayDirectory;

		// Initialize mode
		_mode = mode;

		// Initialization before actual creation of File Upload form's rendering
		_defaultFileControlCol = (Column) getControl();

		// Create table to display directory files
		_table = new FileMetadataTable(directory, displayDirectory);
		// Only selection changes matter to this control; the other table callbacks are left empty.
		_table.addListener(new BaseTableListener()
		{
			public void selectionChanged(BaseTableEvent e)
			{
				doSelectionChanged();
			}

			public void actionPerformed(BaseTableEvent e)
			{
			}

			public void newObjectCreated(Persistent object)
			{
			}

			public void tableChanged(BaseTableEvent e)
			{
			}

			public void tableStyleChanged(BaseTableEvent e)
			{
			}
		});

		// Create the Download button
		_download = new BaseButton(Message.DOWNLOAD);
		_download.setIconName("download");
		// Both buttons start disabled because nothing is selected yet; doSelectionChanged enables
		// them.
		_download.setEnabled(false);
		_download.addActionListener(new BaseActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				doDownload();
			}
		});
		_table.addDataAction(_download);

		// Create the Remove button
		_remove = new BaseButton(Message.REMOVE);
		_remove.setIconName("remove");
		_remove.setEnabled(false);
		_remove.addActionListener(new BaseActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				doRemove();
			}
		});
		_table.addDataAction(_remove);

		// Column holding the directory label
		Column labelCol = new Column();

		// Set the text for the label
		BaseLabel directoryLabel = new BaseLabel(Message.DIRECTORY_OBJECTS.args(displayDirectory));
		RowLayoutData rld = new RowLayoutData();
		rld.setAlignment(BaseAlignment.WEST);
		// The label column takes the full row width, which pushes the upload column to the east
		// edge.
		rld.setWidth(new Extent(100, Extent.PERCENT));
		rld.setInsets(new Insets(0, 10, 0, 0));
		labelCol.setLayoutData(rld);
		labelCol.add(directoryLabel);

		_upload = new UploadSelect();
		_upload.setBackground(BaseColor.TAB);
		_upload.setWidth(new Extent(255));
		_upload.setHeight(new Extent(35));
		_upload.setSendButtonDisplayed(false);
		_upload.setVisible(false);

		// Only EDIT mode shows the upload selector; setEditable toggles it later.
		if (_mode == FormMode.EDIT)
		{
			_upload.setVisible(true);
		}
		else
		{
			_upload.setVisible(false);
		}

		try
		{
			_upload.addUploadListener(new BaseUploadListener()
			{
				public void fileUpload(UploadEvent event)
				{
					// The directory is read at upload time rather than captured when the control
					// is constructed.
					String dir = getDirectory();
					InputStream inputStream = event.getInputStream();
					// Strips any client-side path and replaces spaces, so "C:\docs\My File.pdf"
					// becomes "My_File.pdf"; the metadata name below must match this stored name.
					String fileName = getBaseName(event.getFileName()).replaceAll(" ", "_");
					boolean success = validateAndUploadFile(inputStream, dir, fileName);
					if (success)
					{
						// Create metadata for uploaded file.
						FileMetadata metadata = FileMetadata.DEFINITION.newInstance();
						metadata.setFilePath(_displayDirectory);
						metadata.setName(fileName);
						metadata.setStatus("Uploaded");
						// Size is recorded as 0 here; FileMetadataTable.refresh rewrites it
						// whenever it differs from the listed file size.
						metadata.setSize(0L);
						try
						{
							metadata.commit();
						}
						catch (PersistenceException e)
						{
							// A failed commit is only logged; the file is already stored, and the
							// next refresh creates metadata for any file without it.
							s_log.error(e);
						}
						if (s_log.isDebugEnabled())
						{
							s_log.debug("File " + fileName + " uploaded to: " + dir);
						}
						_table.refresh();
					}
				}

				public void invalidFileUpload(UploadEvent event)
				{
					String fileName = event.getFileName();
					s_log.warn("Invalid uploaded file: " + fileName);
				}
			});
		}
		catch (TooManyListenersException e)
		{
			// Registration failure aborts construction with a runtime exception.
			throw new RMRuntimeException(e);
		}

		Column uploadCol = new Column();
		rld = new RowLayoutData();
		rld.setAlignment(BaseAlignment.EAST);
		rld.setInsets(new Insets(0, 10, 0, 0));
		uploadCol.setLayoutData(rld);
		uploadCol.add(_upload);

		Row row = new Row();
		row.add(labelCol);
		row.add(uploadCol);

		_defaultFileControlCol.add(_table);
		_defaultFileControlCol.add(row);

	}

	public void setEditable(boolean enabled)
	{
		// Before the table exists this call does nothing; enabling recomputes the buttons from the
		// current selection instead of enabling both.
		if (_table != null)
		{
			if (enabled)
			{
				_mode = FormMode.EDIT;
				doSelectionChanged();
				_upload.setVisible(true);
			}
			else
			{
				_mode = FormMode.VIEW;
				_remove.setEnabled(false);
				_download.setEnabled(false);
				_upload.setVisible(false);
			}
		}
	}

	/**
	 * Returns false after showing a dialog when the content is rejected, true once FileManager has
	 * stored the file, and throws RMRuntimeException on I/O or RMException failures.
	 */
	private boolean validateAndUploadFile(InputStream inputStream, String dir, String fileName)
	{
		try
		{
			// Creating backup
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			// The whole upload is buffered in memory so the same bytes can be validated, scanned
			// and then copied; memory use grows with file size.
			StreamUtil.copy(inputStream, baos);

			ByteArrayInputStream byteArrayIS = new ByteArrayInputStream(baos.toByteArray());

			/** validating extension and file signature */
			try
			{
				// An extension or signature mismatch raises FileException, which rejects the
				// upload with a dialog.
				byteArrayIS = (ByteArrayInputStream) AttachmentWhiteListingHelper.getInstance().getSafeInputStream(
						fileName, byteArrayIS);

			}
			catch (FileException e)
			{
				s_log.error(e);
				new MessageDialog(Message.ERROR, MessageAdministration.INVALID_EXT_OR_MIME_TYPE.args(fileName),
						Buttons.OK).setVisible(true);
				return false;
			}

			AntiVirusHelper avHelper = AntiVirusHelper.getInstance();
			if (avHelper.isAntiVirusEnabled())
			{
				AntiVirusFacade scanner = avHelper.getScanner();
				try
				{
					ScanResult result = scanner.scan(byteArrayIS);
					if (result.isInfected())
					{
						MessageDialog md = new MessageDialog(Message.ERROR,
								MessageAdministration.ANTI_VIRUS_INFECTED_FILE.args(
										result.getSimpleVirusNameString(), fileName), Buttons.OK);
						s_log.error(md.getMessage());
						md.setVisible(true);
						return false;
					}
					else if (result.isError())
					{
						MessageDialog md = new MessageDialog(Message.ERROR,
								MessageAdministration.ANTI_VIRUS_ERROR_SCANNING, Buttons.OK);
						s_log.error(md.getMessage());
						md.setVisible(true);
						return false;
					}

				}
				catch (AntiVirusException ave)
				{
					new ErrorDialog(ave).setVisible(true);
					return false;
				}
				finally
				{
					// Rewinds the byte stream after the scanner has consumed it, so the temp-file
					// copy below reads the content from the start.
					byteArrayIS.reset();
				}
			} 
			else
			{
				// With scanning disabled the upload continues unscanned; only a warning is logged.
				s_log.warn("File upload - Virus Scanner is not configured");
			}
			// getBaseName yields "" for a name ending in a separator, and "." or ".." would
			// resolve to the temp directory or its parent, so these are refused.
			if (fileName.length() == 0 || ".".equals(fileName) || "..".equals(fileName))
			{
				new MessageDialog(Message.ERROR, MessageAdministration.INVALID_EXT_OR_MIME_TYPE.args(fileName),
						Buttons.OK).setVisible(true);
				return false;
			}
			// Each upload gets its own temporary directory, so uploads of the same name at the same
			// time do not share a file; it goes with the copy on every path.
			File tempFile = new File(Files.createTempDirectory(Paths.get(SystemProperties.TEMP_DIRECTORY), "upload").toFile(), fileName);
			try
			{
				StreamUtil.copy(byteArrayIS, tempFile);

				try
				{
					// A true result marks the file as restricted; returning here still runs the
					// finally block that removes the temp directory.
					boolean errors = FileManager.checkForRestrictedFile(tempFile);
					if (errors)
					{
						new MessageDialog(Message.ERROR, MessageAdministration.UNSUPPORTED_FILE_EXTENSION, Buttons.OK)
								.setVisible(true);
						return false;
					}
				}
				catch (Exception e)
				{
					s_log.error(e.getMessage());
					// Any other failure of the restriction check aborts the upload as a runtime
					// exception.
					throw new RMRuntimeException(e);
				}

				FileManager.uploadFile(dir, tempFile);
			}
			finally
			{
				// Deletes the per-upload directory, not just the file, on every exit path
				// including the early returns above.
				FileUtil.delete(tempFile.getParentFile());
			}
			return true;

		}
		catch (RMException | IOException e)
		{
			s_log.error(e.getMessage());
			throw new RMRuntimeException(e);
		}

	}

	/**
	 * Get the file name without any directory part sent by the client.
	 */
	private static String getBaseName(String fileName)
	{
		// lastIndexOf returns -1 when there is no separator, so substring(0) keeps the whole name;
		// "a/b\c.txt" gives index 3 and returns "c.txt".
		int index = Math.max(fileName.lastIndexOf('/'), fileName.lastIndexOf('\\'));
		return fileName.substring(index + 1);
	}

	/**
	 * Listener invoked when the selected files change in the table. If nothing
	 * is selected, then buttons are disabled. Otherwise, the Download button is
	 * enabled and the Remove button is enabled when in Edit mode.
	 */
	private void doSelectionChanged()
	{
		// Remove is never enabled outside EDIT mode; setEditable(false) disables it explicitly.
		if (_table.getSelectionCount() == 0)
		{
			// Disable both buttons when there is nothing selected
			_download.setEnabled(false);
			_remove.setEnabled(false);
		}
		else
		{
			// Enable download button
			 _download.setEnabled(true);

			// Enable remove button only in Edit mode
			if (_mode == FormMode.EDIT)
			{
				_remove.setEnabled(true);
			}
		}

		if (s_log.isDebugEnabled())
		{
			s_log.debug("Selection changed");
		}
	}

	/**
	 * Remove the selected files.
	 */
	private void doRemove()
	{
		String dir = getDirectory();
		StringBuffer fromFiles = new StringBuffer();

		// Files are deleted one at a time; on the first failure the method returns, so earlier
		// files stay deleted and the table is not refreshed.
		List<FileInfo> selectedFiles = _table.getSelectedFiles();
		for (FileInfo f : selectedFiles)
		{
			try
			{
				FileManager.deleteFile(dir, f.getName());
				if (s_log.isDebugEnabled())
				{
					s_log.debug("Remove file: " + f.getName());
				}
			}
			catch (FileException e)
			{
				s_log.error(e.getMessage(), e);
				new ErrorDialog(e).setVisible(true);
				return;
			}

			if (fromFiles.length() > 0)
			{
				fromFiles.append(",");
			}
			fromFiles.append(f.getName());
		}

		// Refreshing re-reads the directory so removed files leave the table.
		_table.refresh();
	}

	/**
	 * Download the selected files.
	 */
	private void doDownload()
	{
		long size = 0;
		String fileNames = "";

		String dir = getDirectory();
		List<FileInfo> selectedFiles = _table.getSelectedFiles();
		boolean isDirectory = false;
		for (FileInfo f : selectedFiles)
		{
			if (fileNames.length() > 0)
			{
				// Selected names are joined into one string, so "a.txt" and "b.txt" become
				// "a.txt_DELIM_b.txt" for FileManager.getInputStream.
				fileNames += "_DELIM_";
			}
			fileNames += f.getName();
			if (f.isDirectory())
			{
				// A single directory in the selection is enough to force the zip naming below.
				isDirectory = true;
			}
		}

		InputStream is = null;
		try
		{
			is = FileManager
					.getInputStream(dir, fileNames, Application.getInstance().getApplicationAccountName(), isDirectory);
			if (s_log.isDebugEnabled())
			{
				s_log.debug("Download files: " + fileNames);
			}
		}
		catch (FileException e)
		{
			s_log.error(e.getMessage(), e);
			new ErrorDialog(e).setVisible(true);
			return;
		}

		// Check if we have more than 1 file
		String fileName;
		// Only a single plain file keeps its own name; several files, or any directory, get a zip
		// name such as "download_<millis>.zip".
		if (selectedFiles.size() <= 1 && !isDirectory)	//get file name
		{
			fileName = fileNames;
		}
		else
		{
			fileName = "download_" + System.currentTimeMillis() + ".zip";
		}

		// The MIME type is guessed from the file name's extension; an unrecognised name falls back
		// to application/octet-stream.
		String contentType = URLConnection.guessContentTypeFromName(fileName);
		if (contentType == null)
		{
			contentType = "application/octet-stream";
		}
		// The open stream is handed to the queued command rather than read or closed here.
		Application.getInstance().enqueueCommand(new DownloadFileCommand(is, contentType, fileName, size));

		// Refresh table
		_table.refresh();
	}

	public Extent getWidth()
	{
		// The control reports no width, and setWidth ignores its argument.
		return null;
	}

	protected Object getControlValue()
	{
		// The control holds no value of its own, since the files live in the directory;
		// setControlValue likewise ignores its input.
		return null;
	}

	public void setWidth(Extent width)
	{
	}

	protected void setControlValue(Object value)
	{
	}

	public BaseTable getTable()
	{
		// Exposes the file table so callers can reach its selection and refresh.
		return _table;
	}
}
