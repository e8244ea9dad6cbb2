package com.jalvolio.app.admin.group;

import com.jalvolio.config.Configurable;
import com.jalvolio.config.ConfigurableProperty;
import com.jalvolio.exception.RMException;
import com.jalvolio.exception.RMRuntimeException;
import com.jalvolio.exception.ValidationException;
import com.jalvolio.i18n.Message;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.model.metadata.AdfConfiguredProperty;
import com.jalvolio.or.ObjectQuery;
import com.jalvolio.or.PersistenceException;
import com.jalvolio.or.expression.Expression;
import com.jalvolio.or.expression.InvalidExpressionException;
import com.jalvolio.security.Group;
import com.jalvolio.ui.action.AbstractAction;
import com.jalvolio.ui.action.DataAction;
import com.jalvolio.ui.action.EditAction;
import com.jalvolio.ui.action.SaveAction;
import com.jalvolio.ui.button.ActionButton;
import com.jalvolio.ui.button.Buttons;
import com.jalvolio.ui.dialog.MessageDialog;
import com.jalvolio.ui.form.BaseForm;
import com.jalvolio.ui.form.FormMode;
import com.jalvolio.ui.form.control.FormControl;
import com.jalvolio.ui.image.BaseImage;
import com.jalvolio.util.ObjectUtil;
import com.jalvolio.util.ResourcePath;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import nextapp.echo2.app.event.ActionEvent;

/**
 * Edits the properties of a Configurable as a group sees them. A property's value is the group's,
 * else the component's own, else the property's default. Saving stores the changed values in the
 * group; reverting drops the group's values of the component.
 */
public class ConfigurableForm extends BaseForm
{
	private static final Message REVERT = new Message("Revert");
	private static final Message REVERT_PROMPT = new Message("This will revert {0} back to its base configuration. OK to proceed?");
	private static final Message REVERT_RECURSIVELY_PROMPT = new Message("This will revert {0} and its components back to their base configuration. OK to proceed?");

	private final ConfigurableTreeNode _root;
	private final Group _group;
	private Configurable _configurable;
	private final boolean _revertRecursively;
	private final boolean _refreshTree;
	private final Map<ConfigurableProperty, FormControl> _controls = new LinkedHashMap<ConfigurableProperty, FormControl>();
	private final List<FormControl> _standardControls = new ArrayList<FormControl>();

	/**
	 * @param root the node of the configuration tree the form was opened under
	 * @param showProperties true adds a control for each of getEditableProperties
	 * @param editable true offers Edit and Save
	 * @param revertable true offers Revert
	 * @param refreshTree true redraws the configuration tree after a save, as node texts may show
	 * 		the values
	 * @param revertRecursively true lets Revert also drop the values of the component's
	 * 		components (refs below its own)
	 */
	public ConfigurableForm(ConfigurableTreeNode root, Group group, Configurable configurable, boolean showProperties,
		boolean editable, boolean revertable, boolean refreshTree, boolean revertRecursively)
	{
		super(null, false);
		_root = root;
		_group = group;
		_configurable = configurable;
		_revertRecursively = revertRecursively;
		_refreshTree = refreshTree;
		setTitle(root == null ? new Message(configurable.getRef()) : root.getText());
		if ( editable )
		{
			addDataAction(new EditAction());
			addDataAction(new SaveAction());
		}
		if ( revertable )
			addDataAction(new ActionButton(new RevertAction(this)));
		if ( showProperties )
		{
			addGroup(new Message(configurable.getRef()));
			for ( ConfigurableProperty property : getEditableProperties() )
			{
				FormControl control = property.createControl(group, configurable);
				control.setValue(getValue(property));
				addControl(control);
				_controls.put(property, control);
			}
		}
		setMode(FormMode.VIEW);
	}

	public Configurable getConfigurable()
	{
		return _configurable;
	}

	public ConfigurableTreeNode getRoot()
	{
		return _root;
	}

	public Group getGroup()
	{
		return _group;
	}

	/**
	 * @return the value of the property of the form's component
	 */
	public Object getValue(ConfigurableProperty property)
	{
		return getValue(_configurable, property);
	}

	/**
	 * @return the group's value of the property of the component, else the component's own, else
	 * 		the property's default; a stored expression comes back as an Expression
	 */
	public Object getValue(Configurable configurable, ConfigurableProperty property)
	{
		Object value = _group.getValue(configurable, property);
		if ( value == null )
			value = configurable.getValue(property);
		if ( value instanceof String && ((String)value).startsWith("<x>") )
		{
			try
			{
				value = Expression.fromXML(getDefinition(configurable), (String)value);
			}
			catch (InvalidExpressionException e)
			{
				throw new RMRuntimeException(e);
			}
		}
		return value != null ? value : property.getDefault();
	}

	private static BusinessObjectDefinition getDefinition(Configurable configurable)
	{
		if ( configurable instanceof BusinessObjectDefinition )
			return (BusinessObjectDefinition)configurable;
		if ( configurable instanceof ObjectQuery )
			return ((ObjectQuery)configurable).getFrom();
		return configurable instanceof DataAction ? ((DataAction)configurable).getBusinessObjectDefinition() : null;
	}

	/**
	 * @return the properties the form edits; none here
	 */
	protected List<ConfigurableProperty> getEditableProperties()
	{
		return Collections.emptyList();
	}

	/**
	 * @return the value of each edited property as its control holds it
	 */
	protected Map<ConfigurableProperty, Object> getValuesByProperty()
	{
		Map<ConfigurableProperty, Object> values = new LinkedHashMap<ConfigurableProperty, Object>();
		for ( Map.Entry<ConfigurableProperty, FormControl> entry : _controls.entrySet() )
			values.put(entry.getKey(), entry.getValue().getValue());
		return values;
	}

	/**
	 * @param configurable the component the form edits from now on
	 */
	protected void setRef(Configurable configurable)
	{
		_configurable = configurable;
	}

	/**
	 * Adds the action to the form's action bar.
	 */
	protected void addStandardDataAction(DataAction action)
	{
		addDataAction(action);
	}

	/**
	 * Adds a control that acts by itself (such as an implementation's compile) under its label;
	 * saving stores its value as its property (ConfigurableProperty.PROPERTY).
	 */
	protected void addStandardDataAction(FormControl control)
	{
		addGroup(control.getLabel()).addControl(control);
		control.setMode(FormMode.EDIT);
		_standardControls.add(control);
	}

	/**
	 * Stores the values that differ from the current ones in the group, and for a component the
	 * group made (not a base one) every value it does not store yet, and commits it; a null or
	 * empty value drops the group's value.
	 */
	@Override
	public void saveChanges() throws ValidationException, PersistenceException, RMException
	{
		validateControls();
		Map<ConfigurableProperty, Object> values = getValuesByProperty();
		for ( FormControl control : _standardControls )
			values.putIfAbsent((ConfigurableProperty)control.getValue(ConfigurableProperty.PROPERTY), control.getValue());
		for ( Map.Entry<ConfigurableProperty, Object> entry : values.entrySet() )
		{
			ConfigurableProperty property = entry.getKey();
			Object value = "".equals(entry.getValue()) ? null : entry.getValue();
			if ( value == null )
				_group.unsetValue(_configurable.getRef(), property, false);
			else if ( !ObjectUtil.equals(property.toString(value), property.toString(getValue(property)))
					|| !_configurable.isBase() && _group.getValue(_configurable, property) == null )
				_group.setValue(_configurable, property, value);
		}
		_group.commit();
		setMode(FormMode.VIEW);
		if ( _refreshTree && _root != null )
			_root.getTree().refresh();
	}

	/**
	 * Drops the group's values of the component (a custom one then no longer exists for it), and
	 * its node, whose parent is selected.
	 */
	@Override
	public void doDelete()
	{
		unsetValues(true);
		if ( _root != null && _root.getParent() != null )
		{
			_root.getParent().getChildren().remove(_root);
			_root.getTree().setSelectedNode(_root.getParent());
		}
	}

	/**
	 * Asks whether to revert, then reverts.
	 */
	protected void doRevertPrompt()
	{
		MessageDialog dialog = new MessageDialog(REVERT, _revertRecursively ? getRevertRecursivelyPrompt() : getRevertPrompt(), Buttons.OK_CANCEL);
		dialog.addListener(d -> {
			if ( !d.isCanceled() )
				doRevert();
		});
		dialog.setVisible(true);
	}

	/**
	 * Drops the group's values of the component (and of its components when recursive), commits
	 * and shows the values that apply again.
	 */
	protected void doRevert()
	{
		unsetValues(_revertRecursively);
		for ( Map.Entry<ConfigurableProperty, FormControl> entry : _controls.entrySet() )
			entry.getValue().setValue(getValue(entry.getKey()));
		setMode(FormMode.VIEW);
	}

	private void unsetValues(boolean recursively)
	{
		String ref = _configurable.getRef();
		for ( AdfConfiguredProperty entry : new ArrayList<AdfConfiguredProperty>(_group.getConfiguredProperties().values()) )
		{
			if ( entry.getRef().equals(ref) || recursively && entry.getRef().startsWith(ref + ".") )
				_group.unsetValue(entry.getRef(), new ConfigurableProperty(entry.getName(), null, null), !entry.isSaved());
		}
		_group.commit();
	}

	protected Message getRevertPrompt()
	{
		return REVERT_PROMPT.args(_configurable.getRef());
	}

	protected Message getRevertRecursivelyPrompt()
	{
		return REVERT_RECURSIVELY_PROMPT.args(_configurable.getRef());
	}

	/**
	 * Asks for and makes the revert of a ConfigurableForm.
	 */
	private static final class RevertAction extends AbstractAction
	{
		private final ConfigurableForm _form;

		private RevertAction(ConfigurableForm form)
		{
			super(REVERT, REVERT, BaseImage.getImage(ResourcePath.IMAGE_ICON, "revert"));
			_form = form;
		}

		@Override
		public void actionPerformed(ActionEvent e)
		{
			_form.doRevertPrompt();
		}
	}
}
