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

	/** A Duration refuses a negative number and takes a decimal; a multiple is checked on decimals too. */
	@Test
	public void durationRefusesNegativesAndMultipleChecksDecimals() throws Exception
	{
		NumberControl duration = new NumberControl(new Message("Duration"), true, SimpleType.DOUBLE, 2, null);
		duration.setMode(FormMode.EDIT);
		duration.getTextComponent().setText("2.5");
		duration.validateValue();
		assertRefused(duration, "-3");
		NumberControl step = new NumberControl(new Message("Step"), true, SimpleType.DOUBLE, 2, null);
		step.setMultipleValue(5);
		step.setMode(FormMode.EDIT);
		step.getTextComponent().setText("10.00");
		step.validateValue();
		assertRefused(step, "7.5");
	}

	private static void assertRefused(NumberControl control, String text)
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
}
