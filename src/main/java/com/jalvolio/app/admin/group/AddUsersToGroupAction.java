package com.jalvolio.app.admin.group;

import com.jalvolio.exception.RMException;
import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessageAdministration;
import com.jalvolio.model.ApplicationUser;
import com.jalvolio.or.Persistent;
import com.jalvolio.security.Group;
import com.jalvolio.ui.action.DataAction;
import com.jalvolio.ui.button.Buttons;
import com.jalvolio.ui.form.control.PopupListDialog;
import com.jalvolio.ui.image.BaseImage;
import com.jalvolio.ui.table.BaseTable;
import com.jalvolio.util.ResourcePath;

import java.util.Collection;
import java.util.List;

import nextapp.echo2.app.event.ActionEvent;

/**
 * Adds users to the membership of a group or role: a popup lists the users who are not members,
 * and those chosen become members. A group whose membership is dynamic (the Default group) takes
 * no users.
 */
public class AddUsersToGroupAction extends DataAction
{
	private Group _group;

	public AddUsersToGroupAction()
	{
		super(ApplicationUser.DEFINITION, MessageAdministration.ADD_NEW_USERS, MessageAdministration.ADD_NEW_USERS,
			BaseImage.getImage(ResourcePath.IMAGE_ICON, "insert"), true, false);
	}

	public void setGroup(Group group)
	{
		_group = group;
		resetState();
	}

	@Override
	public void resetState()
	{
		setEnabled(_group != null && !_group.isDefault());
	}

	@Override
	public void actionPerformed(ActionEvent e)
	{
		final BaseTable users = new BaseTable(ApplicationUser.DEFINITION);
		users.addColumn(ApplicationUser.USERNAME);
		users.addColumn(ApplicationUser.DISPLAY_NAME);
		users.removeAllDataActions();
		List<String> members = GroupForm.getMemberIds(_group);
		users.setRowLevelSecurity(members.isEmpty() ? ApplicationUser.select() : ApplicationUser.select().where(ApplicationUser.ID.isNotContainedIn(members)));
		PopupListDialog dialog = new PopupListDialog(MessageAdministration.ADD_NEW_USERS, Buttons.OK_CANCEL, users);
		dialog.setMultiSelectMode(true);
		dialog.addListener(d -> {
			if ( !d.isCanceled() )
			{
				addUsers(getSelectedObjects(users));
				if ( getTable() != null )
					GroupForm.showMembers(getTable(), _group);
			}
		});
		dialog.setVisible(true);
	}

	/**
	 * Adds the users given to the service call.
	 */
	@Override
	public void performAction() throws RMException
	{
		if ( _group == null || _group.isDefault() )
			throw new RMException(new Message("Users cannot be added to this group."));
		addUsers(getSelectedObjects());
	}

	/**
	 * Makes the users members of the group; those already members are left as they are.
	 */
	public void addUsers(Collection<? extends Persistent> users)
	{
		List<String> members = GroupForm.getMemberIds(_group);
		for ( Persistent user : users )
		{
			if ( !members.contains(((ApplicationUser)user).getId()) )
				GroupForm.setMember(_group, (ApplicationUser)user, true);
		}
	}
}
