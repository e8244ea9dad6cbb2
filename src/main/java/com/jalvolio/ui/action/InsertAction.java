package com.jalvolio.ui.action;

import com.jalvolio.i18n.Message;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.or.Persistent;
import com.jalvolio.security.Group;
import com.jalvolio.ui.image.BaseImage;
import com.jalvolio.util.ResourcePath;

import nextapp.echo2.app.event.ActionEvent;

/**
 * Opens the form of a new object from a table.
 */
public class InsertAction extends DataAction
{
	public InsertAction(BusinessObjectDefinition<? extends Persistent> bod)
	{
		super(bod, new Message("Insert"), Message.CREATE_A_NEW_OBJECTS.args(bod.getName()), BaseImage.getImage(ResourcePath.IMAGE_ICON, "insert"),
			true, false);
	}

	@Override
	public void actionPerformed(ActionEvent e)
	{
		getTable().doInsert();
	}

	/**
	 * Always enabled: inserting needs no selected row.
	 */
	@Override
	public void resetState()
	{
		setEnabled(true);
	}

	/**
	 * Offered only to users whose groups allow creating the objects.
	 */
	@Override
	protected Group.Permission getPermission()
	{
		return Group.Permission.CREATE;
	}
}
