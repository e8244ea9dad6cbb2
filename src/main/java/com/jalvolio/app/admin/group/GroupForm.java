package com.jalvolio.app.admin.group;

import com.jalvolio.file.FileManager;
import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessageAdministration;
import com.jalvolio.jdbc.ResultSet;
import com.jalvolio.model.ApplicationUser;
import com.jalvolio.or.ObjectQuery;
import com.jalvolio.or.Persistent;
import com.jalvolio.security.Group;
import com.jalvolio.ui.ComponentFactory;
import com.jalvolio.ui.action.AbstractAction;
import com.jalvolio.ui.app.Application;
import com.jalvolio.ui.button.ActionButton;
import com.jalvolio.ui.form.BaseForm;
import com.jalvolio.ui.form.FormTab;
import com.jalvolio.ui.image.BaseImage;
import com.jalvolio.ui.misc.BaseLabel;
import com.jalvolio.ui.table.BaseTable;
import com.jalvolio.ui.tree.BaseTree;
import com.jalvolio.util.JDBCUtil;
import com.jalvolio.util.ResourcePath;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import nextapp.echo2.app.Alignment;
import nextapp.echo2.app.Column;
import nextapp.echo2.app.Extent;
import nextapp.echo2.app.Row;
import nextapp.echo2.app.event.ActionEvent;
import nextapp.echo2.app.layout.RowLayoutData;

/**
 * A group or role: its name and ref, its members (users are added and removed at once), and its
 * configuration tree, where each component opens a form that saves the group's values.
 */
public class GroupForm extends BaseForm
{
	private static final Message IMPORT = new Message("Import...");

	private final Group.GroupType _type;
	private final BaseLabel _info = new BaseLabel(null);
	private final MembersTab _members = new MembersTab();
	private final ConfigurationTab _configuration = new ConfigurationTab();

	public GroupForm(Group.GroupType type)
	{
		_type = type;
		setTitle(new Message(type == Group.GroupType.ROLE ? "Role" : "Group"));
		setPreferredWidth(950);
		setPreferredHeight(600);
		addGroup(Message.GENERAL);
		addControl(_info);
		addDataAction(ComponentFactory.getInstance().createExportAction());
		addDataAction(new ActionButton(new ImportAction(this)));
		addRelatedTab(_members);
		addRelatedTab(_configuration);
	}

	public Group.GroupType getType()
	{
		return _type;
	}

	/**
	 * Shows the group (a Group) on every tab.
	 */
	@Override
	public void setObject(Persistent object)
	{
		super.setObject(object);
		Group group = (Group)object;
		_info.setText(new Message("{0} ({1})").args(group.getName(), group.getRef()));
		for ( FormTab tab : new FormTab[] { _members, _configuration } )
		{
			tab.setObject(group);
			tab.setVisible(true);
		}
	}

	/**
	 * @return the ids of the users the group or role has as members
	 */
	static List<String> getMemberIds(Group group)
	{
		ResultSet rs = group.isRole() ? JDBCUtil.executeQuery("SELECT AU_ID FROM APPLICATION_USER_ROLE WHERE ROLE_REF = ?", group.getRef())
			: JDBCUtil.executeQuery("SELECT AU_ID FROM APPLICATION_USER_GROUP WHERE GROUP_REF = ?", group.getRef());
		List<String> ids = new ArrayList<String>();
		for ( int i = 0; i < rs.getRowCount(); i++ )
			ids.add(rs.getRow(i).getString(0));
		return ids;
	}

	/**
	 * Makes the user a member of the group or role, or no longer one.
	 */
	static void setMember(Group group, ApplicationUser user, boolean member)
	{
		String table = group.isRole() ? "APPLICATION_USER_ROLE" : "APPLICATION_USER_GROUP";
		String column = group.isRole() ? "ROLE_REF" : "GROUP_REF";
		JDBCUtil.executeUpdate(member ? "INSERT INTO " + table + " (AU_ID, " + column + ") VALUES (?, ?)"
			: "DELETE FROM " + table + " WHERE AU_ID = ? AND " + column + " = ?", user.getId(), group.getRef());
	}

	/**
	 * Shows the current members in the table.
	 */
	static void showMembers(BaseTable table, Group group)
	{
		table.setRowLevelSecurity(getMembers(group));
		table.refresh();
	}

	/**
	 * @return the members: every user for the Default group, else those stored
	 */
	static ObjectQuery<ApplicationUser> getMembers(Group group)
	{
		if ( group.isDefault() )
			return ApplicationUser.select();
		List<String> ids = getMemberIds(group);
		return ApplicationUser.select().where(ids.isEmpty() ? ApplicationUser.ID.isNull() : ApplicationUser.ID.isContainedIn(ids));
	}

	/**
	 * Imports exported XML files from the import folder of the Jalvolio home into the group.
	 */
	private static final class ImportAction extends AbstractAction
	{
		private final GroupForm _form;

		private ImportAction(GroupForm form)
		{
			super(IMPORT, IMPORT, BaseImage.getImage(ResourcePath.IMAGE_ICON, "import"));
			_form = form;
		}

		@Override
		public void actionPerformed(ActionEvent e)
		{
			ComponentFactory.getInstance().createImportUtilityDialog(new File(FileManager.getDefaultJalvolioHome(), "import").getPath(),
				(Group)_form.getObject()).setVisible(true);
		}
	}

	/**
	 * The members, with the actions that add and remove them.
	 */
	private static final class MembersTab extends FormTab
	{
		private MembersTab()
		{
			super(new Message("Users"));
		}

		@Override
		public void setObject(Persistent object)
		{
			super.setObject(object);
			Group group = (Group)object;
			removeAll();
			if ( group.isDefault() )
			{
				Object account = Application.getInstance() == null ? null : Application.getInstance().getApplicationAccountName();
				add(new BaseLabel(MessageAdministration.ALL_COMPANY_USERS_ARE_AUTOMATICALLY_MEMBERS_OF_THIS_GROUP.args(account)));
			}
			BaseTable table = new BaseTable(ApplicationUser.DEFINITION);
			table.addColumn(ApplicationUser.USERNAME);
			table.addColumn(ApplicationUser.DISPLAY_NAME);
			table.removeAllDataActions();
			table.setRowLevelSecurity(getMembers(group));
			AddUsersToGroupAction add = new AddUsersToGroupAction();
			RemoveUsersFromGroupAction remove = new RemoveUsersFromGroupAction();
			table.addDataAction(add);
			table.addDataAction(remove);
			add.setGroup(group);
			remove.setGroup(group);
			add(table);
		}
	}

	/**
	 * The configuration tree of the group beside the form of the component chosen in it.
	 */
	private static final class ConfigurationTab extends FormTab
	{
		private final BaseTree _tree = new BaseTree();
		private final Column _form = new Column();

		private ConfigurationTab()
		{
			super(new Message("Configuration"));
			Row row = new Row();
			row.setCellSpacing(new Extent(10));
			RowLayoutData top = new RowLayoutData();
			top.setAlignment(new Alignment(Alignment.DEFAULT, Alignment.TOP));
			_tree.setLayoutData(top);
			_form.setLayoutData(top);
			row.add(_tree);
			row.add(_form);
			add(row);
			_tree.addActionListener(e -> {
				_form.removeAll();
				ConfigurableTreeNode node = (ConfigurableTreeNode)_tree.getSelectedNode();
				BaseForm form = node.createForm();
				if ( form != null )
				{
					form.addDataAction(ComponentFactory.getInstance().createExportAction(node.getGroup()));
					_form.add(form);
				}
			});
		}

		@Override
		public void setObject(Persistent object)
		{
			super.setObject(object);
			_form.removeAll();
			_tree.setRoot(ConfigurableTreeNode.createRoot(_tree, (Group)object));
		}
	}
}
