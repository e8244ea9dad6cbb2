/*
 * Gives the Administration module a sub-module titled Roles or Groups, whose content is a table
 * ComponentFactory builds for the same group type.
 */
package com.jalvolio.app.admin.group;

import com.jalvolio.i18n.Message;
import com.jalvolio.security.Group;
import com.jalvolio.ui.ComponentFactory;
import com.jalvolio.ui.module.ModuleWithSubModules;
import com.jalvolio.ui.module.SubModule;

import nextapp.echo2.app.Component;

/**
 * The groups, or the roles, of the Administration module, in a GroupTable.
 */
public class GroupSubModule extends SubModule
{
	private static final long serialVersionUID = 1L;

	private final Group.GroupType _type;

	public GroupSubModule(ModuleWithSubModules module, Group.GroupType type)
	{
		super(module, new Message(type == Group.GroupType.ROLE ? "Roles" : "Groups"));
		_type = type;
	}

	@Override
	public Component createContent()
	{
		// The type fixed at construction picks what the table lists.
		return ComponentFactory.getInstance().createGroupTable(_type);
	}
}
