package com.jalvolio.ui.button;

/**
 * The row of buttons at the foot of a dialog.
 */
public enum Buttons
{
	/** OK only. */
	OK,
	/** OK and Cancel. */
	OK_CANCEL,
	/** OK, Cancel and Clear. */
	OK_CANCEL_CLEAR,
	/** Yes (as OK) and No (as Cancel). */
	YES_NO,
	/** Close only, which cancels. */
	CLOSE,
	/** No buttons: the content closes the dialog itself. */
	NONE
}
