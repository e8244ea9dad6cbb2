package com.jalvolio.ui.action;

import com.jalvolio.i18n.Message;
import com.jalvolio.ui.dialog.ErrorDialog;
import com.jalvolio.ui.form.FormMode;
import com.jalvolio.ui.image.BaseImage;
import com.jalvolio.util.ResourcePath;

import nextapp.echo2.app.event.ActionEvent;

/**
 * Saves the object of a form being edited; what goes wrong is shown.
 */
public class SaveAction extends DataAction
{
	public SaveAction()
	{
		super(new Message("Save"), new Message("Save"), BaseImage.getImage(ResourcePath.IMAGE_ICON, "save"), false, true);
	}

	@Override
	public void actionPerformed(ActionEvent e)
	{
		try
		{
			getForm().saveChanges();
		}
		catch (Exception ex)
		{
			new ErrorDialog(ex).setVisible(true);
		}
	}

	/**
	 * Enabled while the form is edited.
	 */
	@Override
	public void resetState()
	{
		setEnabled(getForm() != null && getForm().getMode() == FormMode.EDIT);
	}
}
