/*
 * Creates one country and three cities that have no country. It then opens an edit-all form over a
 * city table that pages two rows at a time, with no row selected. The form picks the country
 * attribute, sets the value, saves, and counts the cities that now have that country. Expecting
 * three while a page holds two shows that the value reaches rows not loaded on the page.
 */
package com.jalvolio.ui.action;

import static org.junit.Assert.assertEquals;

import com.jalvolio.app.city.CityTable;
import com.jalvolio.model.City;
import com.jalvolio.model.Country;
import com.jalvolio.or.PersistenceService;
import com.jalvolio.ui.button.Buttons;
import com.jalvolio.ui.form.FormDialog;
import com.jalvolio.ui.table.BaseTable;
import com.jalvolio.util.JDBCUtil;

import nextapp.echo2.app.SelectField;

import org.junit.After;
import org.junit.Test;

/**
 * Edit all on a table of cities.
 */
public class EditAllRecordsFormTest
{
	private final String _marker = "T" + System.nanoTime();

	@After
	public void close()
	{
		Screens.close();
		JDBCUtil.executeUpdate("DELETE FROM CITY WHERE NAME LIKE ?", _marker + "%");
		JDBCUtil.executeUpdate("DELETE FROM COUNTRY WHERE NAME LIKE ?", _marker + "%");
	}

	/** With no row selected, the country chosen is given to every city of the view. */
	@Test
	public void theValueIsGivenToEveryRowOfTheView() throws Exception
	{
		Screens.signIn();
		Country country = Country.DEFINITION.newInstance();
		country.setName(_marker);
		country.commit();
		for (String name : new String[] { "A", "B", "C" })
		{
			City city = City.DEFINITION.newInstance();
			city.setName(_marker + name);
			city.commit();
		}
		BaseTable table = new CityTable();
		table.setRowLevelSecurity(City.select().where(City.NAME.startsWith(_marker)));
		// Page size 2 with three rows leaves city C off the loaded page.
		table.setPageSize(2);
		table.executeDefaultQuery();
		EditAllRecordsForm form = new EditAllRecordsForm(table);
		// The form is placed in a FormDialog with no extra buttons before its Save action is
		// looked up under it.
		new FormDialog(form, Buttons.NONE, true).setVisible(true);
		// Setting the value fires no action. processInput replays the browser's action event on
		// the attribute list before the value is given.
		form._attribute.setValue("country");
		((SelectField)form._attribute.getControl()).processInput(SelectField.INPUT_ACTION, null);
		form._value.setValue(country);
		Screens.button(form, SaveAction.class).doAction();
		// Closing the instance makes the count query run on a new persistence service rather than
		// on objects held by the one that saved.
		PersistenceService.closeInstance();
		assertEquals(3, City.select().where(City.NAME.startsWith(_marker).and(City.COUNTRY.isEqualTo(country))).execute().size());
	}
}
