package com.jalvolio.security;

import com.jalvolio.config.Configurable;
import com.jalvolio.config.ConfigurableProperty;
import com.jalvolio.config.component.ImplementationProperty;
import com.jalvolio.exception.RMRuntimeException;
import com.jalvolio.i18n.Message;
import com.jalvolio.log.Logger;
import com.jalvolio.metadata.Attribute;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.metadata.MetadataManager;
import com.jalvolio.model.metadata.AdfConfiguredProperty;
import com.jalvolio.model.metadata.AdfGroup;
import com.jalvolio.or.ObjectList;
import com.jalvolio.or.ObjectQuery;
import com.jalvolio.or.PersistenceException;
import com.jalvolio.or.PersistenceService;
import com.jalvolio.or.Persistent;
import com.jalvolio.report.ReportDefinition;
import com.jalvolio.or.expression.Expression;
import com.jalvolio.or.expression.InvalidExpressionException;
import com.jalvolio.ui.action.DataAction;
import com.jalvolio.ui.module.Module;
import com.jalvolio.xml.Element;

import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * A group of users, or a role: the in-memory form of an ADF_GROUP row with its configured
 * properties, plus the grants (modules, permissions on business objects, data actions, queries,
 * row-level security) that code-defined groups and roles make in their constructors.
 */
public class Group extends Persistent implements Comparable<Group>
{
	private static final long serialVersionUID = 1L;

	private static final Logger s_log = Logger.getLogger(Group.class.getName());

	public static final BusinessObjectDefinition<Group> DEFINITION = (BusinessObjectDefinition)
			MetadataManager.getInstance().getType(Group.class.getName());

	public static final Attribute ID = DEFINITION.getAttribute("id");
	public static final Attribute NAME = DEFINITION.getAttribute("name");
	public static final Attribute REF = DEFINITION.getAttribute("ref");

	/** the two kinds of group the administration screens show */
	public enum GroupType
	{
		GROUP, ROLE
	}

	/** what a group may do with the objects of a business object definition */
	public enum Permission
	{
		CREATE, READ, UPDATE, DELETE;

		/**
		 * @return the property of a definition that sets the permission for a group
		 */
		public ConfigurableProperty getProperty()
		{
			return new ConfigurableProperty(name().toLowerCase(), new Message(name().charAt(0) + name().substring(1).toLowerCase()), Boolean.FALSE);
		}
	}

	/**
	 * A group's row-level security for a definition, set on the definition: the XML of the
	 * condition its users' objects must meet, or "" for every object.
	 */
	public static final ConfigurableProperty ROW_LEVEL_SECURITY = new ConfigurableProperty("rowLevelSecurity", new Message("Row-Level Security"), null);

	private final boolean _base;
	private boolean _personal;
	private boolean _rowLevelSecurityInferred;
	/** the configured properties by ref and name */
	private Map<String, AdfConfiguredProperty> _entries = new LinkedHashMap<String, AdfConfiguredProperty>();
	private PendingChanges _pending = new PendingChanges();

	private final List<Module> _modules = new ArrayList<Module>();
	private final List<ReportDefinition> _reports = new ArrayList<ReportDefinition>();
	private Module _defaultModule;
	private final Map<String, Set<Permission>> _permissions = new HashMap<String, Set<Permission>>();
	private final List<DataAction> _dataActions = new ArrayList<DataAction>();
	/** the data actions the group made, compiled from their stored implementations */
	private List<DataAction> _customDataActions = new ArrayList<DataAction>();
	private final List<ObjectQuery> _baseQueries = new ArrayList<ObjectQuery>();
	private final Map<String, ObjectQuery> _rowLevelSecurity = new HashMap<String, ObjectQuery>();
	private final Set<String> _explicitRowLevelSecurity = new HashSet<String>();
	/** the row-level security of the stored configuration, by class name */
	private Map<String, ObjectQuery> _configuredRowLevelSecurity = new HashMap<String, ObjectQuery>();

	/**
	 * A group made by an administrator, as stored.
	 */
	public Group(AdfGroup adfGroup)
	{
		this(adfGroup.getName(), adfGroup.getRef(), false);
		reloadFrom(adfGroup);
	}

	/**
	 * @param base true for a group the code defines
	 */
	protected Group(String name, String ref, boolean base)
	{
		setValue(NAME, name, false);
		setValue(REF, ref, false);
		_base = base;
	}

	@Override
	public BusinessObjectDefinition<? extends Persistent> getDefinition()
	{
		return DEFINITION;
	}

	public String getRef()
	{
		return (String)getValue(REF, false);
	}

	public String getName()
	{
		return (String)getValue(NAME, false);
	}

	public Long getId()
	{
		return (Long)getValue(ID, false);
	}

	public void setId(Long id)
	{
		setValue(ID, id, false);
	}

	public boolean isBase()
	{
		return _base;
	}

	/**
	 * @return false for a personal group, which the administration screens do not list
	 */
	public boolean isViewable()
	{
		return !_personal;
	}

	/**
	 * @return true for the group every user of an account belongs to
	 */
	public boolean isDefault()
	{
		return false;
	}

	public boolean isRole()
	{
		return false;
	}

	/**
	 * @return "Group" or "Role"
	 */
	public String getTypeName()
	{
		return isRole() ? "Role" : "Group";
	}

	public boolean isPersonal()
	{
		return _personal;
	}

	public void setPersonal(boolean personal)
	{
		_personal = personal;
	}

	public boolean isRowLevelSecurityInferred()
	{
		return _rowLevelSecurityInferred;
	}

	public void setRowLevelSecurityInferred(boolean inferred)
	{
		_rowLevelSecurityInferred = inferred;
	}

	/**
	 * Takes the id and the configured properties of the row; uncommitted changes are dropped.
	 */
	public void reloadFrom(AdfGroup adfGroup)
	{
		setId(adfGroup.getId());
		_rowLevelSecurityInferred = adfGroup.isRowLevelSecurityInferred();
		Map<String, AdfConfiguredProperty> entries = new LinkedHashMap<String, AdfConfiguredProperty>();
		for ( AdfConfiguredProperty entry : adfGroup.getConfiguredProperties() )
			entries.put(key(entry.getRef(), entry.getName()), entry);
		_entries = entries;
		_pending = new PendingChanges();
		applyConfiguredRowLevelSecurity();
		applyCustomDataActions();
	}

	/**
	 * Makes the stored ROW_LEVEL_SECURITY values the group's row-level security: the definition's
	 * code-given query (else all its objects) with the stored condition added.
	 */
	private void applyConfiguredRowLevelSecurity()
	{
		Map<String, ObjectQuery> queries = new HashMap<String, ObjectQuery>();
		for ( AdfConfiguredProperty entry : _entries.values() )
		{
			if ( !entry.getName().equals(ROW_LEVEL_SECURITY.getName()) || !"businessObject".equals(entry.getComponentType()) )
				continue;
			BusinessObjectDefinition bod = (BusinessObjectDefinition)MetadataManager.getInstance().getType(entry.getRef());
			ObjectQuery query = _rowLevelSecurity.containsKey(bod.getClassName()) ? _rowLevelSecurity.get(bod.getClassName()) : bod.select();
			String condition = entry.getValue() == null ? "" : entry.getValue();
			try
			{
				queries.put(bod.getClassName(), condition.isEmpty() ? bod.select() : query.and(Expression.fromXML(bod, condition)));
			}
			catch (InvalidExpressionException e)
			{
				throw new RMRuntimeException(e);
			}
		}
		_configuredRowLevelSecurity = queries;
	}

	/**
	 * Grants the data actions the group made (the stored implementations of data actions that are
	 * not base ones): each is compiled, and the action it gives takes the stored ref. One that
	 * does not compile is left out.
	 */
	private void applyCustomDataActions()
	{
		List<DataAction> actions = new ArrayList<DataAction>();
		for ( AdfConfiguredProperty entry : _entries.values() )
		{
			if ( entry.isUpdate() || !"dataAction".equals(entry.getComponentType()) || !entry.getName().equals(DataAction.IMPLEMENTATION.getName())
					|| entry.getValue() == null )
				continue;
			try
			{
				Object action = ImplementationProperty.newInstance(entry.getValue());
				if ( action instanceof DataAction )
				{
					((DataAction)action).setRef(entry.getRef());
					actions.add((DataAction)action);
				}
			}
			catch (Throwable t)
			{
				s_log.warn("The data action " + entry.getRef() + " of the group " + getRef() + " does not compile: " + t);
			}
		}
		_customDataActions = actions;
	}

	/**
	 * Reads the stored row again, when there is one, with the name an administrator gave a group
	 * the code does not define.
	 *
	 * @param refreshSecurityProfiles true to rebuild the security profiles afterwards
	 */
	public void reload(boolean refreshSecurityProfiles)
	{
		AdfGroup adfGroup = findAdfGroup();
		if ( adfGroup != null )
		{
			reloadFrom(adfGroup);
			if ( !_base && !_personal )
				setValue(NAME, adfGroup.getName(), false);
		}
		if ( refreshSecurityProfiles )
			SecurityProfile.refreshAll();
	}

	/**
	 * @return the stored row, created (under the root of groups or of roles) when missing
	 */
	public AdfGroup getAdfGroup()
	{
		AdfGroup adfGroup = findAdfGroup();
		if ( adfGroup == null )
		{
			adfGroup = AdfGroup.DEFINITION.newInstance();
			adfGroup.setName(getName());
			adfGroup.setRef(getRef());
			adfGroup.setParentGroup(getParentAdfGroup());
			adfGroup.setRowLevelSecurityInferred(_rowLevelSecurityInferred);
			adfGroup.setPersonal(_personal);
			adfGroup.commit();
			setId(adfGroup.getId());
		}
		return adfGroup;
	}

	/**
	 * @return the root group this group's row goes under; none for a personal group
	 */
	protected AdfGroup getParentAdfGroup()
	{
		if ( _personal )
			return null;
		return isRole() ? GroupManager.getInstance().getRoleRoot() : GroupManager.getInstance().getGroupRoot();
	}

	/**
	 * @return the row of this id, else of this ref; null when none is stored
	 */
	private AdfGroup findAdfGroup()
	{
		ObjectQuery<AdfGroup> query = AdfGroup.select().where(getId() != null ? AdfGroup.ID.isEqualTo(getId()) : AdfGroup.REF.isEqualTo(getRef()));
		query.setNotCacheable();
		ObjectList<AdfGroup> groups = query.execute();
		return groups.isEmpty() ? null : groups.get(0);
	}

	private static String key(String ref, String name)
	{
		return ref + "|" + name;
	}

	/**
	 * @return this group's value of the property of the component, or null when it sets none
	 */
	public Object getValue(Configurable configurable, ConfigurableProperty property)
	{
		AdfConfiguredProperty entry = _entries.get(key(configurable.getRef(), property.getName()));
		return entry == null ? null : property.toValue(entry.getValue());
	}

	/**
	 * @return the entries this group sets, keyed "ref|name"
	 */
	public Map<String, AdfConfiguredProperty> getConfiguredProperties()
	{
		return Collections.unmodifiableMap(_entries);
	}

	/**
	 * Sets this group's value of the property of the component; commit stores it.
	 *
	 * @return true when the group had no value for it before (a new entry)
	 */
	public boolean setValue(Configurable configurable, ConfigurableProperty property, Object value)
	{
		String key = key(configurable.getRef(), property.getName());
		AdfConfiguredProperty entry = _entries.get(key);
		boolean insert = entry == null;
		if ( insert )
		{
			entry = AdfConfiguredProperty.DEFINITION.newInstance();
			entry.setComponentType(configurable.getComponentType());
			entry.setRef(configurable.getRef());
			entry.setName(property.getName());
			entry.setUpdate(configurable.isBase());
			_entries.put(key, entry);
		}
		entry.setValue(property.toString(value));
		_pending.add(entry);
		return insert;
	}

	/**
	 * Removes this group's value of the property of the component ref; commit deletes it.
	 *
	 * @param insert true when the value was only just set (not yet stored)
	 */
	public void unsetValue(String ref, ConfigurableProperty property, boolean insert)
	{
		AdfConfiguredProperty entry = _entries.remove(key(ref, property.getName()));
		if ( entry != null )
			_pending.remove(entry);
	}

	/**
	 * Stores the changes made since the last commit and rebuilds the security profiles.
	 */
	@Override
	public void commit()
	{
		commit(true);
	}

	/**
	 * Stores the changes made since the last commit in the group's row.
	 *
	 * @param refreshSecurityProfiles true to rebuild the security profiles afterwards
	 * @return the changes that were stored
	 */
	public PendingChanges commit(boolean refreshSecurityProfiles)
	{
		PendingChanges changes = _pending;
		AdfGroup adfGroup = getAdfGroup();
		PersistenceService ps = PersistenceService.getInstance();
		try
		{
			for ( AdfConfiguredProperty entry : changes.getSaves() )
			{
				entry.setGroup(adfGroup);
				ps.saveOrUpdate(entry);
			}
			for ( AdfConfiguredProperty entry : changes.getDeletes() )
				ps.delete(entry, true);
			ps.commit();
		}
		catch (PersistenceException e)
		{
			throw new RMRuntimeException(e);
		}
		_pending = new PendingChanges();
		applyConfiguredRowLevelSecurity();
		applyCustomDataActions();
		if ( refreshSecurityProfiles )
			SecurityProfile.refreshAll();
		return changes;
	}

	public void grantModule(Module module)
	{
		_modules.add(module);
	}

	public List<Module> getModules()
	{
		return Collections.unmodifiableList(_modules);
	}

	/**
	 * Lets the group's users run the report.
	 */
	public void grantReport(ReportDefinition report)
	{
		_reports.add(report);
	}

	public List<ReportDefinition> getReports()
	{
		return Collections.unmodifiableList(_reports);
	}

	/**
	 * @param module the module the group's users see first
	 */
	public void setDefaultModule(Module module)
	{
		_defaultModule = module;
	}

	public Module getDefaultModule()
	{
		return _defaultModule;
	}

	private void grant(BusinessObjectDefinition bod, Permission... permissions)
	{
		Set<Permission> granted = _permissions.get(bod.getClassName());
		if ( granted == null )
			_permissions.put(bod.getClassName(), granted = EnumSet.noneOf(Permission.class));
		Collections.addAll(granted, permissions);
	}

	/**
	 * Grants create, read, update and delete.
	 */
	public void grantCRUD(BusinessObjectDefinition bod)
	{
		grant(bod, Permission.values());
	}

	public void grantRead(BusinessObjectDefinition bod)
	{
		grant(bod, Permission.READ);
	}

	public void grantReadUpdate(BusinessObjectDefinition bod)
	{
		grant(bod, Permission.READ, Permission.UPDATE);
	}

	/**
	 * @return what the group may do with the objects of the definition: what the code grants,
	 * 		changed by the permissions stored on the definition
	 */
	public Set<Permission> getPermissions(BusinessObjectDefinition bod)
	{
		Set<Permission> granted = _permissions.get(bod.getClassName());
		Set<Permission> permissions = granted == null ? EnumSet.noneOf(Permission.class) : EnumSet.copyOf(granted);
		for ( Permission permission : Permission.values() )
		{
			Object value = getValue(bod, permission.getProperty());
			if ( Boolean.TRUE.equals(value) )
				permissions.add(permission);
			else if ( Boolean.FALSE.equals(value) )
				permissions.remove(permission);
		}
		return permissions;
	}

	public void grantDataAction(DataAction action)
	{
		_dataActions.add(action);
	}

	/**
	 * @return the data actions granted in code and those the group made
	 */
	public List<DataAction> getDataActions()
	{
		List<DataAction> actions = new ArrayList<DataAction>(_dataActions);
		actions.addAll(_customDataActions);
		return Collections.unmodifiableList(actions);
	}

	/**
	 * @return the data actions the group made, compiled from their stored implementations
	 */
	public List<DataAction> getCustomDataActions()
	{
		return Collections.unmodifiableList(_customDataActions);
	}

	/**
	 * Adds a query the group's users may choose in the tables of its definition.
	 */
	public void addBaseQuery(ObjectQuery query)
	{
		_baseQueries.add(query);
	}

	public List<ObjectQuery> getBaseQueries()
	{
		return Collections.unmodifiableList(_baseQueries);
	}

	/**
	 * @return true when the group has a row-level security query for the definition
	 */
	public boolean isRowLevelSecurityDefinedFor(BusinessObjectDefinition bod)
	{
		return _rowLevelSecurity.containsKey(bod.getClassName()) || _configuredRowLevelSecurity.containsKey(bod.getClassName());
	}

	/**
	 * Limits the objects of the query's definition the group's users see to those of the query.
	 */
	public void setRowLevelSecurity(ObjectQuery query)
	{
		setRowLevelSecurity(query, true);
	}

	/**
	 * @param explicit false for the default every group gets (all objects), which does not limit
	 * 		what other groups of a user grant
	 */
	public void setRowLevelSecurity(ObjectQuery query, boolean explicit)
	{
		String className = query.getFrom().getClassName();
		_rowLevelSecurity.put(className, query);
		if ( explicit )
			_explicitRowLevelSecurity.add(className);
		else
			_explicitRowLevelSecurity.remove(className);
	}

	/**
	 * @return the group's query for the definition, or null
	 */
	public ObjectQuery getRowLevelSecurity(BusinessObjectDefinition bod)
	{
		ObjectQuery configured = _configuredRowLevelSecurity.get(bod.getClassName());
		return configured != null ? configured : _rowLevelSecurity.get(bod.getClassName());
	}

	/**
	 * @return the query the code gives the group for the definition, without the stored condition
	 */
	public ObjectQuery getBaseRowLevelSecurity(BusinessObjectDefinition bod)
	{
		return _rowLevelSecurity.get(bod.getClassName());
	}

	public boolean isRowLevelSecurityExplicit(BusinessObjectDefinition bod)
	{
		return _explicitRowLevelSecurity.contains(bod.getClassName()) || _configuredRowLevelSecurity.containsKey(bod.getClassName());
	}

	/**
	 * @param full false for the group's name, ref and kind only; true adds its configured
	 * 		properties
	 * @return a "group" element
	 */
	public Element export(boolean full)
	{
		Element group = new Element("group");
		group.setAttribute("name", getName());
		group.setAttribute("ref", getRef());
		group.setAttribute("type", getTypeName());
		group.setAttribute("base", String.valueOf(_base));
		if ( full )
		{
			for ( AdfConfiguredProperty entry : _entries.values() )
			{
				Element property = new Element(entry.isUpdate() ? "update" : "property");
				property.setAttribute("type", entry.getComponentType());
				property.setAttribute("ref", entry.getRef());
				property.setAttribute("name", entry.getName());
				property.setAttribute("value", entry.getValue());
				group.addChild(property);
			}
		}
		return group;
	}

	/**
	 * @return the group with its configured properties as XML text
	 */
	public String toXML()
	{
		return export(true).toString();
	}

	@Override
	public String toDisplay()
	{
		return getName();
	}

	/**
	 * Groups sort by name, in any case, then by ref.
	 */
	public int compareTo(Group other)
	{
		int c = String.CASE_INSENSITIVE_ORDER.compare(getName(), other.getName());
		return c != 0 ? c : getRef().compareTo(other.getRef());
	}

	/**
	 * Groups are equal when of the same class and ref.
	 */
	@Override
	public boolean equals(Object o)
	{
		return o == this || o != null && o.getClass() == getClass() && getRef().equals(((Group)o).getRef());
	}

	@Override
	public int hashCode()
	{
		return getRef().hashCode();
	}
}
