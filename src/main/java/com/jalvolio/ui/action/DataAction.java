package com.jalvolio.ui.action;

import com.jalvolio.bpm.BusinessProcess;
import com.jalvolio.config.Configurable;
import com.jalvolio.config.ConfigurableProperty;
import com.jalvolio.config.component.ImplementationProperty;
import com.jalvolio.exception.RMException;
import com.jalvolio.exception.RMRuntimeException;
import com.jalvolio.i18n.Message;
import com.jalvolio.metadata.Attribute;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.model.FieldTracking;
import com.jalvolio.or.PersistenceException;
import com.jalvolio.or.PersistenceService;
import com.jalvolio.or.Persistent;
import com.jalvolio.or.expression.Expression;
import com.jalvolio.or.expression.InvalidExpressionException;
import com.jalvolio.security.ApplicationSecurityManager;
import com.jalvolio.security.Group;
import com.jalvolio.ui.app.Application;
import com.jalvolio.ui.form.BaseForm;
import com.jalvolio.ui.image.BaseImage;
import com.jalvolio.ui.table.BaseTable;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

/**
 * An action on business objects: the selected rows of the table it is shown in, the object of
 * its form, or the objects of a service call. It is shown in tables, on forms, or both. A base
 * action comes with the product; any other (a custom one) is allowed only when one of the user's
 * groups or roles grants it (by ref) or setAllowed was called.
 */
public abstract class DataAction extends AbstractAction implements Configurable
{
	/** the properties a group sets for an action (DataActionForm) */
	public static final ConfigurableProperty ALLOWED = new ConfigurableProperty("allowed", new Message("Allowed"), Boolean.TRUE);
	public static final ConfigurableProperty LABEL = new ConfigurableProperty("label", new Message("Label"), new Message(""));
	public static final ConfigurableProperty BASE_RULE_EXPRESSION = new ConfigurableProperty("baseRuleExpression", new Message("Base Rule"), null);
	public static final ConfigurableProperty ENABLEMENT_EXPRESSION = new ConfigurableProperty("enablementExpression", new Message("Enablement Expression"), null);
	/** true when neither the base rule nor an enablement expression limits the action */
	public static final ConfigurableProperty ALLOW_ALL = new ConfigurableProperty("allowAll", new Message("Allow All"), Boolean.TRUE);
	public static final ConfigurableProperty IMPLEMENTATION = new ImplementationProperty("implementation", new Message("Implementation"));

	private final BusinessObjectDefinition<? extends Persistent> _bod;
	private final boolean _inTables;
	private final boolean _onForms;
	private BaseTable _table;
	private BaseForm _form;
	private String _ref;
	private boolean _base = true;
	private boolean _allowed;
	private Collection<Persistent> _serviceObjects;
	private Expression _baseRule;

	public DataAction(BusinessObjectDefinition<? extends Persistent> bod, Message text, Message description, BaseImage icon,
		boolean inTables, boolean onForms)
	{
		super(text, description, icon);
		_bod = bod;
		_inTables = inTables;
		_onForms = onForms;
	}

	public DataAction(Message text, Message description, BaseImage icon, boolean inTables, boolean onForms)
	{
		this(null, text, description, icon, inTables, onForms);
	}

	/**
	 * @return the definition of the objects acted on: the one given, else that of the table or form
	 */
	public BusinessObjectDefinition getBusinessObjectDefinition()
	{
		if (_bod != null)
			return _bod;
		if (_table != null)
			return _table.getBusinessObjectDefinition();
		if (_form == null)
			return null;
		return _form.getObject() == null ? _form.getBusinessObjectDefinition() : _form.getObject().getDefinition();
	}

	/**
	 * @return the reference of the action in the configuration: the one set, else for an action
	 * 		on a business object the object's ref and the class name, else the class name
	 */
	@Override
	public String getRef()
	{
		if (_ref != null)
			return _ref;
		return getRef(getBusinessObjectDefinition(), getClass());
	}

	/**
	 * @return the ref of an action of the class bound to the definition (none: the class name)
	 */
	public static String getRef(BusinessObjectDefinition bod, Class<?> type)
	{
		return bod == null ? type.getName() : bod.getRef() + "." + type.getName();
	}

	public void setRef(String ref)
	{
		_ref = ref;
	}

	@Override
	public String getComponentType()
	{
		return "dataAction";
	}

	/**
	 * @return the value the user's groups and roles give the property, else its default
	 */
	@Override
	public Object getValue(ConfigurableProperty property)
	{
		Object value = getConfiguredValue(property);
		return value == null ? property.getDefault() : value;
	}

	/**
	 * @return the value the user's groups and roles give the property, or null
	 */
	private Object getConfiguredValue(ConfigurableProperty property)
	{
		Application app = Application.getInstance();
		return app == null || app.getSecurityManager() == null ? null : app.getSecurityManager().getValue(this, property);
	}

	/**
	 * @return the label the user's groups give the action, else its own text
	 */
	@Override
	public Message getText()
	{
		Object label = getConfiguredValue(LABEL);
		if (label == null || label.toString().isEmpty())
			return super.getText();
		return label instanceof Message ? (Message)label : new Message(label.toString());
	}

	/**
	 * @return false also when the action is not allowed to the user
	 */
	@Override
	public boolean isVisible()
	{
		return super.isVisible() && isAllowed();
	}

	/**
	 * @return the permission on the objects the user's groups must grant to be offered a base
	 * 		action; null for none
	 */
	protected Group.Permission getPermission()
	{
		return null;
	}

	@Override
	public boolean isBase()
	{
		return _base;
	}

	public void setBase(boolean base)
	{
		_base = base;
	}

	/**
	 * Allows the action whatever the user's groups and roles grant.
	 */
	public void setAllowed()
	{
		_allowed = true;
	}

	/**
	 * @return false when a group of the user does not allow the action (ALLOWED); else true for
	 * 		one allowed by setAllowed, one granted (same ref and definition) by a group or role of
	 * 		the user, or a base action whose permission (getPermission) the user's groups grant on
	 * 		its objects
	 */
	public boolean isAllowed()
	{
		if (Boolean.FALSE.equals(getConfiguredValue(ALLOWED)))
			return false;
		if (_allowed)
			return true;
		BusinessObjectDefinition bod = getBusinessObjectDefinition();
		for (DataAction granted : getGrantedActions(bod))
		{
			if (granted.getRef().equals(getRef()))
				return true;
		}
		Application app = Application.getInstance();
		ApplicationSecurityManager security = app == null ? null : app.getSecurityManager();
		return _base && (getPermission() == null || bod == null || security == null || security.isAllowed(bod, getPermission()));
	}

	/**
	 * @return new copies of the actions that are not base actions which the user's groups and
	 * 		roles grant on the definition and which show in tables (or on forms)
	 */
	public static List<DataAction> createGrantedActions(BusinessObjectDefinition bod, boolean inTables)
	{
		List<DataAction> actions = new ArrayList<DataAction>();
		for (DataAction granted : getGrantedActions(bod))
		{
			if (!granted.isBase() && (inTables ? granted._inTables : granted._onForms))
				actions.add(copy(granted));
		}
		return actions;
	}

	/**
	 * @return a copy made by serialization, whose classes are found through the action's class
	 * 		loader (a compiled custom action's own loader)
	 */
	private static DataAction copy(DataAction action)
	{
		try
		{
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			try (ObjectOutputStream out = new ObjectOutputStream(bytes))
			{
				out.writeObject(action);
			}
			try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray()))
			{
				@Override
				protected Class<?> resolveClass(ObjectStreamClass c) throws IOException, ClassNotFoundException
				{
					return Class.forName(c.getName(), false, action.getClass().getClassLoader());
				}
			})
			{
				return (DataAction)in.readObject();
			}
		}
		catch (IOException | ClassNotFoundException e)
		{
			throw new RMRuntimeException("Cannot copy the action " + action.getRef(), e);
		}
	}

	private static List<DataAction> getGrantedActions(BusinessObjectDefinition bod)
	{
		Application app = Application.getInstance();
		ApplicationSecurityManager security = app == null ? null : app.getSecurityManager();
		return security == null || bod == null ? new ArrayList<DataAction>() : security.getProfile().getDataActions(bod);
	}

	public boolean isShownInTables()
	{
		return _inTables;
	}

	public boolean isShownOnForms()
	{
		return _onForms;
	}

	public BaseTable getTable()
	{
		return _table;
	}

	/**
	 * Shows the action in the table; it then acts on the table's selected rows.
	 */
	public void setTable(BaseTable table)
	{
		_table = table;
		resetState();
	}

	public BaseForm getForm()
	{
		return _form;
	}

	/**
	 * Shows the action on the form; it then acts on the form's object.
	 */
	public void setForm(BaseForm form)
	{
		_form = form;
		resetState();
	}

	/**
	 * @return the objects of a service call, the selected objects of the table, or the form's
	 * 		object
	 */
	public Collection<Persistent> getSelectedObjects()
	{
		List<Persistent> objects = new ArrayList<Persistent>();
		if (_serviceObjects != null)
			objects.addAll(_serviceObjects);
		else if (_form != null)
		{
			if (_form.getObject() != null)
				objects.add(_form.getObject());
		}
		else if (_table != null)
			objects.addAll(getSelectedObjects(_table));
		return objects;
	}

	/**
	 * @return the objects of the table's selected rows, of every page when the table keeps
	 * 		selections across pages
	 */
	public static List<Persistent> getSelectedObjects(BaseTable table)
	{
		return table.getSelectedObjects();
	}

	/**
	 * Enabled when the action is allowed and there is something to act on: a selected row, or
	 * the form's object.
	 */
	@Override
	public void resetState()
	{
		setEnabled(!getSelectedObjects().isEmpty() && isAllowed());
	}

	/**
	 * Enables the action only when, besides, the objects acted on meet the base rule and the
	 * enablement rule that the user's groups set (none when they allow all).
	 */
	@Override
	public void setEnabled(boolean enabled)
	{
		if (enabled && !Boolean.TRUE.equals(getConfiguredValue(ALLOW_ALL)))
		{
			Collection<Persistent> objects = getSelectedObjects();
			Expression baseRule = getRule(BASE_RULE_EXPRESSION);
			enabled = meets(objects, baseRule != null ? baseRule : _baseRule) && meets(objects, getRule(ENABLEMENT_EXPRESSION));
		}
		super.setEnabled(enabled);
	}

	/**
	 * @return the rule the user's groups set in the property, or null
	 */
	private Expression getRule(ConfigurableProperty property)
	{
		Object value = getConfiguredValue(property);
		BusinessObjectDefinition bod = getBusinessObjectDefinition();
		if (value == null || value instanceof Expression)
			return (Expression)value;
		if (bod == null)
			return null;
		try
		{
			return Expression.fromXML(bod, value.toString());
		}
		catch (InvalidExpressionException e)
		{
			throw new RMRuntimeException(e);
		}
	}

	/**
	 * @return the properties of its own a group may set for the action; none by default
	 */
	public List<ConfigurableProperty> getDeclaredProperties()
	{
		return Collections.emptyList();
	}

	/**
	 * Offers the action only for objects that meet the rule, as stored.
	 */
	public void setBaseRule(Expression rule)
	{
		_baseRule = rule;
	}

	/**
	 * @return the condition every object acted on must meet, or null
	 */
	public Expression getBaseRule()
	{
		return _baseRule;
	}

	/**
	 * @return whether every object is stored and meets the rule (null: any rule)
	 */
	private static boolean meets(Collection<? extends Persistent> objects, Expression rule)
	{
		for (Persistent object : objects)
		{
			BusinessObjectDefinition bod = object.getDefinition();
			if (rule != null && (!object.isSaved()
					|| bod.select().where(bod.getKeyAttribute().isEqualTo(object.getIdentifier()).and(rule)).execute().isEmpty()))
				return false;
		}
		return true;
	}

	/**
	 * Records in the object's change history that the action ran on it, with the message; the
	 * entry is committed with the object.
	 */
	protected void createDataActionTracking(Persistent object, String message) throws PersistenceException
	{
		FieldTracking tracking = FieldTracking.createTrackingForInsert(object);
		tracking.setCategory("Action");
		tracking.setType(getText().getUnTranslatedText());
		tracking.setNewValue(null);
		tracking.setDescription(message);
		PersistenceService.getInstance().saveOrUpdate(tracking);
	}

	/**
	 * Records in the object's change history that the action ran on it.
	 */
	protected void createDataActionTracking(Persistent object) throws PersistenceException
	{
		createDataActionTracking(object, null);
	}

	/**
	 * Records in the object's change history that the action changed the attribute; the entry is
	 * committed with the next commit.
	 */
	protected void createFieldTracking(Persistent object, Attribute attribute, Object oldValue, Object newValue) throws PersistenceException
	{
		PersistenceService.getInstance().saveOrUpdate(FieldTracking.createTrackingForUpdate(object, attribute, oldValue, newValue, null));
	}

	/**
	 * Starts, for the object, the latest workflow definitions of its class that run on this
	 * action (event "action", data action = getRef()) and whose Execute When condition it meets;
	 * the process engine runs them.
	 */
	protected void triggerDataActionWorkflows(Persistent object) throws PersistenceException
	{
		for (BusinessProcess definition : BusinessProcess.select().where(BusinessProcess.TYPE.isEqualTo(BusinessProcess.TYPE_WORKFLOW_DEFINITION)
				.and(BusinessProcess.EVENT.isEqualTo("action")).and(BusinessProcess.DATA_ACTION.isEqualTo(getRef()))
				.and(BusinessProcess.LATEST.isEqualTo(Boolean.TRUE))
				.and(BusinessProcess.BUSINESS_OBJECT_CLASS_NAME.isEqualTo(object.getDefinition().getClassName()))).execute())
		{
			if (meets(Collections.singletonList(object), definition.getAfterExpression()))
				definition.start(object);
		}
		PersistenceService.getInstance().commit();
	}

	/**
	 * Runs the action for a service call, with no user interface, on the objects given.
	 */
	public void performAction(Collection<? extends Persistent> objects) throws RMException
	{
		if (!isAllowed())
			throw new RMException(new Message("The action {0} is not allowed.").args(getText()));
		_serviceObjects = new ArrayList<Persistent>(objects);
		try
		{
			performAction();
		}
		finally
		{
			_serviceObjects = null;
		}
	}

	/**
	 * Does the work of a service call on getSelectedObjects(); actions that can run without a
	 * user interface override it.
	 */
	public void performAction() throws RMException
	{
		throw new RMException(new Message("The action {0} cannot run as a service.").args(getText()));
	}

	/**
	 * @return true while the action runs for a service call
	 */
	public boolean isServiceAction()
	{
		return _serviceObjects != null;
	}
}
