/*
 * On OK in the dialog, actionPerformed passes the form's upload directory and chosen class name to
 * importFile, which reads only the first line of the first file there. importFile saves the
 * definition, then one column per heading, and commits them together at the end. After a
 * successful import the temporary directory is deleted, the table is refreshed and the new
 * definition is opened. Any exception, such as no file being chosen, is shown in an ErrorDialog.
 */
package com.jalvolio.app.admin.batchupload.action;

import com.jalvolio.exception.RMException;
import com.jalvolio.file.FileInfo;
import com.jalvolio.file.FileManager;
import com.jalvolio.i18n.Message;
import com.jalvolio.metadata.Attribute;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.model.BatchUploadColumnDefinition;
import com.jalvolio.model.BatchUploadDefinition;
import com.jalvolio.or.PersistenceService;
import com.jalvolio.ui.ComponentFactory;
import com.jalvolio.ui.action.AbstractAction;
import com.jalvolio.ui.app.Application;
import com.jalvolio.ui.button.Buttons;
import com.jalvolio.ui.dialog.ErrorDialog;
import com.jalvolio.ui.form.FormDialog;
import com.jalvolio.ui.form.FormMode;
import com.jalvolio.ui.image.BaseImage;
import com.jalvolio.ui.table.BaseTable;
import com.jalvolio.util.ResourcePath;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

import nextapp.echo2.app.event.ActionEvent;

/**
 * Makes a batch-upload definition from a sample file for a chosen business object: each heading
 * of the file's first line (tab or comma separated) becomes a column, filling the attribute whose
 * label or name it is. The definition, named after the file, is saved and opened.
 */
public class ImportBatchUploadDefinitionAction extends AbstractAction
{
	/**
	 * The list the action sits on; it is refreshed after an import so the new definition appears.
	 */
	private final BaseTable _table;

	public ImportBatchUploadDefinitionAction(BaseTable table)
	{
		super(Message.IMPORT, Message.IMPORT_BATCH_UPLOAD_DEFINITION, BaseImage.getImage(ResourcePath.IMAGE_ICON, "import"));
		_table = table;
	}

	@Override
	public void actionPerformed(ActionEvent e)
	{
		final ImportBatchUploadDefinitionForm form = ComponentFactory.getInstance().createImportBatchUploadDefinitionForm();
		// the file chooser and the business object are entered
		form.setMode(FormMode.EDIT);
		FormDialog dialog = new FormDialog(form, Buttons.OK_CANCEL, false);
		// Runs when the dialog closes; Cancel returns before any file is read or anything is
		// saved.
		dialog.addListener(d -> {
			if (d.isCanceled())
				return;
			try
			{
				// The directory where the form's file chooser stored the uploaded sample.
				String directory = form.getAttachmentsDirectory(null);
				BatchUploadDefinition definition = importFile(directory, (String)form.getObjectClassNameCtrl().getValue());
				File tmp = new File(directory);
				// Removes the temporary upload directory, given as its parent and its own name;
				// this is reached only when importFile did not throw.
				FileManager.deleteFile(tmp.getParent(), tmp.getName());
				_table.refresh();
				Application.getInstance().drillTo(definition);
			}
			catch (Exception ex)
			{
				new ErrorDialog(ex).setVisible(true);
			}
		});
		dialog.setVisible(true);
	}

	/**
	 * @return the definition saved for the first file of the directory
	 */
	static BatchUploadDefinition importFile(String directory, String className) throws RMException, IOException
	{
		FileInfo file = null;
		// Keeps the first entry that is not a directory and ignores later files; for a listing
		// [sub/, a.csv, b.csv] the file is a.csv.
		for (FileInfo f : FileManager.getDirectoryListing(directory))
			file = file == null && !f.isDirectory() ? f : file;
		// The directory is empty, or it holds only subdirectories.
		if (file == null)
			throw new RMException(Message.PLEASE_PROVIDE_OBJECT.args(Message.FILE));
		String line;
		try (BufferedReader in = new BufferedReader(new InputStreamReader(FileManager.getInputStream(directory, file.getName(),
				Application.getInstance().getApplicationAccountName(), false), StandardCharsets.UTF_8)))
		{
			// Only the heading line is read, as UTF-8. An empty file gives null, and the
			// definition is then saved with no columns.
			line = in.readLine();
		}
		BusinessObjectDefinition<?> bod = BusinessObjectDefinition.getInstance(className);
		PersistenceService ps = PersistenceService.getInstance();
		BatchUploadDefinition definition = BatchUploadDefinition.DEFINITION.newInstance();
		// Drops the last extension only: "orders.v2.csv" becomes "orders.v2", and a name with no
		// dot stays as it is.
		definition.setValue(BatchUploadDefinition.DEFINITION_NAME, file.getName().replaceFirst("\\.[^.]*$", ""));
		definition.setValue(BatchUploadDefinition.OBJECT_CLASS_NAME, className);
		// The definition is saved before its columns so each column can refer to it; nothing is
		// committed until after the last column.
		ps.saveOrUpdate(definition);
		// Splits on tabs if the line has any tab, else on commas. For example, "Name\tNotes, misc"
		// gives ["Name", "Notes, misc"], and "Name,Email" gives ["Name", "Email"].
		String[] headings = line == null ? new String[0] : line.split(line.indexOf('\t') >= 0 ? "\t" : ",");
		for (int i = 0; i < headings.length; i++)
		{
			// Trims the heading, then removes one leading and one trailing double quote: "
			// \"Email\" " becomes Email.
			String heading = headings[i].trim().replaceAll("^\"|\"$", "");
			BatchUploadColumnDefinition column = BatchUploadColumnDefinition.DEFINITION.newInstance();
			column.setValue(BatchUploadColumnDefinition.BATCH_UPLOAD_DEFINITION, definition);
			// Columns are numbered from 0 in file order.
			column.setValue(BatchUploadColumnDefinition.COLUMN_ORDER, i);
			column.setValue(BatchUploadColumnDefinition.COLUMN_LABEL, heading);
			column.setValue(BatchUploadColumnDefinition.COLUMN_USAGE, "Insert and Update");
			for (Attribute attribute : bod.getAttributes())
			{
				// Matches a non-collection attribute by name or by translated column label,
				// ignoring case. If several attributes match, the last one in getAttributes order
				// wins; if none match, ATTRIBUTE_NAME stays unset.
				if (!attribute.isCollection() && (heading.equalsIgnoreCase(attribute.getName()) || heading.equalsIgnoreCase(attribute.getColumnLabel().getTranslatedText())))
					column.setValue(BatchUploadColumnDefinition.ATTRIBUTE_NAME, attribute.getName());
			}
			ps.saveOrUpdate(column);
		}
		ps.commit();
		return definition;
	}
}
