/*
 * Adds to the row-level security form one control per Group.Permission, each seeded from the
 * group's current permissions on the definition. getValue answers permission properties from
 * Group.getPermissions, getEditableProperties appends them after ROW_LEVEL_SECURITY, and
 * getValuesByProperty adds each control's value to the map the superclass builds.
 */
package com.jalvolio.app.admin.group;

import com.jalvolio.config.Configurable;
import com.jalvolio.config.ConfigurableProperty;
import com.jalvolio.i18n.MessageAdministration;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.security.Group;
import com.jalvolio.ui.form.control.FormControl;

import java.util.EnumMap;
import java.util.List;
import java.util.Map;

/**
 * The security of one definition for a group: which of create, read, update and delete its
 * members may do, and their row-level security.
 */
public class SecurityForm extends RowLevelSecurityForm
{
	/**
	 * EnumMap iterates in declaration order, so the permission values are added in that order.
	 */
	private final Map<Group.Permission, FormControl> _permissions = new EnumMap<Group.Permission, FormControl>(Group.Permission.class);

	public SecurityForm(ConfigurableTreeNode root, Group group, BusinessObjectDefinition bod)
	{
		super(root, group, bod);
		// The permissions group comes after the row-level controls that the superclass constructor
		// has already added.
		addGroup(MessageAdministration.CONFIGURE_SECURITY_FOR_GROUP.args(group.getName()));
		for ( Group.Permission permission : Group.Permission.values() )
		{
			FormControl control = permission.getProperty().createControl(group, bod);
			control.setValue(getValue(permission.getProperty()));
			addControl(control);
			_permissions.put(permission, control);
		}
	}

	/**
	 * @return for a permission, whether the group has it now; else as for any configurable
	 */
	@Override
	public Object getValue(Configurable configurable, ConfigurableProperty property)
	{
		for ( Group.Permission permission : Group.Permission.values() )
		{
			// A permission property asked of anything other than a definition falls through to the
			// superclass.
			if ( permission.getProperty().equals(property) && configurable instanceof BusinessObjectDefinition )
				return getGroup().getPermissions((BusinessObjectDefinition)configurable).contains(permission);
		}
		return super.getValue(configurable, property);
	}

	@Override
	protected List<ConfigurableProperty> getEditableProperties()
	{
		// The superclass builds a new list on each call, so appending here changes no shared list.
		List<ConfigurableProperty> properties = super.getEditableProperties();
		for ( Group.Permission permission : Group.Permission.values() )
			properties.add(permission.getProperty());
		return properties;
	}

	@Override
	protected Map<ConfigurableProperty, Object> getValuesByProperty()
	{
		Map<ConfigurableProperty, Object> values = super.getValuesByProperty();
		// Field initializers run after the superclass constructor, so if this is called from there
		// the map is still null and only the row-level value is returned.
		if ( _permissions != null )
		{
			for ( Map.Entry<Group.Permission, FormControl> entry : _permissions.entrySet() )
				values.put(entry.getKey().getProperty(), entry.getValue().getValue());
		}
		return values;
	}
}
