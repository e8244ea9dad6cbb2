package com.jalvolio.metadata;

import com.jalvolio.config.Configurable;
import com.jalvolio.config.ConfigurableProperty;
import com.jalvolio.exception.RMRuntimeException;
import com.jalvolio.i18n.Message;
import com.jalvolio.jdbc.ResultSet;
import com.jalvolio.or.NoSuchObjectException;
import com.jalvolio.or.ObjectQuery;
import com.jalvolio.or.PersistenceService;
import com.jalvolio.or.Persistent;
import com.jalvolio.security.DatasetSecurityManager;
import com.jalvolio.security.DefaultDatasetSecurityManager;
import com.jalvolio.security.Group;
import com.jalvolio.security.GroupManager;
import com.jalvolio.ui.action.DataAction;
import com.jalvolio.ui.app.Application;
import com.jalvolio.ui.app.TableManager;
import com.jalvolio.ui.form.BaseForm;
import com.jalvolio.ui.table.BaseTable;
import com.jalvolio.util.JDBCUtil;

import java.io.ObjectStreamException;
import java.io.Serializable;
import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.function.Function;

/**
 * The metadata of one kind of business object: its class, table, key, sequence and attributes,
 * read from the metadata file. There is one instance per class; building it never touches the
 * model class, whose static fields are still initialising at that time.
 */
public class BusinessObjectDefinition<T extends Persistent> extends Type implements Configurable
{
	/** whether a group's users may see the objects at all */
	public static final ConfigurableProperty ALLOWED = new ConfigurableProperty("allowed", new Message("Allowed"), Boolean.TRUE);
	public static final ConfigurableProperty DISPLAY_IMPL = new ConfigurableProperty("displayImpl", new Message("Display Implementation"), null);
	public static final ConfigurableProperty PHYSICAL_DELETE = new ConfigurableProperty("physicalDelete", new Message("Physical Delete"), Boolean.FALSE);
	public static final ConfigurableProperty PLURAL = new ConfigurableProperty("plural", new Message("Plural"), null);
	public static final ConfigurableProperty SEQUENCE_GENERATOR_TYPE = new ConfigurableProperty("sequenceGeneratorType", new Message("Sequence Generator Type"), null);
	public static final ConfigurableProperty SEQUENCE_GENERATOR_VALUE = new ConfigurableProperty("sequenceGeneratorValue", new Message("Sequence Generator Value"), null);
	public static final ConfigurableProperty TABLE_MAPPING = new ConfigurableProperty("tableMapping", new Message("Table Mapping"), null);
	public static final ConfigurableProperty TREE_DISPLAY_IMPL = new ConfigurableProperty("treeDisplayImpl", new Message("Tree Display Implementation"), null);
	public static final ConfigurableProperty DOWNLOAD_LIMIT = new ConfigurableProperty("downloadLimit", new Message("Download Limit"), 0);
	public static final ConfigurableProperty ENABLE_TICKETS = new ConfigurableProperty("enableTickets", new Message("Enable Tickets"), Boolean.FALSE);

	/** key from SequenceManager.generateSequence (numbers) */
	public static final String GENERATOR_SEQUENCE = "sequence";
	/** key from SequenceManager.generateAssignedSequence (PREFIX-YYYYMMDD-n) */
	public static final String GENERATOR_ASSIGNED = "assigned";
	/** key set by the caller */
	public static final String GENERATOR_NONE = "none";

	/** gives the row-level security query of the current user; null gives every object */
	private static Function<BusinessObjectDefinition, ObjectQuery> s_rowLevelSecurityProvider;

	private final String _className;
	private final String _tableName;
	private final String _name;
	private final String _plural;
	private final String _description;
	private final String _sequenceName;
	private final String _generator;
	private final String _accountAttributeName;
	private final String _iconPath;
	private final String _formClassName;
	private final String _clone;
	private final boolean _insertable;
	private final boolean _accountOptional;
	private final int _downloadLimit;
	private final LinkedHashMap<String, AttributeDefinition> _attributes = new LinkedHashMap<String, AttributeDefinition>();
	private final List<Attribute> _keyAttributes = new ArrayList<Attribute>();
	private transient Class _javaClass;
	private transient TableManager _tableManager;
	private transient volatile HashSet<String> _workflowEvents;

	BusinessObjectDefinition(org.w3c.dom.Element node)
	{
		_className = node.getAttribute("class");
		_tableName = node.getAttribute("table");
		_name = node.hasAttribute("name") ? node.getAttribute("name") : Attribute.createLabel(getSimpleName());
		_plural = node.hasAttribute("plural") ? node.getAttribute("plural") : _name + "s";
		_description = node.hasAttribute("description") ? node.getAttribute("description") : _name;
		_sequenceName = node.hasAttribute("sequence") ? node.getAttribute("sequence") : null;
		_generator = node.hasAttribute("generator") ? node.getAttribute("generator") : GENERATOR_SEQUENCE;
		_accountAttributeName = node.hasAttribute("account") ? node.getAttribute("account") : null;
		_iconPath = node.hasAttribute("icon") ? node.getAttribute("icon") : "images/" + getSimpleName() + ".gif";
		_formClassName = node.hasAttribute("form-class") ? node.getAttribute("form-class")
				: "com.jalvolio.app." + getSimpleName().toLowerCase() + "." + getSimpleName() + "Form";
		_clone = node.getAttribute("clone");
		_insertable = !"false".equals(node.getAttribute("insert"));
		_accountOptional = "true".equals(node.getAttribute("account-optional"));
		_downloadLimit = node.hasAttribute("download-limit") ? Integer.parseInt(node.getAttribute("download-limit")) : 0;
		org.w3c.dom.NodeList nodes = node.getElementsByTagName("attribute");
		for ( int i = 0; i < nodes.getLength(); i++ )
		{
			AttributeDefinition attribute = new AttributeDefinition(this, (org.w3c.dom.Element)nodes.item(i));
			_attributes.put(attribute.getName(), attribute);
			if ( attribute.isPartOfKey() )
				_keyAttributes.add(attribute);
		}
		if ( _keyAttributes.isEmpty() )
			throw new RMRuntimeException("No key attribute for " + _className + "!");
	}

	/**
	 * @return the definition of the class name (the same as MetadataManager.getType)
	 */
	public static BusinessObjectDefinition getInstance(String className)
	{
		return (BusinessObjectDefinition)MetadataManager.getInstance().getType(className);
	}

	/**
	 * Lets the security layer give each user's row-level security query.
	 */
	public static void setRowLevelSecurityProvider(Function<BusinessObjectDefinition, ObjectQuery> provider)
	{
		s_rowLevelSecurityProvider = provider;
	}

	@Override
	public String getClassName()
	{
		return _className;
	}

	/**
	 * @return the reference of this component in the configuration: its class name
	 */
	public String getRef()
	{
		return _className;
	}

	public String getComponentType()
	{
		return "businessObject";
	}

	/**
	 * @return true: definitions come from the metadata file
	 */
	public boolean isBase()
	{
		return true;
	}

	/**
	 * @return the definition's own value of the property, else the property's default
	 */
	public Object getValue(ConfigurableProperty property)
	{
		if ( property.equals(CLASS_NAME) )
			return _className;
		if ( property.equals(NAME) )
			return _name;
		if ( property.equals(PLURAL) )
			return _plural;
		if ( property.equals(PHYSICAL_DELETE) )
			return !isAttributeDefined(Persistent.RECORD_STATE);
		if ( property.equals(SEQUENCE_GENERATOR_TYPE) )
			return _generator;
		if ( property.equals(SEQUENCE_GENERATOR_VALUE) )
			return _sequenceName;
		if ( property.equals(TABLE_MAPPING) )
			return _tableName;
		return property.equals(DOWNLOAD_LIMIT) ? (Object)_downloadLimit : property.getDefault();
	}

	public String getTableName()
	{
		return _tableName;
	}

	public String getSequenceName()
	{
		return _sequenceName;
	}

	/**
	 * @return GENERATOR_SEQUENCE, GENERATOR_ASSIGNED or GENERATOR_NONE
	 */
	public String getSequenceGeneratorType()
	{
		return _generator;
	}

	public Message getName()
	{
		return new Message(_name);
	}

	public Message getPlural()
	{
		return new Message(_plural);
	}

	public Message getDescription()
	{
		return new Message(_description);
	}

	public String getIconPath()
	{
		return _iconPath;
	}

	/**
	 * @return the attribute that ties an object to an application account (the dataset), or null
	 */
	public Attribute getAccountAttribute()
	{
		return _accountAttributeName == null ? null : getAttribute(_accountAttributeName);
	}

	/**
	 * @return the keeper of the objects' dataset: null when they have no account attribute
	 */
	public DatasetSecurityManager getSecurityManager()
	{
		return _accountAttributeName == null ? null : new DefaultDatasetSecurityManager(getAccountAttribute(), _accountOptional);
	}

	/**
	 * @return true when users may copy an object (metadata clone="true", "multiple" or "template")
	 */
	public boolean isCloneable()
	{
		return !_clone.isEmpty() && !_clone.equals("false");
	}

	/**
	 * @return true when several copies can be made at once (clone lists "multiple")
	 */
	public boolean canCloneMultipleObjects()
	{
		return _clone.contains("multiple");
	}

	/**
	 * @return true when a copy can be saved as a template (clone lists "template")
	 */
	public boolean canBeSavedAsTemplate()
	{
		return _clone.contains("template");
	}

	/**
	 * @return false when users may not create objects (metadata insert="false")
	 */
	public boolean isInsertable()
	{
		return _insertable;
	}

	/**
	 * @return the most rows a table of these objects may download: -1 none, 0 no limit
	 */
	public int getDownloadLimit()
	{
		return _downloadLimit;
	}

	/**
	 * Loads the model class without initialising it.
	 */
	@Override
	public Class getJavaClass()
	{
		if ( _javaClass == null )
		{
			try
			{
				_javaClass = Class.forName(_className, false, BusinessObjectDefinition.class.getClassLoader());
			}
			catch (ClassNotFoundException e)
			{
				throw new RMRuntimeException("No class " + _className, e);
			}
		}
		return _javaClass;
	}

	/**
	 * @param name an attribute name, or a dotted path such as "state.name"
	 * @return the shared attribute, or a path through the referenced definitions
	 * @throws RMRuntimeException when the name is not defined
	 */
	public Attribute getAttribute(String name)
	{
		Attribute attribute = _attributes.get(name);
		if ( attribute != null )
			return attribute;
		int dot = name.indexOf('.');
		if ( dot > 0 && isAttributeDefined(name.substring(0, dot)) )
		{
			Attribute first = _attributes.get(name.substring(0, dot));
			if ( first.getType() instanceof BusinessObjectDefinition )
			{
				Attribute rest = ((BusinessObjectDefinition)first.getType()).getAttribute(name.substring(dot + 1));
				return new AttributePath(new AttributePath(null, first), rest);
			}
		}
		throw new RMRuntimeException("No attribute '" + name + "' in " + _className + "!");
	}

	/**
	 * @return true when the name (or dotted path) is an attribute of this definition
	 */
	public boolean isAttributeDefined(String name)
	{
		if ( _attributes.containsKey(name) )
			return true;
		int dot = name.indexOf('.');
		if ( dot <= 0 || !_attributes.containsKey(name.substring(0, dot)) )
			return false;
		Type type = _attributes.get(name.substring(0, dot)).getType();
		return type instanceof BusinessObjectDefinition && ((BusinessObjectDefinition)type).isAttributeDefined(name.substring(dot + 1));
	}

	/**
	 * @return the declared attributes in metadata order (a copy)
	 */
	public List<Attribute> getAttributes()
	{
		return new ArrayList<Attribute>(_attributes.values());
	}

	/**
	 * @return the declared attributes, keys first, then by label
	 */
	public List<Attribute> getReorderedAttributes()
	{
		List<Attribute> attributes = getAttributes();
		attributes.sort(Comparator.comparing((Attribute a) -> !a.isPartOfKey())
				.thenComparing(a -> a.getColumnLabel().getUnTranslatedText()));
		return attributes;
	}

	/**
	 * @return the key attributes (a copy)
	 */
	public List<Attribute> getKeyAttributes()
	{
		return new ArrayList<Attribute>(_keyAttributes);
	}

	/**
	 * @return the key attribute, or null when the key has more than one attribute
	 */
	public Attribute getKeyAttribute()
	{
		return _keyAttributes.size() == 1 ? _keyAttributes.get(0) : null;
	}

	/**
	 * @return a new, unsaved object of this definition
	 */
	public T newInstance()
	{
		try
		{
			Constructor<T> constructor = getJavaClass().getDeclaredConstructor();
			constructor.setAccessible(true);
			return constructor.newInstance();
		}
		catch (ReflectiveOperationException e)
		{
			throw new RMRuntimeException("Cannot create a " + _className, e);
		}
	}

	/**
	 * @return a query for all objects of this definition
	 */
	public ObjectQuery<T> select()
	{
		return new ObjectQuery<T>(this);
	}

	/**
	 * @return false when a group of the signed-in user turns the definition's ALLOWED property off
	 */
	public boolean isAllowed()
	{
		Application app = Application.getInstance();
		Object value = app == null || app.getSecurityManager() == null ? null : app.getSecurityManager().getValue(this, ALLOWED);
		return !Boolean.FALSE.equals(value == null ? getValue(ALLOWED) : value);
	}

	/**
	 * @return a fresh copy of the current user's row-level security query; by default every
	 * 		object, named "All (plural)"
	 */
	public ObjectQuery<T> getRowLevelSecurity()
	{
		ObjectQuery<T> query = s_rowLevelSecurityProvider == null ? null : s_rowLevelSecurityProvider.apply(this);
		if ( query != null )
			return query.copy();
		query = select();
		query.setName(Message.ALL_OBJECTS.args(getPlural()));
		return query;
	}

	/**
	 * @return the tables that list objects of this definition
	 */
	public synchronized TableManager getTableManager()
	{
		if ( _tableManager == null )
			_tableManager = new TableManager(this);
		return _tableManager;
	}

	/**
	 * @return the registered table classes of this definition
	 */
	public Collection<Class<? extends BaseTable>> getTableRegistry()
	{
		return getTableManager().getTableRegistry();
	}

	/**
	 * @return true when a table class is registered for this definition
	 */
	public boolean isTableRegistered()
	{
		return !getTableRegistry().isEmpty();
	}

	/**
	 * @return a new table of the default table class, or a plain table of the attributes
	 */
	/**
	 * @return a new action of the class, made with its public no-argument constructor
	 */
	public DataAction createDataAction(Class<? extends DataAction> actionClass)
	{
		try
		{
			return actionClass.getDeclaredConstructor().newInstance();
		}
		catch (ReflectiveOperationException e)
		{
			throw new RMRuntimeException("Cannot create " + actionClass.getName() + " for " + _className, e);
		}
	}

	public BaseTable createDefaultTable()
	{
		return getTableManager().createDefaultTable();
	}

	/**
	 * @return a form showing the object: of the form class of the metadata (by default
	 * 		com.jalvolio.app.x.XForm), or a plain form of the stored attributes when there is none
	 */
	public BaseForm createForm(Persistent object)
	{
		BaseForm form;
		try
		{
			form = (BaseForm)Class.forName(_formClassName).getDeclaredConstructor().newInstance();
		}
		catch (ClassNotFoundException e)
		{
			form = new BaseForm(this);
			for ( AttributeDefinition attribute : _attributes.values() )
				if ( attribute.isEditable() && !attribute.getName().equals(Persistent.RECORD_STATE) && attribute.getEditAllSetting() != 2 )
					form.addControl(attribute);
		}
		catch (ReflectiveOperationException e)
		{
			throw new RMRuntimeException("Cannot create " + _formClassName, e);
		}
		form.setObject(object);
		return form;
	}

	/**
	 * @return the object with the key, from the unit of work of this thread
	 */
	public Persistent findByKey(Serializable key) throws NoSuchObjectException
	{
		return PersistenceService.getInstance().findByKey(this, key);
	}

	/**
	 * Converts an object, a key or the text of a key to the object, loading it.
	 */
	@Override
	public Object toValue(Object value)
	{
		if ( value == null || getJavaClass().isInstance(value) )
			return value;
		if ( value instanceof String && ((String)value).trim().length() == 0 )
			return null;
		Serializable key = (Serializable)getKeyAttribute().getType().toValue(value);
		try
		{
			return findByKey(key);
		}
		catch (NoSuchObjectException e)
		{
			throw new IllegalArgumentException(e.getMessage(), e);
		}
	}

	/**
	 * @return the data actions the groups and roles grant on this definition, one per ref
	 */
	public List<DataAction> getDataActions()
	{
		LinkedHashMap<String, DataAction> actions = new LinkedHashMap<String, DataAction>();
		for ( Group group : GroupManager.getInstance().getGroupsAndRoles() )
			for ( DataAction action : group.getDataActions() )
				if ( action.getBusinessObjectDefinition() == this )
					actions.putIfAbsent(action.getRef(), action);
		return new ArrayList<DataAction>(actions.values());
	}

	/**
	 * Reads again for which events (insert, update, delete, action) a latest workflow definition
	 * on these objects exists.
	 */
	public void refreshWorkflowFlags()
	{
		ResultSet rs = JDBCUtil.executeQuery("SELECT DISTINCT EVENT FROM BUSINESS_PROCESS WHERE TYPE = ? AND LATEST = ?"
				+ " AND BUSINESS_OBJECT_CLASS_NAME = ?", "workflow definition", 1, _className);
		HashSet<String> events = new HashSet<String>();
		for ( int i = 0; i < rs.getRowCount(); i++ )
			events.add(rs.getRow(i).getString(0));
		_workflowEvents = events;
	}

	/**
	 * @return true when a latest workflow definition on these objects runs on the event, as last
	 * 		read by refreshWorkflowFlags
	 */
	public boolean hasWorkflows(String event)
	{
		if ( _workflowEvents == null )
			refreshWorkflowFlags();
		return _workflowEvents.contains(event);
	}

	private Object writeReplace() throws ObjectStreamException
	{
		return new MetadataReference(_className, null);
	}
}
