package com.jalvolio.security;

import com.jalvolio.app.security.group.DefaultGroup;
import com.jalvolio.app.security.role.DefaultRole;
import com.jalvolio.config.Configurable;
import com.jalvolio.config.ConfigurableProperty;
import com.jalvolio.jdbc.ResultSet;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.model.ApplicationUser;
import com.jalvolio.model.metadata.AdfConfiguredProperty;
import com.jalvolio.or.ObjectQuery;
import com.jalvolio.ui.app.Application;
import com.jalvolio.util.JDBCUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The security of one signed-in user in one application: the roles the user holds (read from
 * APPLICATION_USER_ROLE when the user signs in), the groups (the Default group and those of
 * APPLICATION_USER_GROUP), the profile they grant together, and the user's personal settings.
 */
public class ApplicationSecurityManager implements Serializable {

	private static final long serialVersionUID = 1L;

	static {
		// Each user sees the objects his groups' row-level security allows.
		BusinessObjectDefinition.setRowLevelSecurityProvider(bod -> {
			Application app = Application.getInstance();
			return app == null || app.getSecurityManager() == null ? null : app.getSecurityManager().getRowLevelSecurity(bod);
		});
	}

	/**
	 * _roleRefs: the refs of the user's roles
	 */
	private final List<String> _roleRefs = new ArrayList<String>();

	/**
	 * _groupRefs: the refs of the user's groups
	 */
	private final List<String> _groupRefs = new ArrayList<String>();

	/**
	 * _personal: the user's personal values, by component ref and property name
	 */
	private final Map<String, Object> _personal = new HashMap<String, Object>();

	/**
	 * ApplicationSecurityManager
	 *
	 * @param user the signed-in user
	 */
	public ApplicationSecurityManager(ApplicationUser user) {
		ResultSet roles = JDBCUtil.executeQuery("SELECT ROLE_REF FROM APPLICATION_USER_ROLE WHERE AU_ID = ? ORDER BY ROLE_REF", user.getId());
		for (int i = 0; i < roles.getRowCount(); i++) {
			_roleRefs.add(roles.getRow(i).getString(0));
		}
		_groupRefs.add(DefaultGroup.getInstance().getRef());
		ResultSet groups = JDBCUtil.executeQuery("SELECT GROUP_REF FROM APPLICATION_USER_GROUP WHERE AU_ID = ? ORDER BY GROUP_REF", user.getId());
		for (int i = 0; i < groups.getRowCount(); i++) {
			_groupRefs.add(groups.getRow(i).getString(0));
		}
		PersonalGroup personal = PersonalGroup.getInstance(user, false);
		if (personal != null) {
			for (AdfConfiguredProperty entry : personal.getConfiguredProperties().values()) {
				_personal.put(entry.getRef() + "|" + entry.getName(), entry.getValue());
			}
		}
	}

	/**
	 * getRoleRefs
	 *
	 * @return the refs of the roles the user holds
	 */
	public List<String> getRoleRefs() {
		return Collections.unmodifiableList(_roleRefs);
	}

	/**
	 * hasRole
	 *
	 * @param ref a role's ref
	 * @return whether the user holds that role
	 */
	public boolean hasRole(String ref) {
		return _roleRefs.contains(ref);
	}

	/**
	 * @return the refs of the groups the user belongs to
	 */
	public List<String> getGroupRefs() {
		return Collections.unmodifiableList(_groupRefs);
	}

	/**
	 * @return the profile of the user's groups and roles, the Default role included
	 */
	public SecurityProfile getProfile() {
		List<String> refs = new ArrayList<String>(_groupRefs);
		refs.addAll(_roleRefs);
		refs.add(DefaultRole.getInstance().getRef());
		return SecurityProfile.getInstance(refs);
	}

	/**
	 * @return the objects of the definition the user may see; null when no group limits them
	 */
	public ObjectQuery getRowLevelSecurity(BusinessObjectDefinition bod) {
		return getProfile().getRowLevelSecurity(bod);
	}

	/**
	 * @return whether one of the user's groups or roles grants the permission on the definition
	 */
	public boolean isAllowed(BusinessObjectDefinition bod, Group.Permission permission) {
		return getProfile().isAllowed(bod, permission);
	}

	/**
	 * @return the user's value of the property: his personal one, else that of the first of his
	 *         groups and roles that sets one, else null
	 */
	public Object getValue(Configurable configurable, ConfigurableProperty property) {
		String key = configurable.getRef() + "|" + property.getName();
		if (_personal.containsKey(key)) {
			Object value = _personal.get(key);
			return value instanceof String ? property.toValue((String) value) : value;
		}
		for (Group group : getProfile().getGroups()) {
			Object value = group.getValue(configurable, property);
			if (value != null) {
				return value;
			}
		}
		return null;
	}

	/**
	 * Applies a personal value the user changed to this session.
	 */
	public void updatePersonalProperty(Configurable configurable, ConfigurableProperty property, Object value) {
		_personal.put(configurable.getRef() + "|" + property.getName(), value);
	}

	/**
	 * Drops a personal value from this session, so the groups' value applies again.
	 */
	public void clearPersonalProperty(String ref, ConfigurableProperty property) {
		_personal.remove(ref + "|" + property.getName());
	}

	/**
	 * Takes a group or role that no longer exists away from the user in this session.
	 */
	public void removeGroup(Group group) {
		(group.isRole() ? _roleRefs : _groupRefs).remove(group.getRef());
	}
}
