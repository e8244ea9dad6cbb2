package com.jalvolio.ui.misc;

import nextapp.echo2.app.CheckBox;

/**
 * The check box of the screens.
 */
public class BaseCheckBox extends CheckBox
{
	private static final long serialVersionUID = 1L;

	public BaseCheckBox()
	{
		setFont(BaseFont.DEFAULT);
	}
}
