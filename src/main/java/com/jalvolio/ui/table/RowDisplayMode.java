package com.jalvolio.ui.table;

import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessageCommon;

/**
 * Which rows a table with row selection shows.
 */
public enum RowDisplayMode
{
	SHOW_ALL(MessageCommon.SHOW_ALL_ROWS),
	SHOW_SELECTED(MessageCommon.SHOW_ONLY_SELECTED_ROWS),
	SHOW_UNSELECTED(MessageCommon.SHOW_ONLY_NON_SELECTED_ROWS);

	private final Message _display;

	private RowDisplayMode(Message display)
	{
		_display = display;
	}

	/**
	 * @return the menu text; always the same instance, so it may be compared with ==
	 */
	public Message getDisplay()
	{
		return _display;
	}
}
