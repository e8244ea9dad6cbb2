/*
 * Checks the Uploads tab of a batch-upload definition. Two BatchUpload rows with different
 * creation times and counts are committed for a City definition. The test opens the definitions
 * screen and drills to the definition's form, then reads the BatchUploadTable inside the tab. It
 * checks the count headings, the row order and the values in each column.
 */
package com.jalvolio.app.admin.batchuploaddefinition;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.jalvolio.app.admin.batchupload.BatchUploadTable;
import com.jalvolio.app.currency.AdminSession;
import com.jalvolio.model.BatchUpload;
import com.jalvolio.model.BatchUploadDefinition;
import com.jalvolio.model.City;
import com.jalvolio.or.PersistenceService;
import com.jalvolio.ui.form.BaseForm;
import com.jalvolio.ui.table.Components;
import com.jalvolio.util.JDBCUtil;

import java.util.Arrays;
import java.util.Date;

import org.junit.After;
import org.junit.Test;

/**
 * The uploads tab of a batch-upload definition, opened from the Batch Upload Definitions screen.
 */
public class BatchUploadTabTest
{
	private AdminSession _session;
	private Object _id;

	@After
	public void close()
	{
		if (_session != null)
			_session.close();
		JDBCUtil.executeUpdate("DELETE FROM BATCH_UPLOAD WHERE BATCH_UPLOAD_DEFINITION_ID = ?", _id);
		JDBCUtil.executeUpdate("DELETE FROM BATCH_UPLOAD_DEFINITION WHERE BATCH_UPLOAD_DEFINITION_ID = ?", _id);
	}

	/**
	 * The counts are read in this order: inserts, updates, insert errors, update errors, so four
	 * values are needed.
	 */
	private static void upload(BatchUploadDefinition definition, String file, long time, int... counts) throws Exception
	{
		BatchUpload upload = BatchUpload.DEFINITION.newInstance();
		upload.setValue(BatchUpload.BATCH_UPLOAD_DEFINITION, definition);
		upload.setValue(BatchUpload.FILE_NAME, file);
		upload.setValue(BatchUpload.CREATION_DATE, new Date(time));
		upload.setValue(BatchUpload.INSERTS_COUNT, counts[0]);
		upload.setValue(BatchUpload.UPDATES_COUNT, counts[1]);
		upload.setValue(BatchUpload.INSERT_ERRORS_COUNT, counts[2]);
		upload.setValue(BatchUpload.UPDATE_ERRORS_COUNT, counts[3]);
		PersistenceService.getInstance().saveOrUpdate(upload);
	}

	/** The tab lists the definition's uploads, newest first, under count headings named after its object. */
	@Test
	public void listsUploadsWithCounts() throws Exception
	{
		BatchUploadDefinition definition = BatchUploadDefinition.DEFINITION.newInstance();
		definition.setValue(BatchUploadDefinition.DEFINITION_NAME, "Towns");
		definition.setValue(BatchUploadDefinition.OBJECT_CLASS_NAME, City.class.getName());
		// The definition is committed before the uploads that reference it, and its identifier is
		// kept for cleanup.
		definition.commit();
		_id = definition.getIdentifier();
		upload(definition, "old.csv", 1000000000000L, 5, 0, 1, 0);
		// new.csv has the larger creation time, so the tab should list it first.
		upload(definition, "new.csv", 1600000000000L, 2, 3, 0, 4);
		PersistenceService.getInstance().commit();
		PersistenceService.closeInstance();

		_session = new AdminSession();
		assertTrue(_session.open("Batch Upload Definitions") instanceof BatchUploadDefinitionTable);
		BaseForm form = _session._app.drillTo(BatchUploadDefinition.DEFINITION, (java.io.Serializable)_id).getContent();
		assertTrue(form instanceof BatchUploadDefinitionForm);
		AdminSession.click(form, "Uploads");
		BatchUploadTable table = Components.find(form.getRelatedTab(BatchUploadTab.class), BatchUploadTable.class).get(0);

		// The headers come from the object of the definition: the plural Cities for added and
		// updated, the singular City for the error counts.
		assertEquals("Cities Added", table.getColumn(BatchUpload.INSERTS_COUNT).getHeaderValue());
		assertEquals("Cities Updated", table.getColumn(BatchUpload.UPDATES_COUNT).getHeaderValue());
		assertEquals("City Insert Errors", table.getColumn(BatchUpload.INSERT_ERRORS_COUNT).getHeaderValue());
		assertEquals("City Update Errors", table.getColumn(BatchUpload.UPDATE_ERRORS_COUNT).getHeaderValue());
		assertEquals(2, table.getRowCount());
		// Row 0 is new.csv with counts 2, 3, 0 and 4.
		assertEquals(Arrays.asList("new.csv", 2, 3, 0, 4), Arrays.asList(table.getValueAt(0, BatchUpload.FILE_NAME), table.getValueAt(0, BatchUpload.INSERTS_COUNT),
			table.getValueAt(0, BatchUpload.UPDATES_COUNT), table.getValueAt(0, BatchUpload.INSERT_ERRORS_COUNT), table.getValueAt(0, BatchUpload.UPDATE_ERRORS_COUNT)));
		assertEquals("old.csv", table.getValueAt(1, BatchUpload.FILE_NAME));
	}
}
