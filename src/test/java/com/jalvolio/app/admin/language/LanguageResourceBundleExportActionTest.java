/*
 * Exports a language's resource bundle through the Languages screen and checks the downloaded
 * file. A test language row is inserted, the admin session opens the screen, the row is selected
 * and the export action clicked. The last download command queued on the server update manager is
 * then read as UTF-8 lines. The French entries checked must come before EXPORT=Export.
 */
package com.jalvolio.app.admin.language;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.jalvolio.app.currency.AdminSession;
import com.jalvolio.i18n.Language;
import com.jalvolio.ui.file.DownloadFileCommand;
import com.jalvolio.ui.table.BaseTable;
import com.jalvolio.util.JDBCUtil;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;

import nextapp.echo2.app.Command;

import org.junit.After;
import org.junit.Test;

/**
 * A language's resource bundle exported from the Languages screen.
 */
public class LanguageResourceBundleExportActionTest
{
	/**
	 * A negative id from the nanosecond clock sets the inserted row apart, and teardown deletes
	 * only that id.
	 */
	private final long _id = -System.nanoTime();
	private AdminSession _session;

	@After
	public void close()
	{
		_session.close();
		JDBCUtil.executeUpdate("DELETE FROM LANGUAGE WHERE LANGUAGE_ID = ?", _id);
	}

	@Test
	public void exportWritesTranslatedKeysFirstAsUtf8Lines() throws Exception
	{
		// Inserted before the session opens, so the Languages table it loads lists this language.
		JDBCUtil.executeUpdate("INSERT INTO LANGUAGE (LANGUAGE_ID, NAME, LANGUAGE_CODE) VALUES (?, 'Test French', 'fr')", _id);
		_session = new AdminSession();
		BaseTable table = (BaseTable)_session.open("Languages");
		for (int i = 0; i < table.getRowCount(); i++)
		{
			if (((Language)table.getObject(i)).getId() == _id)
				table.setSelectionInterval(i, i);
		}
		AdminSession.click(table, LanguageResourceBundleExportAction.class);
		DownloadFileCommand download = null;
		// Keeps the last DownloadFileCommand among the queued commands, or null if none was
		// queued.
		for (Command c : _session._app.getUpdateManager().getServerUpdateManager().getCommands())
			download = c instanceof DownloadFileCommand ? (DownloadFileCommand)c : download;
		assertEquals("ResourceBundle_fr.txt", download.getFileName());
		List<String> lines;
		try (InputStream in = download.getInputStream())
		{
			lines = Arrays.asList(new String(in.readAllBytes(), StandardCharsets.UTF_8).split("\n"));
		}
		int cancel = lines.indexOf("CANCEL=Annuler");
		int notValid = lines.indexOf("IS_NOT_A_VALID={0} n'est pas un {1} valide");
		// indexOf gives -1 for a missing line, so requiring cancel >= 0 and two strict comparisons
		// also proves that the other two lines are present.
		assertTrue(cancel >= 0 && cancel < notValid && notValid < lines.indexOf("EXPORT=Export"));
	}
}
