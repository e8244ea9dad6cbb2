/*
 * Tests Copy... on the form of a city opened from its table. A prompt takes the number of copies:
 * zero is refused, several are stored at once, and a single copy opens unsaved in its own form. A
 * copy saved as a template appears only under the table's second view. Each test works on one city
 * named with a per-test marker. copy() builds the table restricted to that city, opens its form
 * and presses the action, keeping the table in a field so later checks can read its row count;
 * close deletes every city with the marker, copies included.
 */
package com.jalvolio.ui.action;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.jalvolio.app.city.CityTable;
import com.jalvolio.i18n.MessageCommon;
import com.jalvolio.model.City;
import com.jalvolio.or.AddedRows;
import com.jalvolio.ui.dialog.ErrorDialog;
import com.jalvolio.ui.dialog.MessageDialog;
import com.jalvolio.ui.form.BaseForm;
import com.jalvolio.ui.form.FormDialog;
import com.jalvolio.ui.form.FormMode;
import com.jalvolio.ui.table.Components;
import com.jalvolio.util.JDBCUtil;

import nextapp.echo2.app.SelectField;
import nextapp.echo2.app.TextField;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;

/**
 * Copy... on the form of the city selected in its table.
 */
public class CloneActionTest
{
	/**
	 * The rule is given FIELD_TRACKING; cities are removed by name in close instead.
	 */
	@Rule
	public final AddedRows _addedRows = new AddedRows("FIELD_TRACKING");

	private final String _marker = "T" + System.nanoTime();

	@Before
	public void open() throws Exception
	{
		Screens.signIn();
		City city = City.DEFINITION.newInstance();
		city.setName(_marker);
		city.commit();
	}

	@After
	public void close()
	{
		Screens.close();
		JDBCUtil.executeUpdate("DELETE FROM CITY WHERE NAME = ?", _marker);
	}

	/**
	 * Set by copy() and read after endOfRequest to check how many rows the table lists.
	 */
	private CityTable _table;

	private ClonePrompt copy() throws Exception
	{
		CityTable table = new CityTable();
		_table = table;
		table.setRowLevelSecurity(City.select().where(City.NAME.isEqualTo(_marker)));
		table.executeDefaultQuery();
		// Row 0 is the single marker city; it is selected and then opened through its name column.
		table.setSelectionInterval(0, 0);
		BaseForm form = table.doActionPerformed(0, City.NAME);
		Screens.button(form, CloneAction.class).doAction();
		return Screens.dialog(ClonePrompt.class);
	}

	private static void type(ClonePrompt prompt, String copies)
	{
		((TextField)((CloneForm)prompt.getContent())._numCopies.getControl()).setText(copies);
		prompt.doOK();
	}

	private int count()
	{
		// Copies keep the original's name, so this counts the original plus the copies: 1 before,
		// 4 after three copies.
		return JDBCUtil.executeQuery("SELECT COUNT(*) FROM CITY WHERE NAME = ?", _marker).getRow(0).getInt(0);
	}

	/** 0 copies is refused and the prompt stays; 3 copies are stored at once. */
	@Test
	public void copiesAreStoredAndABadCountIsRefused() throws Exception
	{
		ClonePrompt prompt = copy();
		type(prompt, "0");
		// Zero copies gives an error dialog, the same prompt still open and nothing stored.
		assertNotNull(Screens.dialog(ErrorDialog.class));
		assertSame(prompt, Screens.dialog(ClonePrompt.class));
		assertEquals(1, count());
		type(prompt, "3");
		assertEquals(4, count());
		// The table's row count is checked only after endOfRequest.
		Screens.endOfRequest();
		assertEquals("the table lists the copies", 4, _table.getTotalRowCount());
		assertEquals(MessageCommon.CREATED_N_COPIES_OF_THIS_OBJECT.args(3, City.DEFINITION.getName()).getTranslatedText(),
				Screens.dialog(MessageDialog.class).getMessage().getTranslatedText());
	}

	/** One copy opens in its own form, unsaved; Save stores it as a new city, which the table lists once the form closes. */
	@Test
	public void oneCopyOpensInItsFormToBeSaved() throws Exception
	{
		type(copy(), "1");
		Screens.endOfRequest();
		FormDialog dialog = Screens.dialog(FormDialog.class);
		BaseForm form = dialog.getContent();
		// The single copy is in edit mode with the original's name and is not stored until Save,
		// when the count goes from 1 to 2.
		assertEquals(FormMode.EDIT, form.getMode());
		assertEquals(_marker, ((City)form.getObject()).getName());
		Screens.button(form, SaveAction.class).doAction();
		assertEquals(2, count());
		dialog.userClose();
		Screens.endOfRequest();
		assertEquals("the table lists the saved copy", 2, _table.getTotalRowCount());
	}

	/**
	 * A copy saved as a template is listed under the "City Templates" view, not among the cities;
	 * Copy... on it takes the template path and makes a city again.
	 */
	@Test
	public void aTemplateIsListedAndCopiedToACity() throws Exception
	{
		ClonePrompt prompt = copy();
		((CloneForm)prompt.getContent())._saveAsTemplate.setSelected(true);
		prompt.doOK();
		Screens.endOfRequest();
		Screens.button(Screens.dialog(FormDialog.class).getContent(), SaveAction.class).doAction();
		assertNotNull(Screens.dialog(MessageDialog.class));
		Screens.endOfRequest();
		assertEquals("the cities leave the template out", 1, _table.getTotalRowCount());
		SelectField views = Components.find(_table, SelectField.class).get(0);
		// Index 1 of the table's first select field is the templates view, as the query name check
		// confirms.
		views.setSelectedIndex(1);
		views.processInput(SelectField.INPUT_ACTION, null);
		assertEquals("City Templates", _table.getDefaultQuery().getName().getTranslatedText());
		assertEquals(1, _table.getTotalRowCount());
		assertTrue(_table.getObject(0).isTemplate());

		BaseForm form = _table.doActionPerformed(0, City.NAME);
		Screens.button(form, CloneAction.class).doAction();
		prompt = Screens.dialog(ClonePrompt.class);
		// The prompt opened on a template reports it; save-as-template is ticked again, and the
		// counts below then split the three marker rows by record state.
		assertTrue(((CloneForm)prompt.getContent()).isTemplate());
		((CloneForm)prompt.getContent())._saveAsTemplate.setSelected(true);
		prompt.doOK();
		Screens.button(Screens.dialog(FormDialog.class).getContent(), SaveAction.class).doAction();
		assertEquals(1, JDBCUtil.executeQuery("SELECT COUNT(*) FROM CITY WHERE NAME = ? AND RECORD_STATE = -999", _marker).getRow(0).getInt(0));
		assertEquals(2, JDBCUtil.executeQuery("SELECT COUNT(*) FROM CITY WHERE NAME = ? AND RECORD_STATE = 0", _marker).getRow(0).getInt(0));
	}
}
