package com.jalvolio.ui.action;

import com.jalvolio.i18n.Message;
import com.jalvolio.security.Group;
import com.jalvolio.ui.form.FormMode;
import com.jalvolio.ui.image.BaseImage;
import com.jalvolio.util.ResourcePath;

import nextapp.echo2.app.event.ActionEvent;

/**
 * Puts a form that shows an object into edit mode.
 */
public class EditAction extends DataAction
{
	public EditAction()
	{
		super(Message.EDIT, Message.EDIT, BaseImage.getImage(ResourcePath.IMAGE_ICON, "edit"), false, true);
	}

	@Override
	public void actionPerformed(ActionEvent e)
	{
		getForm().setMode(FormMode.EDIT);
	}

	/**
	 * Enabled while the form shows its object.
	 */
	@Override
	public void resetState()
	{
		setEnabled(getForm() != null && getForm().getMode() == FormMode.VIEW);
	}

	/**
	 * Offered only to users whose groups allow changing the objects.
	 */
	@Override
	protected Group.Permission getPermission()
	{
		return Group.Permission.UPDATE;
	}
}
