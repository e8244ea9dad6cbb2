/*
 * Shows a user's groups or roles as check boxes and writes the checked set back to the matching
 * table. setObject replaces the tab's content with a fresh AssociatedGroupsControl for each
 * object. The control reads the refs the user holds once, when it is built. save later deletes all
 * of the user's rows in that table, then inserts one row per checked group that is not a default
 * group.
 */
package com.jalvolio.app.user;

import com.jalvolio.exception.RMException;
import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessageAdministration;
import com.jalvolio.jdbc.ResultSet;
import com.jalvolio.model.ApplicationUser;
import com.jalvolio.or.Persistent;
import com.jalvolio.security.Group;
import com.jalvolio.security.GroupManager;
import com.jalvolio.ui.app.Application;
import com.jalvolio.ui.button.BaseButton;
import com.jalvolio.ui.dialog.ErrorDialog;
import com.jalvolio.ui.form.FormTab;
import com.jalvolio.util.JDBCUtil;

import java.util.LinkedHashMap;
import java.util.Map;

import nextapp.echo2.app.CheckBox;
import nextapp.echo2.app.Column;

/**
 * The groups, or the roles, of the form's user: one check box per group an administrator may
 * grant, saved to APPLICATION_USER_GROUP or APPLICATION_USER_ROLE.
 */
public class AssociatedGroupsTab extends FormTab
{
	private final Group.GroupType _type;

	public AssociatedGroupsTab(Group.GroupType type)
	{
		super(new Message(type == Group.GroupType.ROLE ? "Roles" : "Groups"));
		_type = type;
	}

	@Override
	public void setObject(Persistent object)
	{
		super.setObject(object);
		// Removing the previous control first keeps a second setObject from stacking two sets of
		// check boxes in the tab.
		removeAll();
		// The object must be an ApplicationUser; any other Persistent fails this cast.
		add(new AssociatedGroupsControl(_type, (ApplicationUser)object));
	}

	/**
	 * The check boxes and their Save button, enabled for administrators. The Default group
	 * holds every user and cannot be unchecked.
	 */
	public static class AssociatedGroupsControl extends Column
	{
		private static final String SYSTEM_ADMINISTRATOR = "System Administrator";
		private static final String ADMIN_USERNAME = "admin";

		private final boolean _roles;
		private final ApplicationUser _user;
		/**
		 * A LinkedHashMap keeps the allowed groups in their given order. The boxes, the inserts
		 * and getCheckBox's first match all follow that order.
		 */
		private final Map<Group, CheckBox> _boxes = new LinkedHashMap<Group, CheckBox>();

		public AssociatedGroupsControl(Group.GroupType type, ApplicationUser user)
		{
			_roles = type == Group.GroupType.ROLE;
			_user = user;
			// With no Application instance, editable is false, so every box and the Save button
			// stay disabled.
			boolean editable = Application.getInstance() != null && Application.getInstance().isAdministrator();
			ResultSet held = JDBCUtil.executeQuery(_roles ? "SELECT ROLE_REF FROM APPLICATION_USER_ROLE WHERE AU_ID = ?"
					: "SELECT GROUP_REF FROM APPLICATION_USER_GROUP WHERE AU_ID = ?", user.getId());
			for (Group group : GroupManager.getInstance().getAllowedGroups(type))
			{
				CheckBox box = new CheckBox(group.getName());
				// A default group starts checked. Any other box ends checked if any held row's ref
				// equals the group's ref: with held rows "A" and "B", group B's box is checked.
				// The OR keeps a match from being undone by a later row.
				box.setSelected(group.isDefault());
				for (int i = 0; i < held.getRowCount(); i++)
					box.setSelected(box.isSelected() || group.getRef().equals(held.getRow(i).getString(0)));
				box.setEnabled(editable && !group.isDefault());
				_boxes.put(group, box);
				add(box);
			}
			BaseButton save = new BaseButton(new Message("Save"));
			save.setEnabled(editable);
			save.addActionListener(e -> {
				try
				{
					save();
				}
				catch (RMException ex)
				{
					// A refused or failed save is shown in an error dialog rather than thrown out
					// of the listener.
					new ErrorDialog(ex).setVisible(true);
				}
			});
			add(save);
		}

		/**
		 * Matches on the group's ref, not its display name, and returns null when no allowed group
		 * has that ref.
		 */
		public CheckBox getCheckBox(String ref)
		{
			for (Map.Entry<Group, CheckBox> entry : _boxes.entrySet())
			{
				if (entry.getKey().getRef().equals(ref))
					return entry.getValue();
			}
			return null;
		}

		/**
		 * Stores the checked groups (the Default group is implied) in place of the user's
		 * others. Only a System Administrator grants or revokes the System Administrator role,
		 * which the admin user always keeps.
		 */
		public void save() throws RMException
		{
			String table = _roles ? "APPLICATION_USER_ROLE" : "APPLICATION_USER_GROUP";
			String column = _roles ? "ROLE_REF" : "GROUP_REF";
			CheckBox sysAdmin = getCheckBox(SYSTEM_ADMINISTRATOR);
			// The System Administrator checks run only for roles, only when that role is among the
			// boxes, and only when its box differs from the user's current state.
			if (_roles && sysAdmin != null && sysAdmin.isSelected() != _user.isSystemAdministrator())
			{
				if (!Application.getInstance().isSystemAdministrator())
					throw new RMException(sysAdmin.isSelected() ? MessageAdministration.ONLY_ADMIN_USER_CAN_GRANT_SYSTEM_ADMINISTRATOR_ROLE
							: MessageAdministration.ONLY_ADMIN_USER_CAN_REVOKE_SYSTEM_ADMINISTRATOR_ROLE);
				if (!sysAdmin.isSelected() && ADMIN_USERNAME.equalsIgnoreCase(_user.getUsername()))
					throw new RMException(MessageAdministration.SYSTEM_ADMIN_ROLE_CANT_BE_REVOKED_FROM_ADMIN);
			}
			// Deleting every row first means unchecked groups disappear; only the checked ones are
			// inserted again below.
			JDBCUtil.executeUpdate("DELETE FROM " + table + " WHERE AU_ID = ?", _user.getId());
			for (Map.Entry<Group, CheckBox> entry : _boxes.entrySet())
			{
				// Default groups are never stored, since every user already holds them.
				if (entry.getValue().isSelected() && !entry.getKey().isDefault())
					JDBCUtil.executeUpdate("INSERT INTO " + table + " (AU_ID, " + column + ") VALUES (?, ?)", _user.getId(), entry.getKey().getRef());
			}
		}
	}
}
