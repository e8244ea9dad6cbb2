/*
 * Tests PopupListControl against the database. Each test commits State rows whose names end in a
 * marker unique to the run. popup restricts the list by row-level security to the name "In " plus
 * that marker, then opens the dialog. The PopupListDialog is taken as the last child of the
 * default window's content pane. The AddedRows rule is given the STATE table, and close clears the
 * active application and closes the persistence service after each test.
 */
package com.jalvolio.ui.form.control;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.jalvolio.i18n.Message;
import com.jalvolio.model.State;
import com.jalvolio.or.AddedRows;
import com.jalvolio.or.PersistenceService;
import com.jalvolio.ui.dialog.MessageDialog;
import com.jalvolio.ui.form.FormMode;
import com.jalvolio.ui.table.BaseTable;
import com.jalvolio.ui.table.Components;
import com.jalvolio.ui.table.cell.TableCell;

import nextapp.echo2.app.ApplicationInstance;
import nextapp.echo2.app.ContentPane;
import nextapp.echo2.app.Window;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;

public class PopupListControlTest
{
	@Rule
	public final AddedRows _addedRows = new AddedRows("STATE");

	/**
	 * The nanoTime suffix keeps this run's names apart from rows of any other run, so the security
	 * filter matches only the row this test committed.
	 */
	private final String _marker = "T" + System.nanoTime();
	private ContentPane _pane;

	@After
	public void close()
	{
		ApplicationInstance.setActive(null);
		PersistenceService.closeInstance();
	}

	/** The popup lists only the objects of the row-level security; OK takes the chosen one. */
	@Test
	public void picksObjectWithinRowLevelSecurity() throws Exception
	{
		// The "In " row is the only one the filter accepts.
		State inside = state("In ");
		state("Out ");
		PopupListControl control = popup();
		PopupListDialog dialog = (PopupListDialog)_pane.getComponent(_pane.getComponentCount() - 1);
		BaseTable table = control.getTable();
		// The "Out " row is committed but filtered out, which leaves a single row.
		assertEquals(1, table.getTotalRowCount());
		table.setSelectionInterval(0, 0);
		dialog.doOK();
		assertEquals(inside, control.getValue());
		// A null parent shows that OK removed the dialog from the pane.
		assertNull(dialog.getParent());
	}

	/** A click on the text of a row, which its cell takes, picks the row. */
	@Test
	public void aClickOnARowsTextPicksIt() throws Exception
	{
		State inside = state("In ");
		PopupListControl control = popup();
		PopupListDialog dialog = (PopupListDialog)_pane.getComponent(_pane.getComponentCount() - 1);
		for (TableCell cell : Components.find(dialog, TableCell.class))
		{
			// Picks the cell whose text equals the accepted row's name and fires its action, as a
			// click would.
			if (cell.getText().equals("In " + _marker))
				cell.doAction();
		}
		assertEquals(inside, control.getValue());
		assertNull(dialog.getParent());
	}

	/** With an attribute to return, OK on no row shows "No value to select." and keeps the popup open. */
	@Test
	public void okWithoutARowShowsThatThereIsNoValue() throws Exception
	{
		PopupListControl control = popup();
		PopupListDialog dialog = (PopupListDialog)_pane.getComponent(_pane.getComponentCount() - 1);
		// The attribute to return is set after the popup is open, and no row is selected.
		control.setAttributeToReturn(State.NAME);
		dialog.doOK();
		// The message dialog is added on top, so it is now the pane's last child.
		MessageDialog shown = (MessageDialog)_pane.getComponent(_pane.getComponentCount() - 1);
		assertEquals(Message.NO_VALUE_TO_SELECT, shown.getMessage());
		assertNull(control.getValue());
		// The popup is still attached to the pane, so it stays open.
		assertEquals(_pane, dialog.getParent());
	}

	/**
	 * Makes a fresh application active and initialized so the popup has a default window to open
	 * into.
	 */
	private PopupListControl popup()
	{
		ApplicationInstance app = new ApplicationInstance()
		{
			@Override
			public Window init()
			{
				return new Window();
			}
		};
		ApplicationInstance.setActive(app);
		app.doInit();
		_pane = app.getDefaultWindow().getContent();
		PopupListControl control = new PopupListControl(new Message("State"), true, State.DEFINITION);
		control.setRowLevelSecurity(State.select().where(State.NAME.isEqualTo("In " + _marker)));
		control.setMode(FormMode.EDIT);
		control.doPopup();
		return control;
	}

	private State state(String prefix) throws Exception
	{
		State state = State.DEFINITION.newInstance();
		state.setName(prefix + _marker);
		state.commit();
		return state;
	}
}
