package com.jalvolio.ui.form.control;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.jalvolio.exception.ValidationException;
import com.jalvolio.i18n.Message;
import com.jalvolio.metadata.SimpleType;
import com.jalvolio.ui.form.FormMode;

import org.junit.Test;

public class NumberControlTest
{
	/** Text that is no number, a number out of range and a fraction for a whole number are refused. */
	@Test
	public void refusesNonNumbersOutOfRangeAndWrongPrecision() throws Exception
	{
		NumberControl control = new NumberControl(new Message("Quantity"), true, SimpleType.INTEGER, 0, null);
		control.setRange(1, 10);
		control.setMode(FormMode.EDIT);
		for ( String text : new String[] { "abc", "11", "0", "2.5" } )
		{
			control.getTextComponent().setText(text);
			try
			{
				control.validateValue();
				fail(text + " accepted");
			}
			catch (ValidationException e)
			{
				// refused
			}
		}
		control.getTextComponent().setText("7");
		control.validateValue();
		assertEquals(7, control.getValue());
	}
}
