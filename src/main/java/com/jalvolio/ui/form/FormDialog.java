package com.jalvolio.ui.form;

import com.jalvolio.exception.ValidationException;
import com.jalvolio.ui.button.Buttons;
import com.jalvolio.ui.dialog.BaseDialog;
import com.jalvolio.ui.dialog.ErrorDialog;

/**
 * A dialog showing a form. With Buttons.NONE the form's own actions drive it; with OK buttons,
 * OK validates the form's controls before the dialog closes.
 */
public class FormDialog extends BaseDialog
{
	private static final int MAXIMIZED_WIDTH = 1000;
	private static final int MAXIMIZED_HEIGHT = 700;

	private final BaseForm _form;
	private final boolean _handleFormClose;

	/**
	 * @param handleFormClose true closes the dialog when the form is done (saved with the
	 * 		CLOSE post action, or a new object cancelled)
	 */
	public FormDialog(BaseForm form, Buttons buttons, boolean handleFormClose)
	{
		this(form, buttons, handleFormClose, true);
	}

	public FormDialog(BaseForm form, Buttons buttons, boolean handleFormClose, boolean modal)
	{
		super(form.getTitle(), form.prefersMaximized() ? MAXIMIZED_WIDTH : form.getPreferredWidth(),
				form.prefersMaximized() ? MAXIMIZED_HEIGHT : form.getPreferredHeight(), modal, buttons);
		_form = form;
		_handleFormClose = handleFormClose;
		setContent(form);
	}

	@Override
	public BaseForm getContent()
	{
		return _form;
	}

	/**
	 * Called by the form after a save that ends its work; closes the dialog as accepted when it
	 * handles the form's close.
	 */
	public void closeFormAfterSave(BaseForm form)
	{
		if (_handleFormClose)
			super.doOK();
	}

	/**
	 * Closes as accepted only when the form's controls are valid; else shows the errors.
	 */
	@Override
	public void doOK()
	{
		try
		{
			_form.validateControls();
			super.doOK();
		}
		catch (ValidationException e)
		{
			new ErrorDialog(e).setVisible(true);
		}
	}
}
