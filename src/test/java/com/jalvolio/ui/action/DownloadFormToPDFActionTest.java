/*
 * Builds a city form over the last of three new cities of one new country. A city table limited to
 * the marker names is added to the form. The form's PDF download action is then clicked, and the
 * file the application sent is read back. The text of every page is joined and checked for the
 * title, group labels and values, and the table rows. The file name must be the city's name
 * followed by "_as_of_" and ending in ".pdf".
 */
package com.jalvolio.ui.action;

import static org.junit.Assert.assertTrue;

import com.jalvolio.app.city.CityTable;
import com.jalvolio.i18n.Message;
import com.jalvolio.model.City;
import com.jalvolio.model.Country;
import com.jalvolio.ui.form.BaseForm;
import com.jalvolio.ui.form.group.TableControlGroup;
import com.jalvolio.ui.table.BaseTable;
import com.jalvolio.util.JDBCUtil;
import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.parser.PdfTextExtractor;

import org.junit.After;
import org.junit.Test;

/**
 * Download to PDF on the form of a city.
 */
public class DownloadFormToPDFActionTest
{
	/**
	 * Prefix for the country and city names; the teardown deletes by LIKE marker%.
	 */
	private final String _marker = "T" + System.nanoTime();

	@After
	public void close()
	{
		Screens.close();
		// The cities are deleted before the country they refer to.
		JDBCUtil.executeUpdate("DELETE FROM CITY WHERE NAME LIKE ?", _marker + "%");
		JDBCUtil.executeUpdate("DELETE FROM COUNTRY WHERE NAME LIKE ?", _marker + "%");
	}

	/**
	 * The PDF holds the title, each group with its labels and values, and every row of the
	 * form's table, not only its first page.
	 */
	@Test
	public void thePdfHoldsTheFormsGroupsValuesAndTableRows() throws Exception
	{
		Screens.signIn();
		Country country = Country.DEFINITION.newInstance();
		country.setName(_marker + "Land");
		// After the loop this holds city C, the last one committed, which the form and the file
		// name are built on.
		City city = null;
		for (String name : new String[] { "A", "B", "C" })
		{
			city = City.DEFINITION.newInstance();
			city.setName(_marker + name);
			city.setCountry(country);
			city.commit();
		}
		BaseForm form = City.DEFINITION.createForm(city);
		BaseTable table = new CityTable();
		table.setRowLevelSecurity(City.select().where(City.NAME.startsWith(_marker)));
		// Three rows at two per page give a second table page, so finding both A and B in the PDF
		// shows that rows beyond what one page holds are printed.
		table.setPageSize(2);
		table.executeDefaultQuery();
		form.addGroup(new TableControlGroup(form, table));
		Screens.button(form, DownloadFormToPDFAction.class).doAction();

		// A one-element array lets Screens.download hand back the file name alongside the bytes.
		String[] name = new String[1];
		PdfReader pdf = new PdfReader(Screens.download(name));
		StringBuilder text = new StringBuilder();
		// PdfReader numbers pages from 1, so the loop runs up to and including getNumberOfPages.
		for (int page = 1; page <= pdf.getNumberOfPages(); page++)
			text.append(new PdfTextExtractor(pdf).getTextFromPage(page));
		String all = text.toString();
		assertTrue(name[0], name[0].startsWith(_marker + "C_as_of_") && name[0].endsWith(".pdf"));
		for (String expected : new String[] { Message.GENERAL_INFO.getTranslatedText(), "Name", _marker + "C", "Country", _marker + "Land",
				"Cities", _marker + "A", _marker + "B" })
			assertTrue(expected + " in " + all, all.contains(expected));
	}
}
