package com.jalvolio.app.city;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.jalvolio.model.City;
import com.jalvolio.model.Country;
import com.jalvolio.model.FieldTracking;
import com.jalvolio.model.State;
import com.jalvolio.or.AddedRows;
import com.jalvolio.or.PersistenceService;
import com.jalvolio.app.currency.AdminSession;
import com.jalvolio.ui.action.DeleteAction;
import com.jalvolio.ui.action.EditAction;
import com.jalvolio.ui.action.SaveAction;
import com.jalvolio.ui.button.ActionButton;
import com.jalvolio.ui.button.Buttons;
import com.jalvolio.ui.dialog.MessageDialog;
import com.jalvolio.ui.form.BaseForm;
import com.jalvolio.ui.form.FormDialog;
import com.jalvolio.ui.form.FormMode;
import com.jalvolio.ui.form.control.FormControl;
import com.jalvolio.util.JDBCUtil;

import java.util.List;

import nextapp.echo2.app.ApplicationInstance;
import nextapp.echo2.app.Component;
import nextapp.echo2.app.Label;
import nextapp.echo2.app.TextField;
import nextapp.echo2.app.Window;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;

/**
 * Cities open in their form the way a table opens them (the definition's form for the object).
 */
public class CityFormTest
{
	@Rule
	public final AddedRows _addedRows = new AddedRows("FIELD_TRACKING", "CITY", "STATE", "COUNTRY");

	private final String _marker = "T" + System.nanoTime();

	@After
	public void close()
	{
		ApplicationInstance.setActive(null);
		PersistenceService.closeInstance();
	}

	private static ActionButton button(BaseForm form, Class<?> action)
	{
		for (Component c : form.getDataActions())
		{
			if (c instanceof ActionButton && action.isInstance(((ActionButton)c).getAction()))
				return (ActionButton)c;
		}
		throw new AssertionError(action.getName());
	}

	private City city(boolean withState) throws Exception
	{
		Country country = Country.DEFINITION.newInstance();
		country.setName("Land " + _marker);
		City city = City.DEFINITION.newInstance();
		city.setName("Town " + _marker);
		if ( withState )
		{
			State state = State.DEFINITION.newInstance();
			state.setName("Shire " + _marker);
			state.setCountry(country);
			city.setState(state);
		}
		else
			city.setCountry(country);
		city.commit();
		return city;
	}

	/** The state's country is copied into the city and its control stays read-only while editing. */
	@Test
	public void cityWithStateTakesAndLocksStateCountry() throws Exception
	{
		City city = city(true);
		BaseForm form = City.DEFINITION.createForm(city);
		assertTrue(form instanceof CityForm);
		FormControl country = form.getControl(City.COUNTRY);
		assertSame(city.getState().getCountry(), country.getValue());
		form.setMode(FormMode.EDIT);
		assertFalse(country.isEditable());
		assertTrue(country.getComponent(0) instanceof Label);
		assertTrue(form.getControl(City.STATE).isVisible());
	}

	@Test
	public void cityWithoutStateHidesStateControl() throws Exception
	{
		BaseForm form = City.DEFINITION.createForm(city(false));
		assertFalse(form.getControl(City.STATE).isVisible());
		assertTrue(form.getControl(City.COUNTRY).isEditable());
	}

	/**
	 * A new city offers its state, and each city shown sets the state and country controls afresh:
	 * the form that showed a city without a state, then a new one, locks a state's country again.
	 */
	@Test
	public void newCityOffersStateAndControlsFollowEachCity() throws Exception
	{
		BaseForm form = City.DEFINITION.createForm(city(false));
		form.setObject(City.DEFINITION.newInstance());
		assertTrue(form.getControl(City.STATE).isVisible());
		assertTrue(form.getControl(City.COUNTRY).isEditable());
		form.setObject(city(true));
		assertFalse(form.getControl(City.COUNTRY).isEditable());
		form.setObject(City.DEFINITION.newInstance());
		assertTrue(form.getControl(City.COUNTRY).isEditable());
	}

	/**
	 * Edit, a new name and Save on the form's action bar (in its dialog) store the name, and the
	 * change is in the city's history.
	 */
	@Test
	public void editedCityIsSaved() throws Exception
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
		City city = city(false);
		BaseForm form = City.DEFINITION.createForm(city);
		new FormDialog(form, Buttons.NONE, true).setVisible(true);
		button(form, EditAction.class).doAction();
		assertFalse(button(form, EditAction.class).isEnabled());
		assertNotNull("a disabled Edit is drawn greyed", button(form, EditAction.class).getDisabledForeground());
		((TextField)form.getControl(City.NAME).getControl()).setText("Renamed " + _marker);
		button(form, SaveAction.class).doAction();
		assertEquals(FormMode.VIEW, form.getMode());
		PersistenceService.closeInstance();
		assertEquals("Renamed " + _marker, City.findByKey(city.getId()).getName());
		List<FieldTracking> changes = FieldTracking.selectFor(city).and(FieldTracking.FIELD.isEqualTo("name")).execute();
		assertEquals(1, changes.size());
		assertEquals("Renamed " + _marker, changes.get(0).getValue(FieldTracking.NEW_VALUE));
	}

	/**
	 * Delete on the form of a city opened from its table, once confirmed, closes the form's dialog
	 * and the table no longer lists the city.
	 */
	@Test
	public void deletedCityClosesItsFormAndLeavesItsTable() throws Exception
	{
		AdminSession session = new AdminSession();
		try
		{
			city(false);
			CityTable table = new CityTable();
			table.setRowLevelSecurity(City.select().where(City.NAME.isEqualTo("Town " + _marker)));
			table.executeDefaultQuery();
			table.openRow(0, City.NAME);
			FormDialog dialog = session.top(FormDialog.class);
			button(dialog.getContent(), DeleteAction.class).doAction();
			session.top(MessageDialog.class).doOK();
			session._app.processQueuedTasks();
			assertNull(dialog.getParent());
			assertEquals(0, table.getRowCount());
		}
		finally
		{
			session.close();
			JDBCUtil.executeUpdate("DELETE FROM CITY WHERE NAME = ?", "Town " + _marker);
			JDBCUtil.executeUpdate("DELETE FROM COUNTRY WHERE NAME = ?", "Land " + _marker);
		}
	}
}
