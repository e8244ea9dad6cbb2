package com.jalvolio.ui.misc;

import nextapp.echo2.app.TextField;

/**
 * The single-line text entry of the screens.
 */
public class BaseTextField extends TextField
{
	private static final long serialVersionUID = 1L;

	public BaseTextField()
	{
		setFont(BaseFont.DEFAULT);
	}
}
