package com.jalvolio.security;

import com.jalvolio.app.security.group.DefaultGroup;
import com.jalvolio.app.security.role.DefaultRole;
import com.jalvolio.exception.RMRuntimeException;
import com.jalvolio.i18n.Message;
import com.jalvolio.jdbc.ResultSet;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.metadata.MetadataManager;
import com.jalvolio.metadata.Type;
import com.jalvolio.model.metadata.AdfApplication;
import com.jalvolio.model.metadata.AdfGroup;
import com.jalvolio.model.metadata.AdfGroupHierarchy;
import com.jalvolio.or.ObjectQuery;
import com.jalvolio.or.Persistent;
import com.jalvolio.system.event.EventType;
import com.jalvolio.ui.app.Application;
import com.jalvolio.ui.servlet.SessionManager;
import com.jalvolio.util.JDBCUtil;
import com.jalvolio.xml.Element;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * The group manager maintains the collection of groups and roles and provides
 * lookup methods for applications to use.
 */
public class GroupManager {

	/**
	 * The shared instance is created on first use by getInstance and can be replaced with
	 * setInstance.
	 */
	private static GroupManager s_instance;
	private Long _appId = null;
	private List<Long> _groupIdList = null;
	private HashMap<String, Group> _groupsByRef = new HashMap<String, Group>();
	protected HashMap<String, Role> _rolesByRef = new HashMap<String, Role>();

	/**
	 * Empty constructor
	 */
	protected GroupManager() {
	}

	/**
	 * Get the global instance of GroupManager
	 * 
	 * @return Group manager
	 */
	public static synchronized GroupManager getInstance() {
		if (s_instance == null) {
			s_instance = new GroupManager();
		}
		return s_instance;
	}

	/**
	 * Set the group manager instance to use
	 * 
	 * @param instance
	 *            Group manager
	 */
	public static synchronized void setInstance(GroupManager instance) {
		s_instance = instance;
	}

	/**
	 * Get group by reference
	 * 
	 * @param ref
	 *            Group reference
	 * @return Group or null
	 */
	public synchronized Group getGroup(String ref) {
		Group group = _groupsByRef.get(ref);
		// The System group is created on first lookup by the ref "System" and registered then. A
		// null ref that is not mapped throws NullPointerException here.
		if (group == null && ref.equals("System")) {
			group = SystemGroup.getInstance();
			registerGroup(group);
		}
		return group;
	}

	/**
	 * Get role by reference
	 * 
	 * @param ref
	 *            Role reference
	 * @return Role or null
	 */
	public synchronized Role getRole(String ref) {
		return _rolesByRef.get(ref);
	}

	/**
	 * Reload groups and roles
	 * 
	 * @param reloadGroups
	 *            TRUE to reload group metadata (re-query the database)
	 * @param reloadRoles
	 *            TRUE to reload roles metadata (re-query the database)
	 * @param reloadSystemGroup
	 *            TRUE to reload the system group
	 * @param reloadCurrentUsersPersonalGroup
	 *            TRUE to reload the current users personal group
	 * @param queryForNewGroups
	 *            TRUE to query for newly defined groups added by other clients
	 *            (requires group hierarchy to be current)
	 * @param queryForNewRoles
	 *            TRUE to query for newly defined roles added by other clients
	 *            (requires role hierarchy to be current)
	 */
	public synchronized void reload(boolean reloadGroups, boolean reloadRoles,
			boolean reloadSystemGroup, boolean reloadCurrentUsersPersonalGroup,
			boolean queryForNewGroups, boolean queryForNewRoles) {
		reload(reloadGroups, reloadRoles, reloadSystemGroup,
				reloadCurrentUsersPersonalGroup, queryForNewGroups,
				queryForNewRoles, true);
	}

	/**
	 * Reload groups and roles
	 * 
	 * @param reloadGroups
	 *            TRUE to reload group metadata (re-query the database)
	 * @param reloadRoles
	 *            TRUE to reload roles metadata (re-query the database)
	 * @param reloadSystemGroup
	 *            TRUE to reload the system group
	 * @param reloadCurrentUsersPersonalGroup
	 *            TRUE to reload the current users personal group
	 * @param queryForNewGroups
	 *            TRUE to query for newly defined groups added by other clients
	 *            (requires group hierarchy to be current)
	 * @param queryForNewRoles
	 *            TRUE to query for newly defined roles added by other clients
	 *            (requires role hierarchy to be current)
	 * @param notify
	 *            TRUE to notify all other clients of this reload with the event
	 *            system
	 */
	public synchronized void reload(boolean reloadGroups, boolean reloadRoles,
			boolean reloadSystemGroup, boolean reloadCurrentUsersPersonalGroup,
			boolean queryForNewGroups, boolean queryForNewRoles, boolean notify) {

		// This is cleared first so the next getGroupIdList call queries the ids again after groups
		// or roles change.
		_groupIdList = null;

		// get special groups/roles
		DefaultRole defaultRole = DefaultRole.getInstance();
		SystemGroup systemGroup = SystemGroup.getInstance();

		// reload roles
		if (reloadRoles) {
			// The default role is reloaded ahead of the groups. The role loop below skips it, so
			// it is reloaded only once per call.
			defaultRole.reload(false);
		}

		// reload groups
		if (reloadGroups) {
			for (Group group : _groupsByRef.values()) {
				// The System group is skipped here. It is reloaded only when reloadSystemGroup is
				// set, after new groups and roles are registered.
				if (group != systemGroup) {
					group.reload(false);
				}
			}
		}

		// New groups are registered after the existing ones reload, so the groups added here are
		// not reloaded a second time in this call.
		if (queryForNewGroups) {
			queryForNewGroups();
		}

		// reload roles
		if (reloadRoles) {
			for (Role role : _rolesByRef.values()) {
				if (role != defaultRole) {
					role.reload(false);
				}
			}
		}

		if (queryForNewRoles) {
			queryForNewRoles();
		}

		// reload System Group
		if (reloadSystemGroup) {
			systemGroup.reload(false);
		}

		// reload current user's personal group
		if (reloadCurrentUsersPersonalGroup) {
			PersonalGroup.getInstance().reload(false);
		}

		// Profiles are refreshed once, after every requested reload, whatever flags were passed.
		SecurityProfile.refreshAll();

		// The broadcast comes last, so other clients are told only after this one has finished. A
		// handler that reacts to this event should pass false, or each client would broadcast
		// again.
		if (notify) {
			EventType.RELOAD_ROLES_AND_GROUPS.broadcast();
		}
	}

	/**
	 * Reload a single group
	 * 
	 * @param adfGroup
	 *            ADF Group to reload
	 */
	public void reload(AdfGroup adfGroup) {
		// Groups are searched before roles, so a ref used by both resolves to the group.
		Group group = getGroupOrRole(adfGroup.getRef());

		// Need to load entire hierarchy if group not found
		if (group == null) {
			if (adfGroup.isRole()) {
				queryForNewRoles();
			} else {
				queryForNewGroups();
			}
		} else {
			group.reload(true);
		}
	}

	/**
	 * Query for newly defined groups added by other clients (requires group
	 * hierarchy to be current)
	 */
	private void queryForNewGroups() {
		AdfApplication adfApp = AdfApplication.getInstance();
		for (AdfGroupHierarchy groupHierarchy : adfApp.getGroupHierarchies()) {
			if (!groupHierarchy.isRoleHierarchy()) {
				AdfGroup rootGroup = groupHierarchy.getRootGroup();
				// Only direct children of the root are visited. Logically deleted entries are
				// skipped, and refs already registered are left untouched.
				for (AdfGroup adfGroup : rootGroup.getChildren()) {
					if (adfGroup.isLogicallyDeleted() == false) {
						Group group = getGroup(adfGroup.getRef());
						if (group == null) {
							registerGroup(new Group(adfGroup));
						}
					}
				}
			}
		}
	}

	/**
	 * Query for newly defined roles added by other clients (requires role
	 * hierarchy to be current)
	 */
	private void queryForNewRoles() {
		AdfApplication adfApp = AdfApplication.getInstance();
		for (AdfGroupHierarchy groupHierarchy : adfApp.getGroupHierarchies()) {
			if (groupHierarchy.isRoleHierarchy()) {
				AdfGroup rootGroup = groupHierarchy.getRootGroup();
				for (AdfGroup adfRole : rootGroup.getChildren()) {
					if (adfRole.isLogicallyDeleted() == false) {
						Role role = getRole(adfRole.getRef());
						if (role == null) {
							// Roles also go through registerGroup, which files them in the role
							// map by type.
							registerGroup(new Role(adfRole));
						}
					}
				}
			}
		}
	}

	/**
	 * Register a group/role with the system
	 * 
	 * @param group
	 *            Newly created group or role
	 */
	public synchronized void registerGroup(Group group) {
		// Initialize new group's security
		if (!(group instanceof SystemGroup)) {
			MetadataManager metadataMgr = MetadataManager.getInstance();
			for (Type type : metadataMgr.getTypes()) {
				if (type instanceof BusinessObjectDefinition) {
					BusinessObjectDefinition<? extends Persistent> bod = (BusinessObjectDefinition) type;
					if (!group.isRowLevelSecurityDefinedFor(bod)) {
						ObjectQuery<? extends Persistent> selectAll = bod
								.select();
						selectAll.setName(Message.ALL_OBJECTS.args(bod
								.getPlural()));
						group.setRowLevelSecurity(selectAll, false);
					}
				}
			}
		}

		// Registering under a ref that already exists replaces the earlier entry in that map.
		if (group instanceof Role) {
			_rolesByRef.put(group.getRef(), (Role) group);
		} else {
			_groupsByRef.put(group.getRef(), group);
		}
		_groupIdList = null;
	}

	/**
	 * Get the list of groups. Includes the System Group.
	 * 
	 * @return Group list
	 */
	public synchronized List<Group> getGroups() {
		List<Group> groups = new ArrayList<Group>(_groupsByRef.values());
		// The System group may not be in the map until getGroup("System") runs, so it is added
		// here to keep it always present. Sorting uses the groups' natural order.
		if (!groups.contains(SystemGroup.getInstance())) {
			groups.add(SystemGroup.getInstance());
		}
		Collections.sort(groups);
		return groups;
	}

	/**
	 * Get the list of roles.
	 * 
	 * @return Role list
	 */
	public synchronized List<Role> getRoles() {
		List<Role> roles = new ArrayList<Role>(_rolesByRef.values());
		Collections.sort(roles);
		return roles;
	}

	/**
	 * Get the list of viewable groups or roles
	 * 
	 * @param groupType
	 *            Group or role
	 * @return Allowed groups
	 */
	public List<Group> getAllowedGroups(Group.GroupType groupType) {
		switch (groupType) {
		case GROUP:
			// The group view holds the Default group and regular groups; the role view holds the
			// Default role and regular roles. The System group is in neither.
			return getAllowedGroups(true, false, true, false, false);
		case ROLE:
			return getAllowedGroups(false, true, false, true, false);
		}
		// This is reached only for a GroupType other than GROUP or ROLE.
		throw new RMRuntimeException();
	}

	/**
	 * Get flat list of groups for Application Administration roles
	 * 
	 * @param includeGroups
	 *            TRUE to include the list of groups
	 * @param includeRoles
	 *            TRUE to include the list of Roles
	 * @param includeDefaultGroup
	 *            TRUE to include the Default group in the list
	 * @param includeDefaultRole
	 *            TRUE to include the Default role in the list
	 * @param includeSystemGroup
	 *            TRUE to include the System Group in the list
	 * @return Allowed groups
	 */
	public List<Group> getAllowedGroups(boolean includeGroups,
			boolean includeRoles, boolean includeDefaultGroup,
			boolean includeDefaultRole, boolean includeSystemGroup) {
		List<Group> allowedGroups = new ArrayList<Group>();

		if (includeDefaultGroup) {
			allowedGroups.add(DefaultGroup.getInstance());
		}

		if (includeGroups) {
			List<Group> groups = getGroups();
			for (Group group : groups) {
				// The Default and System groups are added separately by their own flags. Entries
				// named "unit-test" in any case, and non-viewable ones, are never listed.
				if (!(group instanceof DefaultGroup)
						&& !(group instanceof SystemGroup)
						&& !group.getName().equalsIgnoreCase("unit-test")
						&& group.isViewable()) {
					allowedGroups.add(group);
				}
			}
		}

		if (includeSystemGroup) {
			allowedGroups.add(SystemGroup.getInstance());
		}

		if (includeDefaultRole) {
			allowedGroups.add(DefaultRole.getInstance());
		}

		if (includeRoles) {
			List<Role> roles = getRoles();
			for (Role role : roles) {
				if (!(role instanceof DefaultRole)
						&& !role.getName().equalsIgnoreCase("unit-test")
						&& role.isViewable()) {
					allowedGroups.add(role);
				}
			}
		}

		// Sorting after all additions places the Default entries and the System group by natural
		// order, not at the front.
		Collections.sort(allowedGroups);
		return allowedGroups;
	}

	/**
	 * Remove group from system
	 * 
	 * @param adfGroup
	 *            Group to remove
	 */
	public synchronized void removeGroup(AdfGroup adfGroup) {
		removeGroup(adfGroup.getRef(), true);
	}

	/**
	 * Remove group from system
	 * 
	 * @param groupRef
	 *            Reference value for group to remove
	 * @param notify
	 *            TRUE if other clients should be notified of this group removal
	 */
	public synchronized void removeGroup(String groupRef, boolean notify) {
		_groupIdList = null;

		Group group = null;
		// Roles are checked before groups, so a ref present in both maps removes only the role. An
		// unknown ref returns without a broadcast.
		if (_rolesByRef.containsKey(groupRef)) {
			group = _rolesByRef.remove(groupRef);
		} else if (_groupsByRef.containsKey(groupRef)) {
			group = _groupsByRef.remove(groupRef);
		} else {
			return;
		}

		if (group != null) {
			// The group is dropped from every cached profile and from the security manager of each
			// live session. Sessions without a security manager are skipped.
			SecurityProfile.removeGroupFromProfiles(group);
			for (Application app : SessionManager.getInstance()
					.getApplicationInstances()) {
				if (app.getSecurityManager() != null) {
					app.getSecurityManager().removeGroup(group);
				}
			}
		}

		// Pass false when applying a removal that was received from another client.
		if (notify) {
			EventType.REMOVE_GROUP.broadcast(groupRef);
		}
	}

	/**
	 * Get the list of base groups. Always includes the System Group.
	 * 
	 * @return List of base groups
	 */
	public synchronized Collection<Group> getBaseGroups() {
		ArrayList<Group> baseGroups = new ArrayList<Group>();
		for (Group group : _groupsByRef.values()) {
			if (group.isBase()) {
				baseGroups.add(group);
			}
		}
		// The System group is always included even if it is not base or was never registered.
		// Unlike getGroups, the result is not sorted.
		if (!baseGroups.contains(SystemGroup.getInstance())) {
			baseGroups.add(SystemGroup.getInstance());
		}
		return baseGroups;
	}

	/**
	 * Get the list of base roles.
	 * 
	 * @return List of base roles
	 */
	public synchronized Collection<Role> getBaseRoles() {
		ArrayList<Role> baseRoles = new ArrayList<Role>();
		for (Role role : _rolesByRef.values()) {
			if (role.isBase()) {
				baseRoles.add(role);
			}
		}
		return baseRoles;
	}

	/**
	 * Get the root group for this application instance
	 * 
	 * @return Root group
	 */
	public AdfGroup getGroupRoot() {
		AdfApplication adfApp = AdfApplication.getInstance();
		for (AdfGroupHierarchy groupHierarchy : adfApp.getGroupHierarchies()) {
			if (!groupHierarchy.isRoleHierarchy()) {
				return groupHierarchy.getRootGroup();
			}
		}
		// Only the first non-role hierarchy is used. This is thrown when the application has none.
		throw new RMRuntimeException("Unable to locate group parent!");
	}

	/**
	 * Get the root role for this application instance
	 * 
	 * @return Root role
	 */
	public AdfGroup getRoleRoot() {
		AdfApplication adfApp = AdfApplication.getInstance();
		for (AdfGroupHierarchy groupHierarchy : adfApp.getGroupHierarchies()) {
			if (groupHierarchy.isRoleHierarchy()) {
				return groupHierarchy.getRootGroup();
			}
		}
		throw new RMRuntimeException("Unable to locate role parent!");
	}

	/**
	 * Get a list of all the group/role ids for this application instance
	 * 
	 * @return Group Id list
	 */
	public synchronized List<Long> getGroupIdList() {
		// The list is cached until a reload, registration or removal clears it. It holds the
		// direct children of every hierarchy root of this application, not the roots themselves,
		// plus the System group id if that row exists.
		if (_groupIdList == null) {
			_groupIdList = new ArrayList<Long>();
			long appId = getApplicationId();
			ResultSet rootGroupIds = JDBCUtil
					.executeQuery("SELECT ROOT_GROUP_ID FROM ADF_GROUP_HIERARCHY WHERE APPLICATION_ID = "
							+ appId);
			int numRootGroupIds = rootGroupIds.getRowCount();
			for (int i = 0; i < numRootGroupIds; i++) {
				_groupIdList.addAll(getGroupIdList(rootGroupIds.getRow(i)
						.getLong(0)));
			}

			// Add the System group to the list
			ResultSet rs = JDBCUtil
					.executeQuery("select group_id from adf_group where ref = 'System'");
			if (rs.getRowCount() > 0) {
				_groupIdList.add(rs.getRow(0).getLong(0));
			}
		}
		return _groupIdList;
	}

	/**
	 * Get a list of all the group/role ids for this application instance in a
	 * string format
	 * 
	 * @return Group Id list
	 */
	public String getGroupIdString() {
		// For ids 3, 7 and 12 this gives "3, 7, 12". An empty list gives "". The ids come from the
		// global instance, not necessarily this object.
		StringBuffer sb = new StringBuffer();
		Iterator<Long> i = getInstance().getGroupIdList().iterator();
		while (i.hasNext()) {
			if (sb.length() > 0) {
				sb.append(", ");
			}
			sb.append(i.next());
		}
		return sb.toString();
	}

	/**
	 * Get a list of group ids of the direct, non-deleted children of a parent
	 * group
	 * 
	 * @param parentGroupId
	 *            Id of parent group
	 * @return List of the ids of the child groups of the parent group
	 */
	private static List<Long> getGroupIdList(long parentGroupId) {
		List<Long> groupIdList = new ArrayList<Long>();
		ResultSet childGroups = JDBCUtil
				.executeQuery("SELECT GROUP_ID FROM ADF_GROUP WHERE PARENT_GROUP_ID = "
						+ parentGroupId + " AND RECORD_STATE = 0");
		int numChildren = childGroups.getRowCount();
		for (int i = 0; i < numChildren; i++) {
			groupIdList.add(childGroups.getRow(i).getLong(0));
		}
		return groupIdList;
	}

	/**
	 * Get the application id for this application instance
	 * 
	 * @return Application id
	 */
	private long getApplicationId() {
		// The id is resolved once per manager. If no application row named Application.NAME
		// exists, one is created and its id kept.
		if (_appId == null) {
			ResultSet adfAppResult = JDBCUtil
					.executeQuery("SELECT APPLICATION_ID FROM ADF_APPLICATION WHERE NAME = '"
							+ Application.NAME + "'");
			if (adfAppResult.getRowCount() == 0) {
				_appId = AdfApplication.createAdfApplication(Application.NAME);
			} else {
				_appId = adfAppResult.getRow(0).getLong(0);
			}
		}
		return _appId;
	}

	/**
	 * This looks up the child named 'Default' under the root of this application's 'Roles'
	 * hierarchy. It returns 0 when no such hierarchy exists.
	 */
	public int getDefaultRoleId() {
		long appId = getApplicationId();
		ResultSet rootGroupIds = JDBCUtil
				.executeQuery("SELECT ROOT_GROUP_ID FROM ADF_GROUP_HIERARCHY WHERE APPLICATION_ID = "
						+ appId + " AND NAME = 'Roles'");
		if (rootGroupIds.getRowCount() != 0) {
			int rootRoleId = rootGroupIds.getRow(0).getInt(0);
			return JDBCUtil.executeQuery(
					"SELECT GROUP_ID FROM ADF_GROUP WHERE PARENT_GROUP_ID = "
							+ rootRoleId + " AND NAME = 'Default'")
					.getRow(0).getInt(0);
		} else {
			return 0;
		}

	}

	/**
	 * The refs are returned in map order, unsorted.
	 */
	public synchronized Collection<String> getRoleRefs() {
		Collection<String> roleRef = new ArrayList<String>();
		for (Role appRole : _rolesByRef.values()) {
			roleRef.add(appRole.getRef());
		}
		return roleRef;
	}

	/**
	 * Get the list of groups and roles
	 * 
	 * @return Group and roles
	 */
	public List<Group> getGroupsAndRoles() {
		// Groups, including the System group, come first and roles second; each part is sorted on
		// its own.
		List<Group> groupsAndRoles = new ArrayList<Group>();
		groupsAndRoles.addAll(getGroups());
		groupsAndRoles.addAll(getRoles());
		return groupsAndRoles;
	}

	/**
	 * Get group or role by id
	 * 
	 * @param groupId
	 *            Id of group or role to get
	 * @return Group or role
	 */
	public Persistent getGroupById(long groupId) {
		for (Group group : getGroupsAndRoles()) {
			// Groups are scanned before roles. An unknown id throws instead of returning null.
			if (group.getId().longValue() == groupId) {
				return group;
			}
		}
		throw new RMRuntimeException();
	}

	/**
	 * Get group or role by reference value
	 * 
	 * @param ref
	 *            Reference to group or role
	 * @return Group or role
	 */
	public Group getGroupOrRole(String ref) {
		Group group = getGroup(ref);
		if (group == null) {
			group = getRole(ref);
		}
		return group;
	}

	/**
	 * Export list of groups and roles
	 * 
	 * @return Root element
	 */
	public Element export() {
		Element root = new Element("groups");
		for (Group group : getInstance().getGroupsAndRoles()) {
			// The System group is left out of the export.
			if (group instanceof SystemGroup) {
				continue;
			}
			root.addChild(group.export(false));
		}
		return root;
	}
}
