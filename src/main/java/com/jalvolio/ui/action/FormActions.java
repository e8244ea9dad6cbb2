package com.jalvolio.ui.action;

import com.jalvolio.ui.button.ActionButton;

import nextapp.echo2.app.Extent;
import nextapp.echo2.app.Insets;
import nextapp.echo2.app.Row;

/**
 * The action bar of a form: a button for each of its actions, plus any other buttons added.
 */
public class FormActions extends Row
{
	public FormActions()
	{
		setCellSpacing(new Extent(5));
		setInsets(new Insets(0, 0, 0, 5));
	}

	/**
	 * Adds a button that mirrors and runs the action.
	 */
	public void addAction(AbstractAction action)
	{
		add(new ActionButton(action));
	}
}
