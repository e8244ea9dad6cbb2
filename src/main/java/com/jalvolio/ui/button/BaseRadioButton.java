package com.jalvolio.ui.button;

import nextapp.echo2.app.RadioButton;

/**
 * A radio button that belongs to a group from the start.
 */
public class BaseRadioButton extends RadioButton
{
	private static final long serialVersionUID = 1L;

	public BaseRadioButton(BaseButtonGroup group)
	{
		setGroup(group);
	}
}
