package com.jalvolio.ui.misc;

import nextapp.echo2.app.PasswordField;

/**
 * The masked text entry of the screens.
 */
public class BasePasswordField extends PasswordField
{
	private static final long serialVersionUID = 1L;

	public BasePasswordField()
	{
		setFont(BaseFont.DEFAULT);
	}
}
