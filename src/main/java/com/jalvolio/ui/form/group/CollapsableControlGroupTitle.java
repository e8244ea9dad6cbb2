package com.jalvolio.ui.form.group;

import com.jalvolio.i18n.Message;
import com.jalvolio.ui.misc.BaseFont;

import nextapp.echo2.app.Button;
import nextapp.echo2.app.Component;
import nextapp.echo2.app.Extent;
import nextapp.echo2.app.Row;

/**
 * The title bar of a CollapsableControlGroup: a click on the title collapses or restores the
 * group it heads.
 */
public class CollapsableControlGroupTitle extends Row
{
	private final Button _button;
	private final String _text;

	public CollapsableControlGroupTitle(Message title)
	{
		_text = title == null ? "" : title.getTranslatedText();
		_button = new Button();
		_button.setFont(BaseFont.DEFAULT_BOLD);
		_button.addActionListener(e -> toggle());
		setCellSpacing(new Extent(5));
		add(_button);
		setCollapsed(false);
	}

	private void toggle()
	{
		for (Component c = getParent(); c != null; c = c.getParent())
		{
			if (c instanceof CollapsableControlGroup)
			{
				((CollapsableControlGroup)c).toggle();
				return;
			}
		}
	}

	/**
	 * Shows whether the group is collapsed.
	 */
	void setCollapsed(boolean collapsed)
	{
		_button.setText((collapsed ? "\u25b8 " : "\u25be ") + _text);
	}
}
