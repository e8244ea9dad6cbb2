/*
 * Builds the reference sub-module's content on the real database and checks its view selector.
 * There must be one view per distinct category stored in REFERENCE, and no "All References" view.
 * Choosing the view for the test's size category must list its two rows sorted by subcategory.
 * Test rows carry a nanosecond marker at the start of their category, so teardown deletes only
 * them.
 */
package com.jalvolio.app.admin.reference;

import com.jalvolio.app.module.AdministrationModule;
import com.jalvolio.model.Reference;
import com.jalvolio.or.AttributeQuery;
import com.jalvolio.or.PersistenceService;
import com.jalvolio.util.JDBCUtil;
import com.jalvolio.ui.table.BaseTable;
import com.jalvolio.ui.table.Components;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import nextapp.echo2.app.SelectField;

import org.junit.After;
import org.junit.Test;

/**
 * The reference sub-module on the real database: a view per category.
 */
public class ReferenceSubModuleTest
{
	private final String _marker = "T" + System.nanoTime();

	@After
	public void close()
	{
		PersistenceService.closeInstance();
		JDBCUtil.executeUpdate("DELETE FROM REFERENCE WHERE CATEGORY LIKE ?", _marker + "%");
	}

	/**
	 * Commits a reference whose category is the marker plus the suffix, e.g. "T123" + "_SIZE"
	 * gives "T123_SIZE".
	 */
	private void reference(String category, String subcategory) throws Exception
	{
		Reference reference = Reference.DEFINITION.newInstance();
		reference.setCategory(_marker + category);
		reference.setSubcategory(subcategory);
		reference.commit();
	}

	@Test
	public void showsOneViewPerCategoryOrderedBySubcategory() throws Exception
	{
		reference("_SIZE", "Small");
		reference("_SIZE", "Large");
		reference("_COLOR", "Red");

		BaseTable table = (BaseTable) new ReferenceSubModule(new AdministrationModule()).createContent();
		table.setPageSize(0);
		SelectField views = Components.find(table, SelectField.class).get(0);
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < views.getModel().size(); i++)
			names.add(views.getModel().get(i).toString());
		// Counts distinct categories straight from the table, including rows not added here, so
		// the number of views is checked against every category.
		AttributeQuery categories = Reference.select(Reference.CATEGORY);
		categories.setDistinct(true);
		assertEquals(categories.execute().size(), names.size());
		assertFalse(names.contains("All References"));

		views.setSelectedIndex(names.indexOf(_marker + " Sizes"));
		// Setting the index alone does not switch the view; processInput with INPUT_ACTION fires
		// the select field's action as a browser event would.
		views.processInput(SelectField.INPUT_ACTION, null);
		assertEquals(2, table.getRowCount());
		// Large comes before Small, the reverse of insertion order, which shows that rows are
		// sorted by subcategory.
		assertEquals(Arrays.asList("Large", "Small"), Arrays.asList(table.getValueAt(0, Reference.SUBCATEGORY), table.getValueAt(1, Reference.SUBCATEGORY)));
	}
}
