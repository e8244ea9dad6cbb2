/*
 * Commits a city linked to a new state and country, then loads the city table narrowed to that
 * city. It checks the column labels and formatted values for the name, state name and country
 * name. A country renamed by SQL is read again on refresh. Teardown closes the persistence service
 * and deletes the rows by their marked names.
 */
package com.jalvolio.app.city;

import com.jalvolio.model.City;
import com.jalvolio.model.Country;
import com.jalvolio.model.State;
import com.jalvolio.or.PersistenceService;
import com.jalvolio.util.JDBCUtil;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;

import org.junit.After;
import org.junit.Test;

/**
 * The city table on the real database.
 */
public class CityTableTest
{
	private final String _marker = "T" + System.nanoTime();

	@After
	public void close()
	{
		PersistenceService.closeInstance();
		JDBCUtil.executeUpdate("DELETE FROM CITY WHERE NAME = ?", "Akron " + _marker);
		JDBCUtil.executeUpdate("DELETE FROM STATE WHERE NAME = ?", "Ohio " + _marker);
		// The trailing % also matches the renamed country, "Land T123 renamed".
		JDBCUtil.executeUpdate("DELETE FROM COUNTRY WHERE NAME LIKE ?", "Land " + _marker + "%");
	}

	@Test
	public void listsNameStateAndCountryUnderTheirOwnLabels() throws Exception
	{
		Country country = Country.DEFINITION.newInstance();
		country.setName("Land " + _marker);
		State state = State.DEFINITION.newInstance();
		state.setName("Ohio " + _marker);
		state.setCountry(country);
		City city = City.DEFINITION.newInstance();
		city.setName("Akron " + _marker);
		city.setState(state);
		city.setCountry(country);
		// Only the city is committed; the state and country must be stored along with it, since
		// the country's id is used below and teardown deletes them by name.
		city.commit();

		CityTable table = new CityTable();
		// Row-level security narrows the default query to this one city, so row 0 is it whatever
		// else CITY holds.
		table.setRowLevelSecurity(City.select().where(City.NAME.isEqualTo("Akron " + _marker)));
		table.executeDefaultQuery();

		assertEquals(Arrays.asList("Name", "State", "Country"), Arrays.asList(table.getColumnLabel(City.NAME),
			table.getColumnLabel(City.state().name()), table.getColumnLabel(City.country().name())));
		assertEquals(1, table.getRowCount());
		assertEquals(Arrays.asList("Akron " + _marker, "Ohio " + _marker, "Land " + _marker), Arrays.asList(
			table.getFormattedValueAt(0, City.NAME), table.getFormattedValueAt(0, City.state().name()),
			table.getFormattedValueAt(0, City.country().name())));

		// a country renamed behind the session's back shows its stored name after Refresh
		JDBCUtil.executeUpdate("UPDATE COUNTRY SET NAME = ? WHERE COUNTRY_ID = ?", "Land " + _marker + " renamed", country.getId());
		table.refresh();
		assertEquals("Land " + _marker + " renamed", table.getFormattedValueAt(0, City.country().name()));
	}
}
