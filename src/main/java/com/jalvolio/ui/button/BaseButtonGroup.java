package com.jalvolio.ui.button;

import nextapp.echo2.app.button.ButtonGroup;

/**
 * A group of radio buttons of which only one is selected.
 */
public class BaseButtonGroup extends ButtonGroup
{
	private static final long serialVersionUID = 1L;
}
