package com.jalvolio.ui.table;

import com.jalvolio.or.Persistent;

import java.io.Serializable;
import java.util.EventListener;

/**
 * Hears what happens on a BaseTable.
 */
public interface BaseTableListener extends EventListener, Serializable
{
	/**
	 * A row was opened (clicked in a link column, or chosen in a pick list).
	 */
	void actionPerformed(BaseTableEvent e);

	/**
	 * The selected rows changed.
	 */
	void selectionChanged(BaseTableEvent e);

	/**
	 * The rows changed (a query ran, a page turned, a row was added or removed).
	 */
	void tableChanged(BaseTableEvent e);

	/**
	 * The columns or the look of the table changed.
	 */
	void tableStyleChanged(BaseTableEvent e);

	/**
	 * An object was created from the table and added to it.
	 */
	void newObjectCreated(Persistent object);
}
