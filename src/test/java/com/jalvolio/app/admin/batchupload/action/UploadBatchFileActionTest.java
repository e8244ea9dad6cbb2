/*
 * Drives the Upload action of a saved City batch-upload definition from start to end. The
 * definition, its two column definitions and the countries are committed first, and the
 * persistence instance is closed. A fresh admin session then drills to the definition and uploads
 * a three-row CSV. The test checks the BatchUpload counts, the Uploads tab, the resulting cities
 * and their field-tracking history. Every city and country the test makes starts with _marker, so
 * the @After method can delete them with LIKE and remove the definition rows through _id.
 */
package com.jalvolio.app.admin.batchupload.action;

import static org.junit.Assert.assertEquals;

import com.jalvolio.app.admin.batchupload.BatchUploadTable;
import com.jalvolio.app.admin.batchuploaddefinition.BatchUploadTab;
import com.jalvolio.app.currency.AdminSession;
import com.jalvolio.config.ApplicationProperties;
import com.jalvolio.config.property.batchupload.ShowBatchTrackingProperty;
import com.jalvolio.file.FileManager;
import com.jalvolio.i18n.MessageAdministration;
import com.jalvolio.model.BatchUpload;
import com.jalvolio.model.BatchUploadColumnDefinition;
import com.jalvolio.model.BatchUploadDefinition;
import com.jalvolio.model.City;
import com.jalvolio.model.Country;
import com.jalvolio.or.ObjectQuery;
import com.jalvolio.or.PersistenceService;
import com.jalvolio.or.Persistent;
import com.jalvolio.ui.dialog.MessageDialog;
import com.jalvolio.ui.file.FileControl;
import com.jalvolio.ui.form.BaseForm;
import com.jalvolio.ui.form.FormDialog;
import com.jalvolio.ui.table.Components;
import com.jalvolio.util.JDBCUtil;

import java.io.File;
import java.io.Serializable;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.After;
import org.junit.Test;

/**
 * Upload... on a batch-upload definition of cities: Name is the key, Country (by its name) is
 * inserted and updated, with a default.
 */
public class UploadBatchFileActionTest
{
	/**
	 * Prefix for every city, country and definition name, matched with LIKE _marker% in cleanup.
	 */
	private final String _marker = "U" + System.nanoTime();
	private AdminSession _session;
	/**
	 * Identifier of the saved definition; cleanup deletes its uploads, columns and the definition
	 * itself by this value.
	 */
	private Object _id;

	@After
	public void close() throws Exception
	{
		if (_session != null)
			_session.close();
		// Tracking rows go first, since their subquery finds the test's cities by name before
		// those are deleted.
		JDBCUtil.executeUpdate("DELETE FROM FIELD_TRACKING WHERE OBJECT_CLASS = ? AND OBJECT_ID IN (SELECT CITY_ID FROM CITY WHERE NAME LIKE ?)",
				City.class.getName(), _marker + "%");
		JDBCUtil.executeUpdate("DELETE FROM CITY WHERE NAME LIKE ?", _marker + "%");
		JDBCUtil.executeUpdate("DELETE FROM COUNTRY WHERE NAME LIKE ?", _marker + "%");
		// Children first: uploads and column definitions, then the definition they belong to.
		JDBCUtil.executeUpdate("DELETE FROM BATCH_UPLOAD WHERE BATCH_UPLOAD_DEFINITION_ID = ?", _id);
		JDBCUtil.executeUpdate("DELETE FROM BATCH_UPLOAD_COLUMN_DEFINITION WHERE BATCH_UPLOAD_DEFINITION_ID = ?", _id);
		JDBCUtil.executeUpdate("DELETE FROM BATCH_UPLOAD_DEFINITION WHERE BATCH_UPLOAD_DEFINITION_ID = ?", _id);
		// The property row is removed and the properties reloaded, so the Show Batch Tracking
		// value set in the test does not carry over into later tests.
		JDBCUtil.executeUpdate("DELETE FROM APPLICATION_PROPERTY WHERE NAME = ?", "LOTS.client.SHOW_BATCH_TRACKING");
		ApplicationProperties.reload();
	}

	/**
	 * Saves one column definition in the current persistence instance without committing; the
	 * caller commits all of them together.
	 */
	private static void column(BatchUploadDefinition definition, int order, String label, String usage, String attribute, String defaultValue)
			throws Exception
	{
		BatchUploadColumnDefinition column = BatchUploadColumnDefinition.DEFINITION.newInstance();
		column.setValue(BatchUploadColumnDefinition.BATCH_UPLOAD_DEFINITION, definition);
		column.setValue(BatchUploadColumnDefinition.COLUMN_ORDER, order);
		column.setValue(BatchUploadColumnDefinition.COLUMN_LABEL, label);
		column.setValue(BatchUploadColumnDefinition.COLUMN_USAGE, usage);
		column.setValue(BatchUploadColumnDefinition.ATTRIBUTE_NAME, attribute);
		column.setValue(BatchUploadColumnDefinition.DEFAULT_VALUE, defaultValue);
		PersistenceService.getInstance().saveOrUpdate(column);
	}

	/**
	 * Creates a country named with the marker prefix; the country is saved but not committed.
	 */
	private Country country(String name) throws Exception
	{
		Country country = Country.DEFINITION.newInstance();
		country.setName(_marker + name);
		PersistenceService.getInstance().saveOrUpdate(country);
		return country;
	}

	/**
	 * Looks up a city by its name without the prefix and takes the first match.
	 */
	private City city(String name) throws Exception
	{
		return City.select().where(City.NAME.isEqualTo(_marker + name)).execute().get(0);
	}

	/**
	 * Returns the description in the first FIELD_TRACKING row for the object, so it expects
	 * exactly one tracking row per city.
	 */
	private static String history(Persistent object)
	{
		return JDBCUtil.executeQuery("SELECT DESCRIPTION FROM FIELD_TRACKING WHERE OBJECT_CLASS = ? AND OBJECT_ID = ?", City.class.getName(),
				String.valueOf(object.getIdentifier())).getRow(0).getString(0);
	}

	/**
	 * One new row (its empty country takes the default), one existing and one with an unknown
	 * country: 1 added, 1 updated, 1 insert error, listed on the Uploads tab, and with Show Batch
	 * Tracking on each city's history names the upload.
	 */
	@Test
	public void rowsAreAddedOrUpdatedByTheirKeyAndABadRowIsCounted() throws Exception
	{
		// Turning this on makes each created or updated city get a history row that names the
		// upload.
		new ShowBatchTrackingProperty().saveOrUpdate(Boolean.TRUE);
		Country land = country("Land");
		Country other = country("Other");
		City old = City.DEFINITION.newInstance();
		old.setName(_marker + "Old");
		old.setCountry(land);
		PersistenceService.getInstance().saveOrUpdate(old);
		BatchUploadDefinition definition = BatchUploadDefinition.DEFINITION.newInstance();
		definition.setValue(BatchUploadDefinition.DEFINITION_NAME, _marker);
		definition.setValue(BatchUploadDefinition.OBJECT_CLASS_NAME, City.class.getName());
		// a processor class that does not exist leaves the upload to the default processor
		definition.setValue(BatchUploadDefinition.PROCESSOR_CLASS_NAME, "com.jalvolio.app.mdm.user.HrBatchProcessor");
		PersistenceService.getInstance().saveOrUpdate(definition);
		// Name is the key column that picks insert or update; Country maps to country.name and
		// defaults to the Land country when a cell is empty.
		column(definition, 0, "Name", "Key", "name", null);
		column(definition, 1, "Country", "Insert and Update", "country.name", _marker + "Land");
		// Committing and closing the instance lets the admin session read the definition from the
		// database instead of this instance's unsaved state.
		PersistenceService.getInstance().commit();
		_id = definition.getIdentifier();
		PersistenceService.closeInstance();

		_session = new AdminSession();
		_session.open("Batch Upload Definitions");
		BaseForm form = _session._app.drillTo(BatchUploadDefinition.DEFINITION, (Serializable)_id).getContent();
		AdminSession.click(form, UploadBatchFileAction.class);
		FormDialog dialog = _session.top(FormDialog.class);
		FileControl control = Components.find(dialog, FileControl.class).get(0);
		File csv = new File(Files.createTempDirectory("upload").toFile(), _marker + ".csv");
		// Columns are found by heading, so the swapped order still works. Row one has an empty
		// country and a quoted name New, so it becomes a new city in Land. Row two names Other for
		// the existing Old, an update. Row three's country does not exist, so Bad is not created
		// and counts as one insert error.
		Files.write(csv.toPath(), ("Country,Name\r\n,\"" + _marker + "New\"\r\n" + _marker + "Other," + _marker + "Old\r\nNo such land," + _marker + "Bad\r\n")
				.getBytes(StandardCharsets.UTF_8));
		FileManager.uploadFile(control.getDirectory(), csv);
		AdminSession.click(dialog, "OK");

		assertEquals(MessageAdministration.BATCH_UPLOAD.getTranslatedText(), _session.top(MessageDialog.class).getTitle());
		BatchUpload upload = new ObjectQuery<BatchUpload>(BatchUpload.DEFINITION).where(BatchUpload.BATCH_UPLOAD_DEFINITION.isEqualTo(definition)).execute().get(0);
		// File name, then counts in this order: inserts 1, updates 1, insert errors 1, update
		// errors 0.
		assertEquals(Arrays.asList(_marker + ".csv", 1, 1, 1, 0), Arrays.asList(upload.getValue(BatchUpload.FILE_NAME), upload.getValue(BatchUpload.INSERTS_COUNT),
				upload.getValue(BatchUpload.UPDATES_COUNT), upload.getValue(BatchUpload.INSERT_ERRORS_COUNT), upload.getValue(BatchUpload.UPDATE_ERRORS_COUNT)));
		AdminSession.click(form, "Uploads");
		// The Uploads tab lists the one upload just made.
		assertEquals(1, Components.find(form.getRelatedTab(BatchUploadTab.class), BatchUploadTable.class).get(0).getRowCount());

		City added = city("New");
		assertEquals(land.getIdentifier(), added.getCountry().getIdentifier());
		assertEquals(other.getIdentifier(), city("Old").getCountry().getIdentifier());
		assertEquals(0, City.select().where(City.NAME.isEqualTo(_marker + "Bad")).execute().size());
		// The history line carries the identifier of the BatchUpload row found above.
		assertEquals("City is created by Batch Upload [Batch Upload Id= " + upload.getIdentifier() + "]", history(added));
		assertEquals("City is updated by Batch Upload [Batch Upload Id= " + upload.getIdentifier() + "]", history(old));
	}
}
