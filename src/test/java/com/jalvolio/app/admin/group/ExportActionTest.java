/*
 * Tests the Export action of the administration screens, driven through an AdminSession as a user
 * would. The tests cover a group, a business object, a batch upload definition and a query. Each
 * test builds its data either through the GroupScreens helpers or with direct SQL, clicks Export,
 * and reads the last file sent to the browser as a name and a text. Two of the tests then import
 * that text again, into a second group or through the import dialog. Groups and batch upload
 * definitions are named from the clock, and the @After method deletes whatever was made under
 * those names.
 */
package com.jalvolio.app.admin.group;

import static org.junit.Assert.assertEquals;

import com.jalvolio.app.admin.batchuploaddefinition.BatchUploadDefinitionTable;
import com.jalvolio.app.admin.util.ImportUtilityDialog;
import com.jalvolio.app.currency.AdminSession;
import com.jalvolio.app.security.group.DefaultGroup;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.model.City;
import com.jalvolio.or.AddedRows;
import com.jalvolio.or.ObjectQuery;
import com.jalvolio.security.Group;
import com.jalvolio.ui.ComponentFactory;
import com.jalvolio.ui.action.EditAction;
import com.jalvolio.ui.action.SaveAction;
import com.jalvolio.ui.table.Components;
import com.jalvolio.util.JDBCUtil;
import com.jalvolio.xml.Element;
import com.jalvolio.xml.XMLDocument;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import nextapp.echo2.app.TextField;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;

/**
 * Groups and the configuration of a group exported to XML, and imported back into a group.
 */
public class ExportActionTest
{
	@Rule
	public final AddedRows _addedRows = new AddedRows("CLUSTER_EVENT");

	/**
	 * Built from System.nanoTime, so each test instance uses its own group name. The spaces in it
	 * become hyphens in export file names, so "Export Group 123" gives
	 * "Jalvolio.Group.Export-Group-123.xml".
	 */
	private final String _name = "Export Group " + System.nanoTime();
	/**
	 * The group that receives the imported business object in the first test. Its prefix keeps it
	 * apart from _name, even when both fields read the same clock value.
	 */
	private final String _other = "Import Group " + System.nanoTime();
	private final AdminSession _session = new AdminSession();

	/**
	 * Runs after every test, including the tests that never create the second group or a batch
	 * upload definition. For those, the deletes are keyed by names that were never stored.
	 */
	@After
	public void close()
	{
		_session.close();
		GroupScreens.delete(_name);
		GroupScreens.delete(_other);
		// The column definitions must go before their definitions. The subquery finds their parent
		// ids by NAME, so after the next line it would match nothing and leave the columns behind.
		JDBCUtil.executeUpdate("DELETE FROM BATCH_UPLOAD_COLUMN_DEFINITION WHERE BATCH_UPLOAD_DEFINITION_ID IN (SELECT BATCH_UPLOAD_DEFINITION_ID FROM BATCH_UPLOAD_DEFINITION WHERE NAME = ?)", _name);
		JDBCUtil.executeUpdate("DELETE FROM BATCH_UPLOAD_DEFINITION WHERE NAME = ?", _name);
	}

	@Test
	public void groupAndBusinessObjectExportImportBack() throws Exception
	{
		GroupForm form = GroupScreens.createAndOpen(_session, _name);
		BusinessObjectForm cities = (BusinessObjectForm)GroupScreens.select(form, "Cities");
		AdminSession.click(cities, EditAction.class);
		// The second text field of the Cities form holds the plural, as the assertions that read
		// "Towns" back from the update element and from PLURAL show.
		Components.find(cities, TextField.class).get(1).setText("Towns");
		AdminSession.click(cities, SaveAction.class);

		// The export here is taken on the General tab and gives the Group file, not the business
		// object file that the Cities form gives below.
		AdminSession.click(form, "General");
		AdminSession.click(form, ExportAction.class);
		String[] file = GroupScreens.download();
		assertEquals("Jalvolio.Group." + _name.replace(' ', '-') + ".xml", file[0]);
		// The first child of the root is the exported group. Its xmlRep attribute is itself an XML
		// text, which is parsed again on the following lines to reach the "Towns" value.
		Element exported = new XMLDocument(file[1]).getRoot().getChild(0);
		assertEquals(_name, exported.getAttribute("name"));
		Element xmlRep = new XMLDocument(exported.getAttribute("xmlRep")).getRoot();
		assertEquals("Towns", xmlRep.getChild(0).getAttribute("value"));

		AdminSession.click(cities, ExportAction.class);
		file = GroupScreens.download();
		assertEquals("Jalvolio.businessObject." + City.class.getName() + ".xml", file[0]);
		XMLDocument document = new XMLDocument(file[1]);
		Element component = document.getRoot().getChild(0);
		assertEquals(City.class.getName(), component.getAttribute("ref"));
		assertEquals("true", component.getAttribute("base"));
		// The last child of the component is the update that records the plural change made above.
		assertEquals("<update name=\"plural\" ref=\"" + City.class.getName() + "\" type=\"businessObject\" value=\"Towns\"/>",
			component.getChild(component.getChildCount() - 1).toString());

		Group other = (Group)GroupScreens.createAndOpen(_session, _other).getObject();
		// The other group is expected to take the change, and deserialize is expected to return 1.
		// The next line proves the plural now reads "Towns" in that group, not only in the
		// exporting one.
		assertEquals(1, ComponentFactory.getInstance().createXMLDeserializer(other.getAdfGroup()).deserialize(document));
		assertEquals("Towns", other.getValue(City.DEFINITION, BusinessObjectDefinition.PLURAL));
	}

	/** An action made for a business object, on a business object form, exports in that form's group. */
	@Test
	public void businessObjectActionExportsInTheFormsGroup() throws Exception
	{
		BusinessObjectForm cities = (BusinessObjectForm)GroupScreens.select(GroupScreens.createAndOpen(_session, _name), "Cities");
		ExportAction export = new ExportAction(City.DEFINITION);
		// The action is attached to the form's data actions before it runs, so it can export in
		// that form's group. It is then fired directly with a null event instead of through a
		// button.
		cities.addDataAction(export);
		export.actionPerformed(null);
		assertEquals("Jalvolio.businessObject." + City.class.getName() + ".xml", GroupScreens.download()[0]);
	}

	@Test
	public void batchUploadDefinitionExportImportsThroughTheDialog() throws Exception
	{
		// This clock-based negative id is used both as the definition id and as the id of its
		// single column.
		long id = -System.nanoTime();
		JDBCUtil.executeUpdate("INSERT INTO BATCH_UPLOAD_DEFINITION (BATCH_UPLOAD_DEFINITION_ID, NAME, OBJECT_CLASS_NAME) VALUES (?, ?, ?)", id, _name, City.class.getName());
		JDBCUtil.executeUpdate("INSERT INTO BATCH_UPLOAD_COLUMN_DEFINITION (BATCH_UPLOAD_COLUMN_DEFINITION_ID, BATCH_UPLOAD_DEFINITION_ID, COLUMN_ORDER, COLUMN_LABEL, ATTRIBUTE_NAME)"
			+ " VALUES (?, ?, 0, 'City', 'name')", id, id);
		BatchUploadDefinitionTable table = (BatchUploadDefinitionTable)_session.open("Batch Upload Definitions");
		table.executeDefaultQuery();
		for (int i = 0; i < table.getRowCount(); i++)
		{
			// getIdentifier is compared with the boxed long, so only the row inserted above gets
			// selected.
			if (table.getObject(i).getIdentifier().equals(id))
				table.setSelectionInterval(i, i);
		}
		AdminSession.click(table, ExportAction.class);
		String[] file = GroupScreens.download();
		assertEquals("Jalvolio.BatchUploadDefinition." + _name.replace(' ', '-') + ".xml", file[0]);
		// A fresh temporary directory holds only the exported file, so index 0 of the dialog's
		// file list is that file.
		Path directory = Files.createTempDirectory("import");
		Files.write(directory.resolve(file[0]), file[1].getBytes(StandardCharsets.UTF_8));
		ImportUtilityDialog dialog = ComponentFactory.getInstance().createImportUtilityDialog(directory.toString(), DefaultGroup.getInstance());
		dialog.getFileList().setSelectedIndex(0);
		dialog.doOK();
		// A count of 2 means the import added a definition of the same name, with its 'name'
		// column, beside the one inserted above.
		assertEquals(2, JDBCUtil.executeQuery("SELECT COUNT(*) FROM BATCH_UPLOAD_DEFINITION d JOIN BATCH_UPLOAD_COLUMN_DEFINITION c"
			+ " ON c.BATCH_UPLOAD_DEFINITION_ID = d.BATCH_UPLOAD_DEFINITION_ID WHERE d.NAME = ? AND c.ATTRIBUTE_NAME = 'name'", _name).getRow(0).getInt(0));
	}

	@Test
	public void baseQueryExportsItsProperties() throws Exception
	{
		GroupForm form = GroupScreens.createAndOpen(_session, _name);
		QueryForm query = (QueryForm)GroupScreens.select(form, "Cities", "Views/Queries", "All Cities");
		AdminSession.click(query, EditAction.class);
		// The first text field of the query form is changed, and this change becomes the closing
		// update element of the export.
		Components.find(query, TextField.class).get(0).setText("Every City");
		AdminSession.click(query, SaveAction.class);
		AdminSession.click(query, ExportAction.class);
		String[] file = GroupScreens.download();
		ObjectQuery all = (ObjectQuery)query.getConfigurable();
		// A query's export file is named by its ref alone, without the "Jalvolio." prefix used for
		// groups and business objects.
		assertEquals(all.getRef() + ".xml", file[0]);
		Element component = new XMLDocument(file[1]).getRoot().getChild(0);
		assertEquals("query", component.getAttribute("type"));
		assertEquals("<property name=\"allowed\" value=\"true\"/>", component.getChild(0).toString());
		assertEquals("All Cities", component.getChild(2).getAttribute("value"));
		Element update = component.getChild(component.getChildCount() - 1);
		assertEquals("update", update.getName());
		assertEquals("Every City", update.getAttribute("value"));
	}
}
