package com.jalvolio.app.city;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.jalvolio.model.City;
import com.jalvolio.model.Country;
import com.jalvolio.model.State;
import com.jalvolio.or.PersistenceService;
import com.jalvolio.ui.form.BaseForm;
import com.jalvolio.ui.form.FormMode;
import com.jalvolio.ui.form.control.FormControl;

import nextapp.echo2.app.Label;
import nextapp.echo2.app.TextField;

import org.junit.After;
import org.junit.Test;

/**
 * Cities open in their form the way a table opens them (the definition's form for the object).
 */
public class CityFormTest
{
	private final String _marker = "T" + System.nanoTime();

	@After
	public void close()
	{
		PersistenceService.closeInstance();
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

	/** A name typed on the form is stored by the save. */
	@Test
	public void editedCityIsSaved() throws Exception
	{
		City city = city(false);
		BaseForm form = City.DEFINITION.createForm(city);
		form.setMode(FormMode.EDIT);
		((TextField)form.getControl(City.NAME).getControl()).setText("Renamed " + _marker);
		form.saveChanges();
		assertEquals(FormMode.VIEW, form.getMode());
		PersistenceService.closeInstance();
		assertEquals("Renamed " + _marker, City.findByKey(city.getId()).getName());
	}
}
