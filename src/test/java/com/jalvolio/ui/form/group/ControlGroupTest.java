/*
 * Tests that ControlGroup.validateControls gathers the failures of all its controls into one
 * ValidationException instead of stopping at the first. It also checks that each control's
 * on-validate BeanShell script runs with value and object bound.
 */
package com.jalvolio.ui.form.group;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.jalvolio.exception.ValidationException;
import com.jalvolio.i18n.Message;
import com.jalvolio.model.City;
import com.jalvolio.ui.form.FormMode;
import com.jalvolio.ui.form.PlainForm;
import com.jalvolio.ui.form.control.FormControl;
import com.jalvolio.ui.form.control.TextFieldControl;

import org.junit.Test;

public class ControlGroupTest
{
	/**
	 * Every control's failure ends in one exception: a missing required value, and a value the
	 * control's BeanShell script refuses (it sees the control's value and the form's object).
	 */
	@Test
	public void collectsAllErrorsAndRunsOnValidateScript()
	{
		PlainForm form = new PlainForm(City.DEFINITION);
		ControlGroup group = form.addGroup(new Message("Group"), 2);
		TextFieldControl required = new TextFieldControl(new Message("Code"), true);
		TextFieldControl scripted = new TextFieldControl(new Message("Name"), false);
		// The script throws only when the value is "bad" and the form's object is a City, so it
		// checks both bindings at once.
		scripted.setValue(FormControl.ON_VALIDATE_IMPLEMENTATION,
			"if (value.equals(\"bad\") && object.getDefinition() == com.jalvolio.model.City.DEFINITION)"
			+ " throw new com.jalvolio.exception.ValidationException(new com.jalvolio.i18n.Message(\"Name is bad\"));");
		form.addControl(required);
		form.addControl(scripted);
		// The object must be set before validation for the script's object binding to refer to
		// this City.
		form.setObject(City.DEFINITION.newInstance());
		form.setMode(FormMode.EDIT);
		scripted.getTextComponent().setText("bad");
		try
		{
			group.validateControls();
			fail("no errors");
		}
		catch (ValidationException e)
		{
			// Two reasons are collected: the empty required code and the script's refusal. The
			// script's reason comes second, in the order the controls were added.
			assertEquals(2, e.getReasons().size());
			assertEquals("Name is bad", e.getReasons().get(1).getUnTranslatedText());
		}
		// With the code filled in and the name changed, both controls pass and no exception may
		// escape.
		required.getTextComponent().setText("C1");
		scripted.getTextComponent().setText("good");
		try
		{
			group.validateControls();
		}
		catch (ValidationException e)
		{
			fail(e.getMessage());
		}
	}
}
