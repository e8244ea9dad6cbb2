/*
 * Commits three cities out of order (B, C, A) under a per-run marker; each test builds a city
 * table that row-level security limits to them and drives its column headers, found with
 * Components.find. Results are checked through names(), which strips the marker, so orders read as
 * "A", "B", "C". The sort label, the quick-search field, the select-all check box and the
 * select-all menu are tested in turn. The cleanup step closes the persistence service and deletes
 * the marker rows with SQL.
 */
package com.jalvolio.ui.table.cell;

import com.jalvolio.app.city.CityTable;
import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessageCommon;
import com.jalvolio.model.City;
import com.jalvolio.or.PersistenceService;
import com.jalvolio.util.JDBCUtil;
import com.jalvolio.or.SortDirection;
import com.jalvolio.ui.button.LocaleButton;
import com.jalvolio.ui.menu.BaseMenuItem;
import com.jalvolio.ui.misc.BaseCheckBox;
import com.jalvolio.ui.table.BaseTable;
import com.jalvolio.ui.table.RowDisplayMode;

import static com.jalvolio.ui.table.Components.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import nextapp.echo2.app.TextField;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The column headers of a city table on the real database: sort, quick search and select all.
 */
public class TableHeaderCellTest
{
	private final String _marker = "T" + System.nanoTime();

	@Before
	public void cities() throws Exception
	{
		for (String name : new String[] { "B", "C", "A" })
		{
			City city = City.DEFINITION.newInstance();
			city.setName(_marker + name);
			city.commit();
		}
	}

	@After
	public void close()
	{
		PersistenceService.closeInstance();
		JDBCUtil.executeUpdate("DELETE FROM CITY WHERE NAME LIKE ?", _marker + "%");
	}

	/**
	 * Builds a fresh city table restricted to this run's rows, sets its page size and runs the
	 * default query; the tests pass 0 where they expect all three rows on one page, and 2 where
	 * they expect two pages.
	 */
	private BaseTable table(int pageSize)
	{
		BaseTable table = new CityTable();
		table.setRowLevelSecurity(City.select().where(City.NAME.startsWith(_marker)));
		table.setPageSize(pageSize);
		table.executeDefaultQuery();
		return table;
	}

	private List<String> names(BaseTable table)
	{
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < table.getRowCount(); i++)
			names.add(((String) table.getValueAt(i, City.NAME)).substring(_marker.length()));
		return names;
	}

	@Test
	public void clickSortsAndShowsTheDirectionAndQuickSearchFilters()
	{
		BaseTable table = table(0);
		TableHeaderCell name = find(table, TableHeaderCell.class).get(0);
		LocaleButton label = find(name, LocaleButton.class).get(0);

		// The first click sorts ascending and shows only the up indicator; the second click turns
		// the direction round, giving C, B, A.
		label.doAction();
		assertEquals(SortDirection.ASCENDING, table.getCurrentOrderBy().get(0).getDirection());
		assertEquals(Arrays.asList("A", "B", "C"), names(table));
		assertTrue(find(name, AscendingIndicator.class).get(0).isVisible());
		assertFalse(find(name, DescendingIndicator.class).get(0).isVisible());

		label.doAction();
		assertEquals(Arrays.asList("C", "B", "A"), names(table));
		assertTrue(find(name, DescendingIndicator.class).get(0).isVisible());
		assertFalse(find(name, AscendingIndicator.class).get(0).isVisible());

		TextField search = (TextField) name.getSearchControl().getControl();
		// The marker begins with an upper-case "T", so lower-casing it checks that quick search
		// ignores case: "t123b" still finds the row "T123B".
		search.setText(_marker.toLowerCase() + "b");
		// Fires the field's action as the browser would, which runs the search.
		search.processInput(TextField.INPUT_ACTION, null);
		assertEquals(Arrays.asList("B"), names(table));
	}

	@Test
	public void selectAllCheckBoxSelectsAndClearsThePage()
	{
		BaseTable table = table(0);
		BaseCheckBox box = find(find(table, SelectAllHeaderCell.class).get(0), BaseCheckBox.class).get(0);
		// The check box state is set first, as client input would set it, and then doAction runs
		// the action that reads it.
		box.setSelected(true);
		box.doAction();
		assertEquals(3, table.getSelectionCount());
		box.setSelected(false);
		box.doAction();
		assertEquals(0, table.getSelectionCount());
	}

	@Test
	public void selectAllMenuActsOnAllPagesAndShowsSelectedOrUnselectedRows()
	{
		// Page size 2 on the sorted rows puts A and B on page one and C on page two.
		BaseTable table = table(2);
		table.sort(City.NAME);
		pick(table, MessageCommon.SELECT_ALL_ROWS_ON_ALL_PAGES);
		assertEquals(3, table.getSelectionCount());
		// Clearing page one drops A and B and keeps C, so one selection is left.
		pick(table, MessageCommon.CLEAR_SELECTIONS_ON_THIS_PAGE);
		assertEquals(1, table.getSelectionCount());
		// Showing selected rows gives only C; showing unselected rows then gives A and B.
		pick(table, RowDisplayMode.SHOW_SELECTED.getDisplay());
		assertEquals(Arrays.asList("C"), names(table));
		pick(table, RowDisplayMode.SHOW_UNSELECTED.getDisplay());
		assertEquals(Arrays.asList("A", "B"), names(table));
		pick(table, MessageCommon.CLEAR_SELECTIONS_ON_ALL_PAGES);
		pick(table, RowDisplayMode.SHOW_SELECTED.getDisplay());
		// After every selection is cleared, no row is selected, so the selected-rows view has no
		// rows at all.
		assertEquals(0, table.getTotalRowCount());
	}

	private void pick(BaseTable table, Message item)
	{
		// Menu items are matched by identity with the given Message; a message no item carries
		// makes pick do nothing, and the following assertion then fails.
		for (BaseMenuItem menuItem : find(find(table, SelectAllHeaderCell.class).get(0), BaseMenuItem.class))
		{
			if (menuItem.getMessage() == item)
				menuItem.doAction();
		}
	}
}
