package com.jalvolio.ui.file;

import com.emptoris.framework.security.antivirus.AntiVirusException;
import com.emptoris.framework.security.antivirus.AntiVirusFacade;
import com.emptoris.framework.security.antivirus.ScanResult;
import com.jalvolio.app.security.antivirus.AntiVirusHelper;
import com.jalvolio.app.security.whitelisting.AttachmentWhiteListingHelper;
import com.jalvolio.config.SystemProperties;
import com.jalvolio.exception.RMException;
import com.jalvolio.file.FileException;
import com.jalvolio.file.FileManager;
import com.jalvolio.file.FileUtil;
import com.jalvolio.file.home.HomeSiteConnection;
import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessageAdministration;
import com.jalvolio.ui.action.BaseUploadListener;
import com.jalvolio.ui.button.Buttons;
import com.jalvolio.ui.dialog.BaseDialog;
import com.jalvolio.ui.dialog.ErrorDialog;
import com.jalvolio.ui.dialog.MessageDialog;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.TooManyListenersException;

import nextapp.echo2.app.Column;
import nextapp.echo2.app.Extent;
import nextapp.echo2.app.Label;
import nextapp.echo2.app.filetransfer.UploadEvent;
import nextapp.echo2.app.filetransfer.UploadSelect;


/**
 * Uploads files one by one into a directory of the Jalvolio home. Each file must be of an allowed
 * type and, when a virus scanner is set, clean; replacing a file of the same name is asked first.
 * It closes as accepted (not canceled) once a file was stored.
 */
public class FileUploadDialog extends BaseDialog
{
	private static final long serialVersionUID = 1L;

	private final String _path;
	private final File _directory;
	private final Column _stored = new Column();

	/**
	 * @throws RMException when the directory is not in the Jalvolio home
	 */
	public FileUploadDialog(File directory) throws RMException
	{
		super(Message.UPLOAD_FILES_TO_THE_CURRENT_DIRECTORY, 420, 300, true, Buttons.OK);
		_path = new HomeSiteConnection().getPath(directory);
		_directory = directory;
		UploadSelect select = new UploadSelect();
		select.setWidth(new Extent(380));
		select.setSendButtonDisplayed(false);
		try
		{
			select.addUploadListener(new BaseUploadListener()
			{
				private static final long serialVersionUID = 1L;

				public void fileUpload(UploadEvent event)
				{
					upload(event);
				}

				public void invalidFileUpload(UploadEvent event)
				{
					new ErrorDialog(new FileException(MessageAdministration.INVALID_EXT_OR_MIME_TYPE.args(event.getFileName()))).setVisible(true);
				}
			});
		}
		catch (TooManyListenersException e)
		{
			throw new RMException(e);
		}
		Column content = new Column();
		content.setCellSpacing(new Extent(6));
		content.add(new Label(Message.DIRECTORY_OBJECTS.args(_path).getTranslatedText()));
		content.add(select);
		content.add(_stored);
		setContent(content);
	}

	/**
	 * Closing after a file was stored accepts the dialog, since the files changed.
	 */
	@Override
	public void doCancel()
	{
		if (_stored.getComponentCount() > 0)
			doOK();
		else
			super.doCancel();
	}

	/**
	 * Checks the file's type and scans it; stores it at once, or after the user agrees to replace
	 * the file of the same name.
	 */
	private void upload(UploadEvent event)
	{
		final String name = new File(event.getFileName().replace('\\', '/')).getName().replace(' ', '_');
		try
		{
			final InputStream in = AttachmentWhiteListingHelper.getInstance().getSafeInputStream(name, event.getInputStream());
			AntiVirusFacade scanner = AntiVirusHelper.getInstance().getScanner();
			if (scanner != null)
			{
				ScanResult result = scanner.scan(in);
				if (result.isInfected())
					throw new FileException(MessageAdministration.ANTI_VIRUS_INFECTED_FILE.args(result.getSimpleVirusNameString(), name));
				if (result.isError())
					throw new FileException(MessageAdministration.ANTI_VIRUS_ERROR_SCANNING);
				in.reset();
			}
			if (!new File(_directory, name).exists())
			{
				store(name, in);
				return;
			}
			MessageDialog replace = new MessageDialog(Message.INFORMATION, MessageAdministration.FILES_WITH_NAME_ALREADY_EXISTS_OBJECTS.args(name),
					Buttons.YES_NO);
			replace.addListener(dialog -> {
				if (!dialog.isCanceled())
					store(name, in);
			});
			replace.setVisible(true);
		}
		catch (FileException | AntiVirusException | IOException e)
		{
			new ErrorDialog(e).setVisible(true);
		}
	}

	/**
	 * Moves the content through a temporary file of its own into the directory.
	 */
	private void store(String name, InputStream in)
	{
		File temp = null;
		try
		{
			temp = Files.createTempDirectory(Paths.get(SystemProperties.TEMP_DIRECTORY), "upload").toFile();
			File file = new File(temp, name);
			Files.copy(in, file.toPath());
			FileManager.uploadFile(_path, file);
			_stored.add(new Label(name));
		}
		catch (FileException | IOException e)
		{
			new ErrorDialog(e).setVisible(true);
		}
		finally
		{
			if (temp != null)
				FileUtil.delete(temp);
		}
	}
}
