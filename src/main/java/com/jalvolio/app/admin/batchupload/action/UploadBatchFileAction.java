/*
 * actionPerformed builds a one-control form whose file control saves into a new temporary
 * directory under attachments/tmp. When the dialog closes, an OK runs upload and the directory is
 * then removed. upload takes the first file there and streams it through the processor the
 * definition creates. It then refreshes the form and shows the resulting counts and the
 * processor's per-line errors. resetState limits the action to a saved definition being viewed.
 */
package com.jalvolio.app.admin.batchupload.action;

import com.jalvolio.batch.generic.DefaultUploadBatchProcessor;
import com.jalvolio.exception.RMException;
import com.jalvolio.file.FileInfo;
import com.jalvolio.file.FileManager;
import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessageAdministration;
import com.jalvolio.model.BatchUpload;
import com.jalvolio.model.BatchUploadDefinition;
import com.jalvolio.ui.action.DataAction;
import com.jalvolio.ui.app.Application;
import com.jalvolio.ui.button.Buttons;
import com.jalvolio.ui.dialog.ErrorDialog;
import com.jalvolio.ui.dialog.MessageDialog;
import com.jalvolio.ui.file.FileControl;
import com.jalvolio.ui.file.FileControlFactory;
import com.jalvolio.ui.form.FormDialog;
import com.jalvolio.ui.form.FormMode;
import com.jalvolio.ui.form.PlainForm;
import com.jalvolio.ui.image.BaseImage;
import com.jalvolio.util.ResourcePath;

import java.io.File;
import java.io.InputStream;

import nextapp.echo2.app.event.ActionEvent;

/**
 * Upload... on the form of a saved batch-upload definition: a CSV file chosen in a dialog is
 * loaded through the definition's processor, the counts are shown and the Uploads tab lists it.
 */
public class UploadBatchFileAction extends DataAction
{
	public UploadBatchFileAction()
	{
		super(BatchUploadDefinition.DEFINITION, Message.UPLOAD.append("..."), MessageAdministration.BATCH_UPLOAD,
				BaseImage.getImage(ResourcePath.IMAGE_ICON, "upload"), false, true);
	}

	@Override
	public void actionPerformed(ActionEvent e)
	{
		// The definition is read from the form when the action runs and is kept for the dialog
		// listener.
		final BatchUploadDefinition definition = (BatchUploadDefinition)getForm().getObject();
		PlainForm form = new PlainForm();
		form.setTitle(MessageAdministration.BATCH_UPLOAD);
		form.addGroup(Message.SELECT_FILE_TO.args(Message.UPLOAD));
		// System.nanoTime gives each click its own directory name, so two open dialogs do not
		// share files.
		String directory = "attachments" + File.separator + "tmp" + File.separator + System.nanoTime();
		final FileControl file = FileControlFactory.getInstance().createFileControl(Message.FILE, false, directory, directory, FormMode.EDIT);
		form.addControl(file);
		form.setMode(FormMode.EDIT);
		FormDialog dialog = new FormDialog(form, Buttons.OK_CANCEL, false);
		dialog.addListener(d -> {
			// Cancel skips the upload, but the temporary directory is still removed.
			File tmp = new File(file.getDirectory());
			try
			{
				if (!d.isCanceled())
					upload(definition, file.getDirectory());
				FileManager.deleteFile(tmp.getParent(), tmp.getName());
			}
			catch (Exception ex)
			{
				new ErrorDialog(ex).setVisible(true);
			}
		});
		dialog.setVisible(true);
	}

	/**
	 * Uploads the first file of the directory and shows the counts and the failed lines.
	 */
	private void upload(BatchUploadDefinition definition, String directory) throws Exception
	{
		FileInfo chosen = null;
		// Takes the first non-directory entry; any other files chosen are ignored.
		for (FileInfo f : FileManager.getDirectoryListing(directory))
			chosen = chosen == null && !f.isDirectory() ? f : chosen;
		if (chosen == null)
			throw new RMException(Message.PLEASE_PROVIDE_OBJECT.args(Message.FILE));
		DefaultUploadBatchProcessor processor = definition.createUploadProcessor();
		BatchUpload upload;
		// The stream is closed as soon as processor.upload returns, so the processor must read it
		// within that call.
		try (InputStream in = FileManager.getInputStream(directory, chosen.getName(), Application.getInstance().getApplicationAccountName(), false))
		{
			// The returned BatchUpload record carries the counts shown below.
			upload = processor.upload(definition, chosen.getName(), in);
		}
		// For example: "prices.csv: 3 added, 1 updated, 0 insert errors, 2 update errors."
		Message text = new Message("{0}: {1} added, {2} updated, {3} insert errors, {4} update errors.").args(chosen.getName(),
				upload.getValue(BatchUpload.INSERTS_COUNT), upload.getValue(BatchUpload.UPDATES_COUNT), upload.getValue(BatchUpload.INSERT_ERRORS_COUNT),
				upload.getValue(BatchUpload.UPDATE_ERRORS_COUNT));
		for (String error : processor.getErrors())
			text = text.append("\n" + MessageAdministration.LINE.getTranslatedText() + " " + error);
		// The form is refreshed before the dialog so the Uploads tab already lists the new upload.
		getForm().doRefresh();
		new MessageDialog(MessageAdministration.BATCH_UPLOAD, text, Buttons.OK).setVisible(true);
	}

	/**
	 * Enabled while a saved definition is viewed.
	 */
	@Override
	public void resetState()
	{
		// Disabled with no form or object, while editing, and for an unsaved definition.
		setEnabled(getForm() != null && getForm().getMode() == FormMode.VIEW && getForm().getObject() != null && getForm().getObject().isSaved());
	}
}
