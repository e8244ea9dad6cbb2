/*
 * Removes the users selected in a table of application users from one group or role, which
 * setGroup must supply first. The action is enabled only while a group is set and a row is
 * selected. Running it calls removeUsers, then clears the selection and shows the group's members
 * again; a refusal is shown in an error dialog instead.
 */
package com.jalvolio.app.admin.group;

import com.jalvolio.exception.RMException;
import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessageAdministration;
import com.jalvolio.model.ApplicationUser;
import com.jalvolio.or.Persistent;
import com.jalvolio.security.Group;
import com.jalvolio.ui.action.DataAction;
import com.jalvolio.ui.button.Buttons;
import com.jalvolio.ui.dialog.MessageDialog;
import com.jalvolio.ui.image.BaseImage;
import com.jalvolio.util.ResourcePath;

import java.util.Collection;

import nextapp.echo2.app.event.ActionEvent;

/**
 * Takes the selected users out of the membership of a group or role. A dynamic membership (the
 * Default group) is refused.
 */
public class RemoveUsersFromGroupAction extends DataAction
{
	private static final Message REMOVE_USERS = new Message("Remove users");

	private Group _group;

	public RemoveUsersFromGroupAction()
	{
		super(ApplicationUser.DEFINITION, REMOVE_USERS, REMOVE_USERS, BaseImage.getImage(ResourcePath.IMAGE_ICON, "delete"), true, false);
	}

	public void setGroup(Group group)
	{
		_group = group;
		// Re-evaluates the enabled state for the new group.
		resetState();
	}

	@Override
	public void resetState()
	{
		setEnabled(_group != null && !getSelectedObjects().isEmpty());
	}

	@Override
	public void actionPerformed(ActionEvent e)
	{
		try
		{
			performAction();
			// Reached only when every selected user was removed; a refusal skips the clearing and
			// the reload.
			getTable().clearSelection(true);
			GroupForm.showMembers(getTable(), _group);
		}
		catch (RMException ex)
		{
			new MessageDialog(Message.ERROR, ex.getReason(), Buttons.OK).setVisible(true);
		}
	}

	@Override
	public void performAction() throws RMException
	{
		removeUsers(getSelectedObjects());
	}

	/**
	 * @throws RMException for the Default group, whose members are all the account's users
	 */
	public void removeUsers(Collection<? extends Persistent> users) throws RMException
	{
		for ( Persistent user : users )
		{
			// The test is on the group, not the user, so for the Default group the first user
			// throws before any membership changes, and an empty selection passes without error.
			if ( _group.isDefault() )
				throw new RMException(MessageAdministration.YOU_CANNOT_REMOVE_THE_0_FROM_1_SINCE_THIS_IS_DYNAMIC_MEMBERSHIP.args(user.toDisplay(), _group.getName()));
			GroupForm.setMember(_group, (ApplicationUser)user, false);
		}
	}
}
