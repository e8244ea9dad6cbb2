package com.jalvolio.ui.action;

import com.jalvolio.i18n.Message;
import com.jalvolio.ui.image.BaseImage;
import com.jalvolio.util.ResourcePath;

import nextapp.echo2.app.event.ActionEvent;

/**
 * Reads the rows of a table, or the object of a form, again.
 */
public class RefreshAction extends DataAction
{
	public RefreshAction()
	{
		super(new Message("Refresh"), new Message("Refresh"), BaseImage.getImage(ResourcePath.IMAGE_ICON, "refresh"), true, true);
	}

	@Override
	public void actionPerformed(ActionEvent e)
	{
		if (getForm() != null)
			getForm().doRefresh();
		else
			getTable().refresh();
	}

	@Override
	public void resetState()
	{
		setEnabled(true);
	}
}
