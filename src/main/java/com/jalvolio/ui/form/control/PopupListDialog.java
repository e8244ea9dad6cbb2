package com.jalvolio.ui.form.control;

import com.jalvolio.i18n.Message;
import com.jalvolio.ui.button.Buttons;
import com.jalvolio.ui.dialog.BaseDialog;
import com.jalvolio.ui.table.BaseTable;

/**
 * A dialog to pick rows of a table. With a PopupListControl, OK (or a click on a row) hands the
 * chosen row to the control, which checks it and closes the dialog; Clear empties the control.
 * Without one, the caller reads the table's selection once the dialog is accepted.
 */
public class PopupListDialog extends BaseDialog
{
	private final BaseTable _table;
	private final PopupListControl _control;
	private boolean _clearTable = true;
	private boolean _closeOnClear = true;
	/** set while the dialog closes through a button of its own */
	private boolean _closing;

	public PopupListDialog(Message title, Buttons buttons, BaseTable table)
	{
		this(title, buttons, table, null);
	}

	public PopupListDialog(Message title, Buttons buttons, BaseTable table, PopupListControl control)
	{
		super(title, 750, 450, true, buttons);
		_table = table;
		_control = control;
		setContent(table);
	}

	/**
	 * @param clearTable true drops the table's former selection when the dialog shows
	 */
	public void setClearTable(boolean clearTable)
	{
		_clearTable = clearTable;
	}

	/**
	 * @param closeOnClear false keeps the dialog open after Clear
	 */
	public void setCloseOnClear(boolean closeOnClear)
	{
		_closeOnClear = closeOnClear;
	}

	public void setMultiSelectMode(boolean multiSelect)
	{
		_table.setMultiSelectMode(multiSelect);
	}

	@Override
	public void setVisible(boolean visible)
	{
		if (visible && _clearTable)
			_table.clearSelection();
		super.setVisible(visible);
	}

	@Override
	public void doOK()
	{
		if (_control == null)
		{
			_closing = true;
			super.doOK();
		}
		else
			_table.fireActionPerformed();
	}

	@Override
	public void doCancel()
	{
		_closing = true;
		super.doCancel();
	}

	@Override
	public void doClear()
	{
		if (_control != null)
			_control.notifyPopupClosed(null);
		_table.clearSelection();
		if (_closeOnClear)
		{
			_closing = true;
			super.doClear();
		}
	}

	/**
	 * A close asked by the control (after it took the chosen row) accepts the dialog.
	 */
	@Override
	public void close()
	{
		if (_closing)
			super.close();
		else
		{
			_closing = true;
			super.doOK();
		}
	}
}
