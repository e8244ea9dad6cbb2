package com.jalvolio.ui.table;

/**
 * Where a table is shown: on its own, as a pick list, or inside a form being edited or viewed.
 */
public enum TableMode
{
	/** a table of its own, e.g. in a sub-module; rows open their forms */
	STANDALONE,
	/** a pick list in a popup: a row is chosen, no form opens */
	POPUP_LIST,
	/** a table inside a form in edit mode: rows carry edit controls */
	FORM_EDIT,
	/** a table inside a form in view mode */
	FORM_VIEW
}
