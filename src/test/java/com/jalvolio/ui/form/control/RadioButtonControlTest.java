/*
 * Tests that RadioButtonControl maps a Boolean to the button's selected state and back, shows it
 * as Yes or No in view mode, and throws RMRuntimeException for any other value type.
 */
package com.jalvolio.ui.form.control;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.jalvolio.exception.RMRuntimeException;
import com.jalvolio.i18n.Message;
import com.jalvolio.ui.form.FormMode;

import nextapp.echo2.app.Label;
import nextapp.echo2.app.RadioButton;

import org.junit.Test;

public class RadioButtonControlTest
{
	/** A Boolean selects the button, the button gives a Boolean back, and the view reads Yes or No. */
	@Test
	public void readsAndSetsYesNo()
	{
		RadioButtonControl control = new RadioButtonControl(new Message("Active"), "active");
		control.setValue(Boolean.TRUE);
		// In view mode component 0 is a Label holding the displayed text.
		assertEquals("Yes", ((Label)control.getComponent(0)).getText());
		control.setMode(FormMode.EDIT);
		RadioButton button = (RadioButton)control.getControl();
		assertTrue(button.isSelected());
		button.setSelected(false);
		assertEquals(Boolean.FALSE, control.getValue());
		// Going back to VIEW takes the button's state, so the label now reads No.
		control.setMode(FormMode.VIEW);
		assertEquals("No", ((Label)control.getComponent(0)).getText());
	}

	@Test(expected = RMRuntimeException.class)
	public void refusesOtherValues()
	{
		// A String is refused even when it reads "yes"; only Boolean values are accepted.
		new RadioButtonControl(new Message("Active")).setValue("yes");
	}
}
