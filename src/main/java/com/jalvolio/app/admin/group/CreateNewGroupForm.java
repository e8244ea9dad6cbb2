/*
 * Builds a one-field edit form in its constructor; saveChanges then validates the name, checks it
 * against the groups and roles GroupManager holds and against stored AdfGroup refs, commits the
 * new row, registers its wrapper, broadcasts a reload, and returns the form to view mode, closing
 * its dialog if it sits in one. getGroup stays null until a save gets past every check.
 */
package com.jalvolio.app.admin.group;

import com.jalvolio.exception.ValidationException;
import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessageAdministration;
import com.jalvolio.model.metadata.AdfGroup;
import com.jalvolio.security.Group;
import com.jalvolio.security.GroupManager;
import com.jalvolio.security.Role;
import com.jalvolio.system.event.EventType;
import com.jalvolio.ui.action.SaveAction;
import com.jalvolio.ui.form.BaseForm;
import com.jalvolio.ui.form.FormDialog;
import com.jalvolio.ui.form.FormMode;
import com.jalvolio.ui.form.control.FormControl;
import com.jalvolio.ui.form.control.TextFieldControl;

/**
 * Creates a group or a role: its row goes under the root of groups or of roles, with the name as
 * its ref, and GroupManager registers it. A name or ref already in use is refused.
 */
public class CreateNewGroupForm extends BaseForm
{
	private final Group.GroupType _type;
	private final FormControl _name = new TextFieldControl(new Message("Name"), true, 255);
	private Group _group;

	public CreateNewGroupForm(Group.GroupType type)
	{
		_type = type;
		setTitle(new Message(type == Group.GroupType.ROLE ? "New Role" : "New Group"));
		setPreferredHeight(200);
		addDataAction(new SaveAction());
		addGroup(Message.GENERAL);
		addControl(_name);
		setMode(FormMode.EDIT);
	}

	public FormControl getNameControl()
	{
		return _name;
	}

	/**
	 * @return the group the form created, or null
	 */
	public Group getGroup()
	{
		return _group;
	}

	@Override
	public void saveChanges() throws ValidationException
	{
		validateControls();
		// The trimmed name is used for every check and for both name and ref, so "Sales " clashes
		// with an existing "sales".
		String name = _name.getValue().toString().trim();
		for ( Group group : GroupManager.getInstance().getGroupsAndRoles() )
		{
			// Both name and ref are compared, case ignored, because the new group's ref will equal
			// its name.
			if ( group.getName().equalsIgnoreCase(name) || group.getRef().equalsIgnoreCase(name) )
				throw new ValidationException(MessageAdministration.GROUP_EXIST);
		}
		// A second, exact match on REF over the stored rows.
		if ( !AdfGroup.select().where(AdfGroup.REF.isEqualTo(name)).execute().isEmpty() )
			throw new ValidationException(MessageAdministration.GROUP_EXIST);
		AdfGroup adfGroup = AdfGroup.DEFINITION.newInstance();
		adfGroup.setName(name);
		adfGroup.setRef(name);
		adfGroup.setParentGroup(_type == Group.GroupType.ROLE ? GroupManager.getInstance().getRoleRoot() : GroupManager.getInstance().getGroupRoot());
		adfGroup.commit();
		// The wrapper's type follows _type, as the parent root chosen above does.
		_group = _type == Group.GroupType.ROLE ? new Role(adfGroup) : new Group(adfGroup);
		GroupManager.getInstance().registerGroup(_group);
		EventType.RELOAD_ROLES_AND_GROUPS.broadcast();
		setMode(FormMode.VIEW);
		FormDialog dialog = getFormDialog();
		if ( dialog != null )
			dialog.closeFormAfterSave(this);
	}
}
