/*
 * Checks that importing a CSV from the Batch Upload Definitions screen builds a definition from
 * the file's header row. The test opens the import dialog and uploads a sample file into the
 * form's attachments directory. It then picks City as the object class and presses OK, and
 * inspects the definition form that opens after that. The @After method deletes whatever was saved
 * under the unique name, so each run leaves no rows behind.
 */
package com.jalvolio.app.admin.batchupload.action;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.jalvolio.app.admin.batchuploaddefinition.BatchUploadDefinitionForm;
import com.jalvolio.app.currency.AdminSession;
import com.jalvolio.file.FileManager;
import com.jalvolio.model.BatchUploadColumnDefinition;
import com.jalvolio.model.BatchUploadDefinition;
import com.jalvolio.model.City;
import com.jalvolio.ui.form.BaseForm;
import com.jalvolio.ui.form.FormDialog;
import com.jalvolio.ui.form.FormMode;
import com.jalvolio.util.JDBCUtil;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Test;

public class ImportBatchUploadDefinitionActionTest
{
	/**
	 * Serves as both the CSV base name and the expected definition name, since the definition is
	 * named after the uploaded file; nanoTime keeps runs from colliding.
	 */
	private final String _name = "Towns " + System.nanoTime();
	private AdminSession _session;

	@After
	public void close()
	{
		if (_session != null)
			_session.close();
		// Column rows go first because their subquery finds them through the definition row, which
		// the next statement deletes.
		JDBCUtil.executeUpdate("DELETE FROM BATCH_UPLOAD_COLUMN_DEFINITION WHERE BATCH_UPLOAD_DEFINITION_ID IN"
			+ " (SELECT BATCH_UPLOAD_DEFINITION_ID FROM BATCH_UPLOAD_DEFINITION WHERE NAME = ?)", _name);
		JDBCUtil.executeUpdate("DELETE FROM BATCH_UPLOAD_DEFINITION WHERE NAME = ?", _name);
	}

	/**
	 * A file uploaded in the import form for Cities gives a saved definition named after it, with
	 * a column per heading mapped to the attribute of that label; the upload folder goes.
	 */
	@Test
	public void definitionIsMadeFromHeadingsOfUploadedFile() throws Exception
	{
		_session = new AdminSession();
		AdminSession.click(_session.open("Batch Upload Definitions"), ImportBatchUploadDefinitionAction.class);
		FormDialog dialog = _session.top(FormDialog.class);
		ImportBatchUploadDefinitionForm form = (ImportBatchUploadDefinitionForm)dialog.getContent();
		assertEquals(FormMode.EDIT, form.getMode());
		File sample = new File(Files.createTempDirectory("import").toFile(), _name + ".csv");
		// The quoted "Country" heading must come back as the label Country without quotes, and
		// Bogus matches no City attribute.
		Files.write(sample.toPath(), "Name,\"Country\",Bogus\nParis,France,x\n".getBytes());
		// The file has to be in the form's attachments directory before OK, because that is where
		// the import reads it from.
		FileManager.uploadFile(form.getAttachmentsDirectory(null), sample);
		form.getObjectClassNameCtrl().setValue(City.class.getName());
		AdminSession.click(dialog, "OK");

		BaseForm opened = _session.top(FormDialog.class).getContent();
		assertTrue(opened instanceof BatchUploadDefinitionForm);
		BatchUploadDefinition definition = (BatchUploadDefinition)opened.getObject();
		assertEquals(_name, definition.getDefinitionName());
		assertEquals("Cities", definition.getObjectPluralName());
		List<Object> columns = new ArrayList<Object>();
		for (BatchUploadColumnDefinition column : definition.getColumnDefinitions())
			columns.addAll(Arrays.asList(column.getColumnLabel(), column.getValue(BatchUploadColumnDefinition.ATTRIBUTE_NAME)));
		// Label and attribute pairs in order: Name→name, Country→country, Bogus→null because no
		// City attribute matches it.
		assertEquals(Arrays.asList("Name", "name", "Country", "country", "Bogus", null), columns);
		// After OK the attachments directory no longer exists under the home folder.
		assertFalse(new File(FileManager.getDefaultJalvolioHome(), form.getAttachmentsDirectory(null)).exists());
	}
}
