package com.jalvolio.ui.form.control;

/**
 * A control that offers extra choices besides its regular values.
 */
public interface MultipleOptionControl
{
	void addOption(Object option);
}
