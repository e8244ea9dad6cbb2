package com.jalvolio.ui.file;

import com.jalvolio.exception.RMException;
import com.jalvolio.exception.RMRuntimeException;
import com.jalvolio.file.FileException;
import com.jalvolio.file.FileInfo;
import com.jalvolio.file.FileManager;
import com.jalvolio.file.FileMetadata;
import com.jalvolio.file.home.HomeSiteConnection;
import com.jalvolio.i18n.Message;
import com.jalvolio.log.Logger;
import com.jalvolio.metadata.Attribute;
import com.jalvolio.metadata.format.Format;
import com.jalvolio.or.PersistenceException;
import com.jalvolio.or.Persistent;
import com.jalvolio.ui.app.Application;
import com.jalvolio.ui.form.BaseForm;
import com.jalvolio.ui.table.BaseTable;
import com.jalvolio.ui.table.ObjectTableRow;
import com.jalvolio.ui.table.TableRow;
import com.jalvolio.ui.table.TableRowInterval;
import com.jalvolio.util.StringUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Table for managing a list of files.
 */
public class FileMetadataTable extends BaseTable
{
	/** Logger instance */
	private static final Logger s_log = Logger.getLogger(FileMetadataTable.class.getName());

	/** Directory this table displays */
	private String _directory;
	/**
	 * Used as the FILE_PATH key for metadata lookups, while _directory is the path actually
	 * listed.
	 */
	private String _displayDirectory;

	/**
	 * Construct a new <code>FileMetadataTable</code> instance.
	 */
	public FileMetadataTable(String directory, String displayDirectory)
	{
		// Runs the column setup first so refresh has attributes to build rows with.
		this();
		_directory = directory;
		_displayDirectory = displayDirectory;
		refresh();
	}

	public FileMetadataTable()
	{
		super(FileMetadata.DEFINITION);

		setActionBarVisible(true);
		setAdvanceSearchLinkVisible(false);
		setMultiSelectMode(true);
		setOptionsVisible(false);
		setPagingBarVisible(false);
		setQueriesVisible(false);
		setSearchable(false);
		setSelectable(true);
		setSortable(false);

		// Rows come from the directory listing, so the generic insert and delete actions are
		// hidden.
		getInsertDataAction().setVisible(false);
		getDeleteDataAction().setVisible(false);

		// Set visible columns
		addColumn(FileMetadata.NAME, true);
		addColumn(FileMetadata.TITLE);
		addColumn(FileMetadata.DESCRIPTION);
		addColumn(FileMetadata.CREATED_BY);
		addColumn(FileMetadata.CREATION_DATE);
		addColumn(FileMetadata.SIZE);
	}

	public BaseForm doActionPerformed(int row, Attribute attribute) throws RMException
	{
		// Nothing happens when the directory path contains a tmp segment, in either separator
		// style.
		if ((_directory.indexOf("\\tmp\\") == -1 && _directory.indexOf("/tmp/") == -1))
		{
			if (attribute.getName().equals("name"))
			{
				FileTableRow fileRow = (FileTableRow) getRow(row);
				if (fileRow.getFileInfo().isDirectory())
				{
					String fileName = getValueAt(row, FileMetadata.NAME).toString();
					// Clicking the name of a directory opens it in an explorer dialog rooted at
					// that subdirectory.
					FileExplorerDialog dialog = new FileExplorerDialog(new Message(fileName),
							new HomeSiteConnection().getFile(_directory.concat("/" + fileName)),
							FileSelectionMode.ONE_FILE, false, true, false, true, false, true, true);

					return new FileExplorerForm(dialog);
				}
			}
			return super.doActionPerformed(row, attribute);
		}
		return null;
	}

	/**
	 * Exists so a BaseForm can be returned; its constructor shows the dialog.
	 */
	private static final class FileExplorerForm extends BaseForm
	{
		FileExplorerForm(FileExplorerDialog fileExplorerDialog)
		{
			fileExplorerDialog.setVisible(true);
		}
	}

	/**
	 * Refresh the table contents.
	 */
	public void refresh()
	{
		// Get files in the selected directory
		Collection<FileInfo> files = null;

		try
		{
			files = FileManager.getDirectoryListing(_directory);
		}
		catch (FileException e)
		{
			throw new RMRuntimeException(e);
		}

		Map<String, FileMetadata> metadataByName = new HashMap<String, FileMetadata>();
		for (FileMetadata metadata : FileMetadata.select().where(FileMetadata.FILE_PATH.isEqualTo(_displayDirectory))
				.execute())
		{
			// If the query returns two entries with the same name, the later one wins.
			metadataByName.put(metadata.getName(), metadata);
		}

		// Add files to table
		List<Attribute> attributes = getAttributes();
		List<TableRow> rows = new ArrayList<TableRow>();
		for (FileInfo file : files)
		{
			// Get the metadata that corresponds to the file
			FileMetadata metadata = metadataByName.get(file.getName());
			try
			{
				if (metadata == null)
				{
					// If null, the file didn't have metadata - create it
					metadata = saveFileInfo(file, metadata, "");
				}
				else if (metadata.getSize()== null || file.getSize() != metadata.getSize())
				{
					// File size is wrong. Refresh it
					metadata.setSize(new Long(file.getSize()));
					metadata.commit();
				}
			}
			catch (PersistenceException e)
			{
				// A commit failure is only logged; the row is still shown.
				s_log.error(e);
			}
			// Stores the listing on the metadata so createRow can rebuild a row from the metadata
			// alone.
			metadata.setInfo(file);
			FileTableRow row = new FileTableRow(this, attributes, metadata, file, Format.getNumberFormatter(0));
			rows.add(row);
		}

		setRows(rows);
	}

	@Override
	protected ObjectTableRow<Persistent> createRow(Persistent object)
	{
		FileMetadata metadata = (FileMetadata) object;
		FileInfo f = metadata.getInfo();
		return new FileTableRow(this, getAttributes(), metadata, f, Format.getNumberFormatter(0));
	}

	/**
	 * Get the files selected in the table.
	 * 
	 * @return the list of selected files
	 */
	List<FileInfo> getSelectedFiles()
	{
		ArrayList<FileInfo> selectedFiles = new ArrayList<FileInfo>();

		// Cycle through the selected segments,
		List<TableRowInterval> intervals = getSelectionIntervals();
		for (TableRowInterval interval : intervals)
		{
			int firstRow = interval.getFirstRow();
			int lastRow = interval.getLastRow();

			// for each segment, cycle through the rows in the segment and get
			// the
			// file information.
			for (int i = firstRow; i <= lastRow; i++)
			{
				// lastRow is inclusive, and each row is rechecked before it is collected.
				if (isSelected(i))
				{
					// Get the file information for the selected row, add it to
					// the
					// array of selected files.
					FileTableRow row = (FileTableRow) getRow(i);
					FileInfo f = row.getFileInfo();
					selectedFiles.add(f);
				}
			}
		}

		return selectedFiles;
	}

	/**
	 * <code>FileTableRow</code> is a TableRow implementation that displays
	 * information about a file.
	 */
	private static final class FileTableRow extends ObjectTableRow
	{
		/** File information */
		private FileInfo _fileInfo;

		/** Formatter for size field */
		private Format _formatter;

		/**
		 * Construct a new <code>FileTableRow</code> instance.
		 * 
		 * @param attributes
		 *            the visible attributes
		 * @param object
		 *            the metadata
		 * @param fileInfo
		 *            file information
		 */
		private FileTableRow(BaseTable table, List<Attribute> attributes, FileMetadata object, FileInfo fileInfo,
				Format formatter)
		{
			super(table, attributes, object);
			_fileInfo = fileInfo;
			_formatter = formatter;
		}

		/**
		 * Get the file information.
		 * 
		 * @return the file information
		 */
		private FileInfo getFileInfo()
		{
			return _fileInfo;
		}

		@Override
		public String getFormattedValue(int col)
		{
			if (getTable().getAttribute(col) == FileMetadata.SIZE)
			{
				String size = "";
				if (!_fileInfo.isDirectory())
				{
					// Whole KB, truncated. For example, 1536 bytes shows "1 KB", anything under
					// 1024 shows "0 KB", and directories show blank.
					size = _formatter.getFormattedValue(new Long(_fileInfo.getSize() / 1024)) + " KB";
				}
				return size;
			}
			else
			{
				return super.getFormattedValue(col);
			}
		}
	}
	
	// Creates metadata for the file, recursing into directories first;
	// returns the metadata created for the file
	public FileMetadata saveFileInfo(FileInfo file,FileMetadata metadata, String localFileDirectory)
	{
		// Children are saved before the directory itself. The incoming metadata argument is
		// overwritten, and the result always belongs to this file; if an exception occurs, it is
		// returned uncommitted.
		try
		{
			metadata = FileMetadata.DEFINITION.newInstance();
			// The path uses _displayDirectory, the key refresh looks metadata up by. For example,
			// with _displayDirectory "/d", a top-level directory "sub" is stored under "/d", and its
			// children under "/d/sub".
			metadata.setFilePath(StringUtil.replace(_displayDirectory + localFileDirectory,"\\",File.separator));	
			metadata.setName(file.getName());
			metadata.setCreationDate(new Date(file.getLastModified()));
			metadata.setCreatedBy(Application.getInstance().getApplicationUser());
			metadata.setStatus("Uploaded");
			metadata.setSize(file.getSize());
			String localPath = localFileDirectory;
			Collection<FileInfo> files = null;
			if (file.isDirectory())
			{
				localPath = localFileDirectory + File.separator + file.getName();
				try
				{
					files = FileManager.getDirectoryListing(_directory + localPath);
				}
				catch (FileException e)
				{
					throw new RMRuntimeException(e);
				}
				for (FileInfo child : files)
				{
					saveFileInfo(child, null, localPath);
				}
			}
			metadata.commit();
		}
		catch (Exception e)
		{
			s_log.error(e);
		}
		return metadata;
	}	
}
