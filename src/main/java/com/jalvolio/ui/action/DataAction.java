package com.jalvolio.ui.action;

import com.jalvolio.exception.RMException;
import com.jalvolio.i18n.Message;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.or.Persistent;
import com.jalvolio.security.ApplicationSecurityManager;
import com.jalvolio.ui.app.Application;
import com.jalvolio.ui.form.BaseForm;
import com.jalvolio.ui.image.BaseImage;
import com.jalvolio.ui.table.BaseTable;
import com.jalvolio.ui.table.TableRowInterval;
import com.jalvolio.util.ObjectUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * An action on business objects: the selected rows of the table it is shown in, the object of
 * its form, or the objects of a service call. It is shown in tables, on forms, or both. A base
 * action comes with the product; any other (a custom one) is allowed only when one of the user's
 * groups or roles grants it (by ref) or setAllowed was called.
 */
public abstract class DataAction extends AbstractAction
{
	private final BusinessObjectDefinition<? extends Persistent> _bod;
	private final boolean _inTables;
	private final boolean _onForms;
	private BaseTable _table;
	private BaseForm _form;
	private String _ref;
	private boolean _base = true;
	private boolean _allowed;
	private Collection<Persistent> _serviceObjects;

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
		return _form == null || _form.getObject() == null ? null : _form.getObject().getDefinition();
	}

	/**
	 * @return the reference of the action in the configuration: the one set, else the class name
	 */
	public String getRef()
	{
		return _ref != null ? _ref : getClass().getName();
	}

	public void setRef(String ref)
	{
		_ref = ref;
	}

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
	 * @return true for a base action, one allowed by setAllowed, or one granted (same ref and
	 * 		definition) by a group or role of the user
	 */
	public boolean isAllowed()
	{
		if (_allowed || _base)
			return true;
		for (DataAction granted : getGrantedActions(getBusinessObjectDefinition()))
		{
			if (granted.getRef().equals(getRef()))
				return true;
		}
		return false;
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
				actions.add((DataAction)ObjectUtil.deepCloneUsingSerialization(granted));
		}
		return actions;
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
	 * @return the objects of a service call, the selected objects of the table's page, or the
	 * 		form's object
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
		{
			for (TableRowInterval interval : _table.getSelectionIntervals())
			{
				for (int i = interval.getFirstRow(); i <= interval.getLastRow(); i++)
					objects.add(_table.getObject(i));
			}
		}
		return objects;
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
