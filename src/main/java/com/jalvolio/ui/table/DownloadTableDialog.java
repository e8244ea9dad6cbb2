/*
 * Asks the user how to download a table and hands the answers back through getters. The
 * constructor fills a two-column grid of label and control pairs. doOK passes to the base dialog's
 * OK handling only when the trimmed file name is non-empty, and a caller then reads
 * getDownloadTitle, getFileType and getBatchDefinition.
 */
package com.jalvolio.ui.table;

import com.jalvolio.batch.generic.DefaultDownloadBatchProcessor;
import com.jalvolio.file.FileType;
import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessageCommon;
import com.jalvolio.model.BatchUploadDefinition;
import com.jalvolio.ui.button.Buttons;
import com.jalvolio.ui.dialog.BaseDialog;
import com.jalvolio.ui.dialog.MessageDialog;
import com.jalvolio.ui.misc.BaseGrid;
import com.jalvolio.ui.misc.BaseLabel;
import com.jalvolio.ui.misc.BaseTextField;

import nextapp.echo2.app.Extent;
import nextapp.echo2.app.SelectField;
import nextapp.echo2.app.list.DefaultListModel;

/**
 * Asks how to download a table: the file name, the kind of file, and whether every row or only
 * the selected rows of the page.
 */
public class DownloadTableDialog extends BaseDialog
{
	private static final Message ROWS = new Message("Rows");
	private static final Message[] ROW_CHOICES = { new Message("All rows"), new Message("Selected rows of this page") };

	private final BaseTable _table;
	private final BaseTextField _title = new BaseTextField();
	private final SelectField _fileType = new SelectField();
	private final SelectField _rows = new SelectField();

	public DownloadTableDialog(BaseTable table)
	{
		super(MessageCommon.DOWNLOAD_DATA_TO_XLS_CSV_ETC, 420, 200, true, Buttons.OK_CANCEL);
		_table = table;
		BaseGrid grid = new BaseGrid(2);
		grid.add(new BaseLabel(new Message("File name")));
		_title.setText(table.getBaseDownloadFilename());
		_title.setWidth(new Extent(250));
		grid.add(_title);
		grid.add(new BaseLabel(new Message("File type")));
		// File types are listed in FileType.values() order, so getFileType can map the chosen
		// index straight back to its type.
		for (FileType type : FileType.values())
			((DefaultListModel)_fileType.getModel()).add(type.getLabel().getTranslatedText());
		_fileType.setSelectedIndex(0);
		grid.add(_fileType);
		grid.add(new BaseLabel(ROWS));
		for (Message choice : ROW_CHOICES)
			((DefaultListModel)_rows.getModel()).add(choice.getTranslatedText());
		// Preselects the second choice when the table has any selection interval. For example, an
		// empty interval list selects index 0, all rows.
		_rows.setSelectedIndex(table.getSelectionIntervals().isEmpty() ? 0 : 1);
		grid.add(_rows);
		setContent(grid);
	}

	/**
	 * Refuses an empty file name.
	 */
	@Override
	public void doOK()
	{
		if (getDownloadTitle().isEmpty())
			new MessageDialog(Message.ERROR, Message.YOU_MUST_PROVIDE_A_VALUE_FOR_OBJECTS.args(new Message("File name")), Buttons.OK).setVisible(true);
		else
			super.doOK();
	}

	public String getDownloadTitle()
	{
		// Null text counts as empty, and trimming means a name of only spaces is refused by doOK.
		return _title.getText() == null ? "" : _title.getText().trim();
	}

	public FileType getFileType()
	{
		// Relies on the list order built in the constructor; index 0 is preselected there.
		return FileType.values()[_fileType.getSelectedIndex()];
	}

	/**
	 * @return the download of the table's columns, of the rows chosen
	 */
	public BatchUploadDefinition getBatchDefinition()
	{
		// Passes true only when the second choice, the selected rows of this page, was picked.
		return _table.createDefaultBatchUploadDefinition(new DefaultDownloadBatchProcessor(_rows.getSelectedIndex() == 1));
	}
}
