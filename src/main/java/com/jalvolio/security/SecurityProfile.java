package com.jalvolio.security;

import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.or.ObjectQuery;
import com.jalvolio.or.expression.Expression;
import com.jalvolio.report.ReportDefinition;
import com.jalvolio.ui.action.DataAction;
import com.jalvolio.ui.module.Module;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;
import java.util.concurrent.ConcurrentHashMap;

/**
 * What one combination of groups and roles grants together: the union of their modules,
 * permissions and data actions, and the row-level security their explicit queries allow. The
 * profiles are cached by combination and rebuilt when groups change.
 */
public class SecurityProfile
{
	private static final Map<String, SecurityProfile> s_profiles = new ConcurrentHashMap<String, SecurityProfile>();

	private final List<String> _refs;
	private volatile List<Group> _groups = Collections.emptyList();

	private SecurityProfile(Collection<String> refs)
	{
		_refs = new ArrayList<String>(refs);
	}

	/**
	 * @param refs the refs of the groups and roles
	 * @return the shared profile of the combination
	 */
	public static SecurityProfile getInstance(Collection<String> refs)
	{
		String key = String.join("\n", new TreeSet<String>(refs));
		SecurityProfile profile = s_profiles.get(key);
		if ( profile == null )
		{
			profile = new SecurityProfile(new TreeSet<String>(refs));
			profile.build();
			s_profiles.put(key, profile);
		}
		return profile;
	}

	/**
	 * Rebuilds every profile from the groups GroupManager now holds.
	 */
	public static void refreshAll()
	{
		for ( SecurityProfile profile : s_profiles.values() )
			profile.build();
	}

	/**
	 * Rebuilds the profiles that held the group, which GroupManager no longer has.
	 */
	public static void removeGroupFromProfiles(Group group)
	{
		for ( SecurityProfile profile : s_profiles.values() )
		{
			if ( profile._groups.contains(group) )
				profile.build();
		}
	}

	private void build()
	{
		List<Group> groups = new ArrayList<Group>();
		for ( String ref : _refs )
		{
			Group group = GroupManager.getInstance().getGroupOrRole(ref);
			if ( group != null )
				groups.add(group);
		}
		_groups = groups;
	}

	/**
	 * @return the groups and roles of the profile that GroupManager holds
	 */
	public List<Group> getGroups()
	{
		return Collections.unmodifiableList(_groups);
	}

	/**
	 * @return true when one of the groups grants the permission on the definition
	 */
	public boolean isAllowed(BusinessObjectDefinition bod, Group.Permission permission)
	{
		for ( Group group : _groups )
		{
			if ( group.getPermissions(bod).contains(permission) )
				return true;
		}
		return false;
	}

	/**
	 * @return the modules the groups grant, each once, in the order granted
	 */
	public List<Module> getModules()
	{
		List<Module> modules = new ArrayList<Module>();
		List<Class> classes = new ArrayList<Class>();
		for ( Group group : _groups )
		{
			for ( Module module : group.getModules() )
			{
				if ( !classes.contains(module.getClass()) )
				{
					classes.add(module.getClass());
					modules.add(module);
				}
			}
		}
		return modules;
	}

	/**
	 * @return the reports the groups grant, each once, in the order granted
	 */
	public List<ReportDefinition> getReports()
	{
		List<ReportDefinition> reports = new ArrayList<ReportDefinition>();
		List<String> refs = new ArrayList<String>();
		for ( Group group : _groups )
		{
			for ( ReportDefinition report : group.getReports() )
			{
				if ( !refs.contains(report.getRef()) )
				{
					refs.add(report.getRef());
					reports.add(report);
				}
			}
		}
		return reports;
	}

	/**
	 * @return the default module of the first group that names one, or null
	 */
	public Module getDefaultModule()
	{
		for ( Group group : _groups )
		{
			if ( group.getDefaultModule() != null )
				return group.getDefaultModule();
		}
		return null;
	}

	/**
	 * @return the data actions the groups grant on the definition
	 */
	public List<DataAction> getDataActions(BusinessObjectDefinition bod)
	{
		List<DataAction> actions = new ArrayList<DataAction>();
		for ( Group group : _groups )
		{
			for ( DataAction action : group.getDataActions() )
			{
				if ( action.getBusinessObjectDefinition() == bod )
					actions.add(action);
			}
		}
		return actions;
	}

	/**
	 * @return the objects of the definition the groups let their users see: null when no group
	 * 		limits them, one group's query, or a copy whose condition ORs those of several
	 */
	public ObjectQuery getRowLevelSecurity(BusinessObjectDefinition bod)
	{
		ObjectQuery result = null;
		Expression where = null;
		for ( Group group : _groups )
		{
			if ( !group.isRowLevelSecurityExplicit(bod) )
				continue;
			ObjectQuery query = group.getRowLevelSecurity(bod);
			if ( query.getWhere() == null )
				return query;
			where = where == null ? query.getWhere() : where.or(query.getWhere());
			result = result == null ? query : result;
		}
		if ( result == null || where == result.getWhere() )
			return result;
		ObjectQuery combined = result.copy();
		combined.setWhere(where);
		return combined;
	}
}
