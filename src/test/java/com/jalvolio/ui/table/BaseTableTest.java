/*
 * Each test commits two cities whose names start with a per-run marker and builds a city table
 * that row-level security limits to those rows, so other data in the database cannot change the
 * counts. The tests then drive the table as a view with an added query, as a pick list through its
 * internal Echo2 table, as a paged table deleted from under an active application, and through a
 * refresh after a direct SQL update. The cleanup step removes whatever rows of this run are left.
 */
package com.jalvolio.ui.table;

import com.jalvolio.app.city.CityTable;
import com.jalvolio.app.currency.AdminSession;
import com.jalvolio.model.City;
import com.jalvolio.or.PersistenceService;
import com.jalvolio.util.JDBCUtil;
import com.jalvolio.or.Persistent;
import com.jalvolio.ui.action.DeleteAction;
import com.jalvolio.ui.dialog.MessageDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import nextapp.echo2.app.ApplicationInstance;
import nextapp.echo2.app.Table;
import nextapp.echo2.app.Window;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * Views and pick lists of a city table on the real database.
 */
public class BaseTableTest
{
	/**
	 * nanoTime makes the prefix differ between test instances, so the cities are named like
	 * "T123A" and "T123B" and one run's rows never mix with another's.
	 */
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
		// Clears the application made active by the delete test, so it does not stay active for a
		// later test on the same thread.
		ApplicationInstance.setActive(null);
		PersistenceService.closeInstance();
		// The LIKE pattern also matches names the refresh test changed to marker + "AX", so every
		// row this test committed goes.
		JDBCUtil.executeUpdate("DELETE FROM CITY WHERE NAME LIKE ?", _marker + "%");
	}

	@Test
	public void aViewGivesItsRowsAndTheDefaultsOfNewObjects()
	{
		assertNull(_table.getDefaults());
		_table.addQuery(City.select().where(City.NAME.isEqualTo(_marker + "B")));
		// With the added query on marker + "B", the default query gives one row, and its equality
		// condition comes back as the default NAME for new objects.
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
		// Sorting puts marker + "A" at row 0 and marker + "B" at row 1, so selecting index 1 below
		// picks B.
		_table.sort(City.NAME);
		// Components.find validates the table before searching, so the internal table holds its
		// rows when the input arrives.
		Table internal = Components.find(_table, InternalTable.class).get(0);
		internal.processInput("selection", new int[] { 1 });
		internal.processInput(Table.INPUT_ACTION, null);
		assertEquals(_marker + "B", ((City) chosen.get(0)).getName());
	}

	/** Delete after "Select All Rows on All Pages" deletes the selected rows of every page. */
	@Test
	public void deleteActsOnTheSelectedRowsOfEveryPage()
	{
		ApplicationInstance app = new ApplicationInstance()
		{
			@Override
			public Window init()
			{
				return new Window();
			}
		};
		// The delete action needs an active application whose window holds the table; the
		// confirmation dialog is then found under the window's content.
		ApplicationInstance.setActive(app);
		app.doInit();
		app.getDefaultWindow().getContent().add(_table);
		// One row per page gives two pages, so a delete that acted only on the shown page would
		// leave one city.
		_table.setPageSize(1);
		_table.executeDefaultQuery();
		_table.selectAllRows(true);
		AdminSession.click(_table, DeleteAction.class);
		Components.find(app.getDefaultWindow().getContent(), MessageDialog.class).get(0).doOK();
		assertEquals(0, City.select().where(City.NAME.startsWith(_marker)).execute().size());
		assertEquals(0, _table.getTotalRowCount());
	}

	/** Refresh shows the rows as stored now, but an object with unsaved changes keeps them. */
	@Test
	public void refreshShowsTheStoredValuesOfObjectsWithoutUnsavedChanges()
	{
		_table.sort(City.NAME);
		City a = (City) _table.getObject(0);
		((City) _table.getObject(1)).setName(_marker + "Changed");
		// The SQL appends X to both stored names behind the table's back; only row 0 has no
		// unsaved change, so only it should show "AX" after the refresh.
		JDBCUtil.executeUpdate("UPDATE CITY SET NAME = CONCAT(NAME, 'X') WHERE NAME LIKE ?", _marker + "%");
		_table.refresh();
		assertSame(a, _table.getObject(0));
		assertEquals(_marker + "AX", _table.getValueAt(0, City.NAME));
		assertEquals(_marker + "Changed", _table.getValueAt(1, City.NAME));
	}
}
