/*
 * Tests the Download... action on a city table limited to three cities named with a per-test
 * marker and paged two rows at a time. The CSV the dialog produces holds a header and all three
 * rows across both pages, quoting a name that has a comma and quotes. A header search narrows the
 * file to the listed rows, and a table without columns ends in an error dialog. The before-method
 * signs in and stores the cities; the after-method closes the screens and deletes them by marker
 * prefix.
 */
package com.jalvolio.ui.action;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.jalvolio.app.city.CityTable;
import com.jalvolio.file.FileType;
import com.jalvolio.model.City;
import com.jalvolio.ui.dialog.ErrorDialog;
import com.jalvolio.ui.table.BaseTable;
import com.jalvolio.ui.table.Components;
import com.jalvolio.ui.table.DownloadTableDialog;
import com.jalvolio.ui.table.cell.TableHeaderCell;
import com.jalvolio.util.JDBCUtil;

import java.nio.charset.StandardCharsets;

import nextapp.echo2.app.TextField;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * Download... on a table of cities.
 */
public class AdvancedDownloadTableActionTest
{
	private final String _marker = "T" + System.nanoTime();

	@Before
	public void open() throws Exception
	{
		Screens.signIn();
		// The middle name holds a comma and double quotes, so the CSV must quote the field and
		// double its inner quotes.
		for (String name : new String[] { "A", "B,\"b\"", "C" })
		{
			City city = City.DEFINITION.newInstance();
			city.setName(_marker + name);
			city.commit();
		}
	}

	@After
	public void close()
	{
		Screens.close();
		JDBCUtil.executeUpdate("DELETE FROM CITY WHERE NAME LIKE ?", _marker + "%");
	}

	private BaseTable table(BaseTable table)
	{
		table.setRowLevelSecurity(City.select().where(City.NAME.startsWith(_marker)));
		// Two rows per page against three matching cities, so a file holding all three shows that
		// more than the shown page was read.
		table.setPageSize(2);
		table.executeDefaultQuery();
		return table;
	}

	/** The dialog's CSV of every row (of both pages) reaches the browser, named after the title. */
	@Test
	public void theChosenFileHoldsTheColumnsAndEveryRow() throws Exception
	{
		BaseTable table = table(new CityTable());
		table.sort(City.NAME);
		Screens.button(table, AdvancedDownloadTableAction.class).doAction();
		DownloadTableDialog dialog = Screens.dialog(DownloadTableDialog.class);
		assertEquals(FileType.CSV, dialog.getFileType());
		dialog.doOK();
		String[] name = new String[1];
		// Splitting on CRLF gives the header plus one line per city, four for three cities; a
		// trailing line break adds no element, since split drops trailing empty strings.
		String[] lines = new String(Screens.download(name), StandardCharsets.UTF_8).split("\r\n");
		assertEquals(table.getBaseDownloadFilename() + ".csv", name[0]);
		assertEquals(4, lines.length);
		assertEquals(_marker + "A", lines[1].split(",")[0]);
		// The name field is the marker plus B,"b" wrapped in quotes with each inner quote doubled;
		// the line is cut after its last quote to drop the columns that follow.
		assertEquals("\"" + _marker + "B,\"\"b\"\"\"", lines[2].substring(0, lines[2].lastIndexOf("\"") + 1));
		assertEquals(_marker + "C", lines[3].split(",")[0]);
	}

	/** Filtered by a header search field, "All rows" holds only the rows the table lists. */
	@Test
	public void theFileHoldsOnlyTheRowsOfTheSearch() throws Exception
	{
		BaseTable table = table(new CityTable());
		TextField search = (TextField)Components.find(table, TableHeaderCell.class).get(0).getSearchControl().getControl();
		search.setText(_marker + "C");
		// Firing the input action applies the search, which leaves one row in the table and so one
		// data line in the file.
		search.processInput(TextField.INPUT_ACTION, null);
		assertEquals(1, table.getTotalRowCount());
		Screens.button(table, AdvancedDownloadTableAction.class).doAction();
		Screens.dialog(DownloadTableDialog.class).doOK();
		String[] lines = new String(Screens.download(new String[1]), StandardCharsets.UTF_8).split("\r\n");
		assertEquals(2, lines.length);
		assertEquals(_marker + "C", lines[1].split(",")[0]);
	}

	/** A table with no columns cannot be downloaded: the error is shown. */
	@Test
	public void aFailedDownloadShowsItsError()
	{
		// Called directly rather than through the dialog, on a plain BaseTable of the city
		// definition.
		new AdvancedDownloadTableAction(table(new BaseTable(City.DEFINITION))).doDownload(true, FileType.TEXT);
		assertNotNull(Screens.dialog(ErrorDialog.class));
	}
}
