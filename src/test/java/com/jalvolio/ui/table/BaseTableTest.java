package com.jalvolio.ui.table;

import com.jalvolio.app.city.CityTable;
import com.jalvolio.model.City;
import com.jalvolio.or.PersistenceService;
import com.jalvolio.util.JDBCUtil;
import com.jalvolio.or.Persistent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import nextapp.echo2.app.Table;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * Views and pick lists of a city table on the real database.
 */
public class BaseTableTest
{
	private final String _marker = "T" + System.nanoTime();
	private BaseTable _table;

	@Before
	public void cities() throws Exception
	{
		for (String name : new String[] { "A", "B" })
		{
			City city = City.DEFINITION.newInstance();
			city.setName(_marker + name);
			city.commit();
		}
		_table = new CityTable();
		_table.setRowLevelSecurity(City.select().where(City.NAME.startsWith(_marker)));
	}

	@After
	public void close()
	{
		PersistenceService.closeInstance();
		JDBCUtil.executeUpdate("DELETE FROM CITY WHERE NAME LIKE ?", _marker + "%");
	}

	@Test
	public void aViewGivesItsRowsAndTheDefaultsOfNewObjects()
	{
		assertNull(_table.getDefaults());
		_table.addQuery(City.select().where(City.NAME.isEqualTo(_marker + "B")));
		_table.setAllVisible(false);
		_table.executeDefaultQuery();
		assertEquals(1, _table.getRowCount());
		assertEquals(Collections.singletonMap(City.NAME, _marker + "B"), _table.getDefaults());
	}

	@Test
	public void aClickOnAPickListRowChoosesIt()
	{
		final List<Object> chosen = new ArrayList<Object>();
		_table.setMode(TableMode.POPUP_LIST);
		_table.addListener(new BaseTableListener()
		{
			public void actionPerformed(BaseTableEvent e)
			{
				chosen.add(e.getTable().getSelectedObject());
			}

			public void selectionChanged(BaseTableEvent e) {}

			public void tableChanged(BaseTableEvent e) {}

			public void tableStyleChanged(BaseTableEvent e) {}

			public void newObjectCreated(Persistent object) {}
		});
		_table.sort(City.NAME);
		Table internal = Components.find(_table, InternalTable.class).get(0);
		internal.processInput("selection", new int[] { 1 });
		internal.processInput(Table.INPUT_ACTION, null);
		assertEquals(_marker + "B", ((City) chosen.get(0)).getName());
	}
}
