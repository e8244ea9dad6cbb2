package com.jalvolio.ui.form.control;

import static org.junit.Assert.assertEquals;

import com.jalvolio.i18n.Message;
import com.jalvolio.ui.form.FormMode;

import nextapp.echo2.app.Label;
import nextapp.echo2.app.PasswordField;

import org.junit.Test;

public class PasswordControlTest
{
	/** The field and the view show only a mask; an untouched mask keeps the value, new text replaces it. */
	@Test
	public void keepsValueBehindMask()
	{
		PasswordControl control = new PasswordControl(new Message("Password"), true);
		control.setValue("secret");
		assertEquals("******", ((Label)control.getComponent(0)).getText());
		control.setMode(FormMode.EDIT);
		PasswordField field = (PasswordField)control.getControl();
		assertEquals("******", field.getText());
		assertEquals("secret", control.getValue());
		field.setText("newer1");
		assertEquals("newer1", control.getValue());
	}
}
