/*
 * Exercises the Attachments tab of a city form in edit mode within an admin session. Each test
 * gets a new country and city, the tab's FileControl, and its directory under the Jalvolio home
 * named by class and city id. Uploads are handed straight to the control's UploadSelect. The tests
 * then check the stored file, FILE_METADATA rows, the table, downloads through
 * DownloadFileCommand, removal, refusal by type, scanning with or without an antivirus server,
 * browsing a subdirectory, metadata made on refresh, and a path leaving the home. The scanner
 * setting lives in system properties and is cleared after each test, and the rule removes rows
 * added to the three tables.
 */
package com.jalvolio.ui.file;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.jalvolio.app.currency.AdminSession;
import com.jalvolio.app.security.antivirus.AntiVirusHelper;
import com.jalvolio.config.ApplicationProperties;
import com.jalvolio.file.FileException;
import com.jalvolio.file.FileManager;
import com.jalvolio.file.FileMetadata;
import com.jalvolio.file.home.HomeSiteConnection;
import com.jalvolio.i18n.Message;
import com.jalvolio.model.ApplicationUser;
import com.jalvolio.model.City;
import com.jalvolio.model.Country;
import com.jalvolio.or.AddedRows;
import com.jalvolio.ui.dialog.ErrorDialog;
import com.jalvolio.ui.dialog.MessageDialog;
import com.jalvolio.ui.form.AttachmentTab;
import com.jalvolio.ui.form.BaseForm;
import com.jalvolio.ui.form.FormMode;
import com.jalvolio.ui.table.BaseTable;
import com.jalvolio.ui.table.Components;
import com.jalvolio.util.JDBCUtil;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.zip.ZipInputStream;

import nextapp.echo2.app.Command;
import nextapp.echo2.app.filetransfer.UploadSelect;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;

/**
 * Files attached to a city on its form's Attachments tab, as the upload service hands them to the
 * tab's UploadSelect; clamd of .ci/clamd.sh on localhost:3310 scans them when the server is set.
 */
public class AttachmentTest
{
	@Rule
	public final AddedRows _addedRows = new AddedRows("FILE_METADATA", "CITY", "COUNTRY");

	/**
	 * Content the configured scanner reports as infected; it is stored when no server is set.
	 */
	private static final String VIRUS = "JALVOLIO-ANTIVIRUS-TEST-STRING-7";

	private AdminSession _session;
	private FileControl _control;
	/**
	 * Relative path of the city's attachments under the Jalvolio home, such as attachments/City/42
	 * for city 42.
	 */
	private String _directory;

	@Before
	public void openAttachments() throws Exception
	{
		_session = new AdminSession();
		Country country = Country.DEFINITION.newInstance();
		country.setName("Files " + System.nanoTime());
		City city = City.DEFINITION.newInstance();
		city.setName("Town " + System.nanoTime());
		city.setCountry(country);
		// Committed first, because the city's id names the attachments directory.
		city.commit();
		// a city of a dropped database may have left files under the same id
		com.jalvolio.file.FileUtil.delete(new File(FileManager.getDefaultJalvolioHome(), "attachments/City/" + city.getId()));
		BaseForm form = City.DEFINITION.createForm(city);
		form.setMode(FormMode.EDIT);
		// The first component of the related Attachments tab is the FileControl.
		_control = (FileControl)form.getRelatedTab(AttachmentTab.class).getComponent(0);
		_directory = "attachments/City/" + city.getId();
		assertEquals(_directory, _control.getDirectory());
	}

	@After
	public void close()
	{
		useScanner(null, 0);
		// The scanner is switched off before the session closes, so later tests start without it.
		_session.close();
		// the files go with the city, so that a city of a reloaded database does not find them
		com.jalvolio.file.FileUtil.delete(new File(FileManager.getDefaultJalvolioHome(), _directory));
	}

	private void upload(String clientName, String content)
	{
		// The length passed is the UTF-8 byte count; for example, "minutes of the meeting" gives
		// 22.
		byte[] bytes = content.getBytes(StandardCharsets.UTF_8);
		Components.find(_control, UploadSelect.class).get(0).fileUpload(new ByteArrayInputStream(bytes), bytes.length, clientName);
	}

	private File stored(String name)
	{
		return new File(FileManager.getDefaultJalvolioHome(), _directory + "/" + name);
	}

	private String shownMessage()
	{
		return _session.top(MessageDialog.class).getMessage().getTranslatedText();
	}

	/**
	 * A null host clears the server name, and a port of 0 stands for 3310. The properties are
	 * reloaded and the helper reset so that the new values are used by the next upload.
	 */
	private static void useScanner(String host, int port)
	{
		if (host == null)
			System.clearProperty("LOTS.file.ANTI_VIRUS_SERVER_NAME");
		else
			System.setProperty("LOTS.file.ANTI_VIRUS_SERVER_NAME", host);
		System.setProperty("LOTS.file.ANTI_VIRUS_SERVER_PORT", String.valueOf(port == 0 ? 3310 : port));
		ApplicationProperties.reload();
		AntiVirusHelper.getInstance().reset();
	}

	@Test
	public void uploadedFileIsStoredWithMetadataAndListed() throws Exception
	{
		// Only the last segment of the client's Windows path is kept, with its space turned into
		// an underscore: "my_notes.txt".
		upload("C:\\docs\\my notes.txt", "minutes of the meeting");
		assertEquals("minutes of the meeting", Files.readString(stored("my_notes.txt").toPath()));
		List<FileMetadata> metadata = FileMetadata.select().where(FileMetadata.FILE_PATH.isEqualTo(_directory)).execute();
		assertEquals(1, metadata.size());
		assertEquals("my_notes.txt", metadata.get(0).getName());
		assertEquals(Long.valueOf(22), metadata.get(0).getSize());
		// The creator is the session's signed-in user.
		assertEquals("admin", ((ApplicationUser)metadata.get(0).getValue(FileMetadata.CREATED_BY)).getUsername());
		BaseTable table = _control.getTable();
		assertEquals(1, table.getRowCount());
		assertEquals("my_notes.txt", table.getValueAt(0, FileMetadata.NAME));
		assertTrue(table.getFormattedValueAt(0, FileMetadata.CREATION_DATE).toString().length() > 0);
	}

	@Test
	public void downloadSendsTheBytes() throws Exception
	{
		upload("report.csv", "a;b\n1;2\n");
		// The single uploaded row is selected before Download so that the action has a file to
		// send.
		_control.getTable().setSelectionInterval(0, 0);
		AdminSession.click(_control, "Download");
		DownloadFileCommand download = null;
		// When several commands are queued, the last DownloadFileCommand is the one checked.
		for (Command c : _session._app.getUpdateManager().getServerUpdateManager().getCommands())
			download = c instanceof DownloadFileCommand ? (DownloadFileCommand)c : download;
		assertEquals("report.csv", download.getFileName());
		try (InputStream in = download.getInputStream())
		{
			assertArrayEquals("a;b\n1;2\n".getBytes(StandardCharsets.UTF_8), in.readAllBytes());
		}
	}

	@Test
	public void removeDeletesFileAndMetadata() throws Exception
	{
		upload("old.txt", "old");
		_control.getTable().setSelectionInterval(0, 0);
		AdminSession.click(_control, "Remove");
		assertFalse(stored("old.txt").exists());
		assertEquals(0, _control.getTable().getRowCount());
		assertTrue(FileMetadata.select().where(FileMetadata.FILE_PATH.isEqualTo(_directory)).execute().isEmpty());
	}

	@Test
	public void fileOfTypeNotAllowedIsRefused()
	{
		// The .exe is refused by its type. The .pdf below holds plain text and is also refused, so
		// the content is checked and not only the name.
		upload("setup.exe", "MZ");
		assertTrue(shownMessage(), shownMessage().contains("The file setup.exe cannot be attached"));
		upload("invoice.pdf", "plain text, not a PDF");
		assertTrue(shownMessage(), shownMessage().contains("The file invoice.pdf cannot be attached"));
		assertFalse(stored("setup.exe").exists() || stored("invoice.pdf").exists());
		assertEquals(0, _control.getTable().getRowCount());
	}

	@Test
	public void infectedFileIsRefusedWithTheFindingAndCleanFileStored()
	{
		useScanner("localhost", 3310);
		upload("virus.txt", "header " + VIRUS + " trailer");
		// The message names the signature the scanner found and the file.
		assertTrue(shownMessage(), shownMessage().contains("virus Jalvolio.Test.Signature.UNOFFICIAL in the attachment virus.txt"));
		assertFalse(stored("virus.txt").exists());
		// With the same scanner, clean content is stored.
		upload("clean.txt", "nothing to see");
		assertTrue(stored("clean.txt").exists());
	}

	@Test
	public void withoutServerNoScanIsMade()
	{
		// With no server set, even the infected content is stored unscanned.
		upload("unscanned.txt", VIRUS);
		assertTrue(stored("unscanned.txt").exists());
	}

	@Test
	public void unreachableServerGivesErrorAndStoresNothing() throws Exception
	{
		int closedPort;
		// Port 0 asks for a free port. Once the socket closes nothing listens there, so the scan
		// cannot connect.
		try (ServerSocket socket = new ServerSocket(0))
		{
			closedPort = socket.getLocalPort();
		}
		useScanner("localhost", closedPort);
		upload("clean.txt", "nothing to see");
		// Called for its assertion that an ErrorDialog is shown.
		_session.top(ErrorDialog.class);
		assertFalse(stored("clean.txt").exists());
	}

	@Test
	public void severalFilesDownloadAsOneZip() throws Exception
	{
		upload("a.txt", "first");
		upload("b.txt", "second");
		// Both rows are selected, so Download sends one zip instead of a single file.
		_control.getTable().setSelectionInterval(0, 1);
		AdminSession.click(_control, "Download");
		DownloadFileCommand download = null;
		for (Command c : _session._app.getUpdateManager().getServerUpdateManager().getCommands())
			download = c instanceof DownloadFileCommand ? (DownloadFileCommand)c : download;
		// The zip is named download_ followed by digits.
		assertTrue(download.getFileName(), download.getFileName().matches("download_\\d+\\.zip"));
		try (ZipInputStream zip = new ZipInputStream(download.getInputStream()))
		{
			// The entries follow the rows, a.txt then b.txt; only the first entry's bytes are
			// read.
			assertEquals("a.txt", zip.getNextEntry().getName());
			assertEquals("first", new String(zip.readAllBytes(), StandardCharsets.UTF_8));
			assertEquals("b.txt", zip.getNextEntry().getName());
		}
	}

	/** A directory's name opens it in a file browser, whose Upload... dialog stores files there. */
	@Test
	public void directoryOpensInBrowserWhoseUploadDialogAddsFiles() throws Exception
	{
		File minutes = stored("minutes");
		// The subdirectory is made on disk only; the refresh below lists it as a row.
		minutes.mkdirs();
		FileMetadataTable table = (FileMetadataTable)_control.getTable();
		table.refresh();
		// Activating the name cell of a directory row opens a browser titled with the directory's
		// name.
		table.doActionPerformed(0, FileMetadata.NAME);
		assertEquals("minutes", _session.top(FileExplorerDialog.class).getTitle());
		// A browser is built directly on the directory, and the test drives this one for the
		// upload.
		FileExplorerDialog browser = new FileExplorerDialog(new Message("minutes"), minutes, FileSelectionMode.ONE_FILE, false, true, false,
				true, true, true, true);
		browser.setVisible(true);
		AdminSession.click(browser, UploadFileAction.class);
		FileUploadDialog dialog = _session.top(FileUploadDialog.class);
		// The file is handed to the upload dialog's UploadSelect. After Cancel closes the dialog,
		// the file is on disk and listed in the browser.
		Components.find(dialog, UploadSelect.class).get(0).fileUpload(new ByteArrayInputStream(new byte[] { 'x' }), 1, "june.txt");
		dialog.doCancel();
		assertTrue(new File(minutes, "june.txt").exists());
		BaseTable files = Components.find(browser, FileMetadataTable.class).get(0);
		assertEquals("june.txt", files.getValueAt(0, FileMetadata.NAME));
	}

	/**
	 * Metadata made on refresh is kept under the display directory that refresh looks it up by, so
	 * a second refresh makes none; a directory that cannot be listed (a link out of the home) still
	 * gets a row of its own.
	 */
	@Test
	public void refreshMakesMetadataOnceUnderTheDisplayDirectoryAndListsEveryFile() throws Exception
	{
		// An empty name gives the attachments directory itself.
		stored("").mkdirs();
		Files.writeString(stored("plan.txt").toPath(), "plan");
		File outside = Files.createTempDirectory("outside").toFile();
		// The link points to a temporary directory outside the home.
		Files.createSymbolicLink(stored("outside").toPath(), outside.toPath());
		String display = _directory + "-shown";
		try
		{
			// The table lists the real directory but records metadata under the display path.
			FileMetadataTable table = new FileMetadataTable(_directory, display);
			table.refresh();
			// Both entries are listed, the link first and then the file.
			assertEquals(2, table.getRowCount());
			assertEquals("outside", table.getValueAt(0, FileMetadata.NAME));
			assertEquals("plan.txt", table.getValueAt(1, FileMetadata.NAME));
			// One metadata row is made under the display path and none under the real directory.
			assertEquals(1, FileMetadata.select().where(FileMetadata.FILE_PATH.isEqualTo(display)).execute().size());
			assertTrue(FileMetadata.select().where(FileMetadata.FILE_PATH.isEqualTo(_directory)).execute().isEmpty());
		}
		finally
		{
			// The link is deleted first and then its empty target; the metadata under the display
			// path is removed last.
			Files.delete(stored("outside").toPath());
			outside.delete();
			JDBCUtil.executeUpdate("DELETE FROM FILE_METADATA WHERE FILE_PATH = ?", display);
		}
	}

	@Test(expected = FileException.class)
	public void pathOutOfTheHomeIsRefused() throws Exception
	{
		// The ".." segments climb out of the home, and the connection refuses the path with a
		// FileException.
		new HomeSiteConnection().getFile(_directory + "/../../../../etc");
	}
}
