/*
 * Wraps a column-reorder editor in a modal OK/Cancel dialog whose OK applies the edited order to
 * the table and then closes as the base dialog does.
 */
package com.jalvolio.ui.misc;

import com.jalvolio.i18n.Message;
import com.jalvolio.ui.button.Buttons;
import com.jalvolio.ui.dialog.BaseDialog;

/**
 * A modal OK/Cancel dialog around a ReorderColumnsEditor; OK applies the new order.
 */
public class PopupCollectionDialog extends BaseDialog
{
	private static final long serialVersionUID = 1L;

	private final ReorderColumnsEditor _editor;

	public PopupCollectionDialog(Message title, int width, int height, ReorderColumnsEditor editor)
	{
		super(title, width, height, true, Buttons.OK_CANCEL);
		_editor = editor;
		setContent(editor);
	}

	@Override
	public void doOK()
	{
		// Applied before super.doOK(), so the table has its new rows when the base OK handling
		// runs; only OK reaches apply here.
		_editor.apply();
		super.doOK();
	}
}
