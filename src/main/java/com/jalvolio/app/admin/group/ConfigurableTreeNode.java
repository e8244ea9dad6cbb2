package com.jalvolio.app.admin.group;

import com.jalvolio.app.admin.sqlquery.SQLQueryNode;
import com.jalvolio.config.Configurable;
import com.jalvolio.config.ConfigurableProperty;
import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessageAdministration;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.metadata.MetadataManager;
import com.jalvolio.metadata.Type;
import com.jalvolio.model.metadata.AdfConfiguredProperty;
import com.jalvolio.or.ObjectQuery;
import com.jalvolio.security.Group;
import com.jalvolio.security.GroupManager;
import com.jalvolio.ui.ComponentFactory;
import com.jalvolio.ui.action.AbstractAction;
import com.jalvolio.ui.action.CustomDataAction;
import com.jalvolio.ui.action.DataAction;
import com.jalvolio.ui.action.DeleteAction;
import com.jalvolio.ui.action.InsertAction;
import com.jalvolio.ui.button.ActionButton;
import com.jalvolio.ui.form.BaseForm;
import com.jalvolio.ui.image.BaseImage;
import com.jalvolio.ui.tree.AbstractTreeNode;
import com.jalvolio.ui.tree.BaseTree;
import com.jalvolio.util.ResourcePath;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import nextapp.echo2.app.event.ActionEvent;

/**
 * A node of a group's configuration tree, bound to one Configurable (or none, for a folder). The
 * root's children are the business object definitions, each with its security, row-level
 * security, queries and data actions, then the SQL queries.
 */
public class ConfigurableTreeNode extends AbstractTreeNode
{
	private static final Message ROW_LEVEL_SECURITY = new Message("Row-Level Security");
	private static final Message VIEWS_QUERIES = new Message("Views/Queries");
	private static final Message NEW_DATA_ACTION = new Message("New Data Action");

	private final Group _group;
	private final Configurable _configurable;
	private final Message _text;

	public ConfigurableTreeNode(BaseTree tree, AbstractTreeNode parent, Group group, Configurable configurable, Message text)
	{
		super(tree, parent);
		_group = group;
		_configurable = configurable;
		_text = text;
	}

	/**
	 * @return the root of the group's configuration tree
	 */
	public static ConfigurableTreeNode createRoot(BaseTree tree, Group group)
	{
		return new ConfigurableTreeNode(tree, null, group, null, new Message(group.getName()));
	}

	/**
	 * @return for a component, the name the group gives it (a definition's plural, a query's name,
	 * 		an action's label) when it gives one; else the node's text
	 */
	@Override
	public Message getText()
	{
		ConfigurableProperty name = _configurable instanceof DataAction ? DataAction.LABEL : _configurable instanceof ObjectQuery ? ObjectQuery.NAME
			: BusinessObjectDefinition.PLURAL;
		Object value = _configurable == null || getClass() != ConfigurableTreeNode.class ? null : _group.getValue(_configurable, name);
		return value == null || value.toString().isEmpty() ? _text : new Message(value.toString());
	}

	public Group getGroup()
	{
		return _group;
	}

	public Configurable getConfigurable()
	{
		return _configurable;
	}

	/**
	 * @return the form that edits the node's component as the group sees it; null for a folder
	 */
	public BaseForm createForm()
	{
		if ( _configurable instanceof BusinessObjectDefinition )
			return new BusinessObjectForm(this, _group, (BusinessObjectDefinition)_configurable);
		if ( _configurable instanceof ObjectQuery )
			return new QueryForm((ConfigurableTreeNode)getParent(), _group, (ObjectQuery)_configurable);
		if ( _configurable instanceof DataAction )
			return new DataActionForm(this, _group, (DataAction)_configurable);
		return null;
	}

	/**
	 * The root has a node per business object definition, by plural, then the SQL queries; a
	 * definition's node has its security, row-level security, queries and data actions.
	 */
	@Override
	protected List<? extends AbstractTreeNode> createChildren()
	{
		List<ConfigurableTreeNode> children = new ArrayList<ConfigurableTreeNode>();
		if ( getParent() == null )
		{
			List<BusinessObjectDefinition> bods = new ArrayList<BusinessObjectDefinition>();
			for ( Type type : MetadataManager.getInstance().getTypes() )
			{
				if ( type instanceof BusinessObjectDefinition )
					bods.add((BusinessObjectDefinition)type);
			}
			Collections.sort(bods, (a, b) -> a.getPlural().getTranslatedText().compareToIgnoreCase(b.getPlural().getTranslatedText()));
			for ( BusinessObjectDefinition bod : bods )
				children.add(new ConfigurableTreeNode(getTree(), this, _group, bod, bod.getPlural()));
			children.add(new SQLQueryNode(getTree(), this, _group));
		}
		else if ( _configurable instanceof BusinessObjectDefinition && getClass() == ConfigurableTreeNode.class )
		{
			BusinessObjectDefinition bod = (BusinessObjectDefinition)_configurable;
			children.add(new SecurityNode(this, bod, true));
			children.add(new SecurityNode(this, bod, false));
			children.add(new QueryNode(getTree(), this, _group, bod, VIEWS_QUERIES));
			children.add(new DataActionsNode(this, bod));
		}
		return children;
	}

	/**
	 * The security (CRUD) or row-level security of a definition.
	 */
	private static final class SecurityNode extends ConfigurableTreeNode
	{
		private final boolean _security;

		private SecurityNode(ConfigurableTreeNode parent, BusinessObjectDefinition bod, boolean security)
		{
			super(parent.getTree(), parent, parent.getGroup(), bod, security ? Message.SECURITY : ROW_LEVEL_SECURITY);
			_security = security;
		}

		@Override
		public BaseForm createForm()
		{
			BusinessObjectDefinition bod = (BusinessObjectDefinition)getConfigurable();
			ComponentFactory factory = ComponentFactory.getInstance();
			return _security ? factory.createSecurityForm(this, getGroup(), bod) : factory.createRowLevelSecurityForm(this, getGroup(), bod);
		}
	}

	/**
	 * The data actions of a definition: insert, delete, those any group or role grants on it in
	 * code, and those the group made (a stored one that does not compile as a placeholder). Its
	 * form makes a new one.
	 */
	private static final class DataActionsNode extends ConfigurableTreeNode
	{
		private DataActionsNode(ConfigurableTreeNode parent, BusinessObjectDefinition bod)
		{
			super(parent.getTree(), parent, parent.getGroup(), bod, MessageAdministration.DATA_ACTIONS);
		}

		/**
		 * @return a form that offers a new data action
		 */
		@Override
		public BaseForm createForm()
		{
			ConfigurableForm form = new ConfigurableForm(this, getGroup(), getConfigurable(), false, false, false, false, false);
			form.addDataAction(new ActionButton(new AbstractAction(NEW_DATA_ACTION, NEW_DATA_ACTION, BaseImage.getImage(ResourcePath.IMAGE_ICON, "insert"))
			{
				@Override
				public void actionPerformed(ActionEvent e)
				{
					addNewDataAction();
				}
			}));
			return form;
		}

		/**
		 * Adds a node for a new custom data action, with the default implementation, and selects
		 * it; compiling its implementation stores it in the group.
		 */
		private void addNewDataAction()
		{
			ConfigurableTreeNode node = new ConfigurableTreeNode(getTree(), this, getGroup(),
				new NewDataAction((BusinessObjectDefinition)getConfigurable(), System.currentTimeMillis()), Message.CUSTOM_DATA_ACTION);
			getChildren().add(node);
			getTree().setSelectedNode(node);
		}

		@Override
		protected List<? extends AbstractTreeNode> createChildren()
		{
			BusinessObjectDefinition bod = (BusinessObjectDefinition)getConfigurable();
			Map<String, DataAction> actions = new LinkedHashMap<String, DataAction>();
			for ( DataAction action : new DataAction[] { new InsertAction(bod), new DeleteAction(bod) } )
				actions.put(action.getRef(), action);
			List<String> custom = new ArrayList<String>();
			for ( Group group : GroupManager.getInstance().getGroupsAndRoles() )
			{
				for ( DataAction action : group.getCustomDataActions() )
					custom.add(action.getRef());
			}
			for ( DataAction action : (List<DataAction>)bod.getDataActions() )
			{
				if ( !custom.contains(action.getRef()) )
					actions.putIfAbsent(action.getRef(), action);
			}
			for ( DataAction action : getGroup().getCustomDataActions() )
			{
				if ( action.getBusinessObjectDefinition() == bod )
					actions.put(action.getRef(), action);
			}
			for ( AdfConfiguredProperty entry : getGroup().getConfiguredProperties().values() )
			{
				if ( !entry.isUpdate() && entry.getName().equals(DataAction.IMPLEMENTATION.getName()) && entry.getRef().startsWith(bod.getRef() + ".")
						&& !actions.containsKey(entry.getRef()) )
					actions.put(entry.getRef(), new CustomDataAction(entry.getRef()));
			}
			List<ConfigurableTreeNode> children = new ArrayList<ConfigurableTreeNode>();
			for ( DataAction action : actions.values() )
				children.add(new ConfigurableTreeNode(getTree(), this, getGroup(), action, action.getText()));
			return children;
		}
	}

	/**
	 * A custom data action not yet stored: its ref is the definition's plus ".<ms>", and its
	 * implementation, until the group stores one, the default source for it.
	 */
	private static final class NewDataAction extends CustomDataAction
	{
		private final String _implementation;

		private NewDataAction(BusinessObjectDefinition bod, long ms)
		{
			super(bod, Message.CUSTOM_DATA_ACTION, Message.CUSTOM_DATA_ACTION, "action");
			setRef(bod.getRef() + "." + ms);
			_implementation = createDefaultImplementation(bod, ms);
		}

		@Override
		public Object getValue(ConfigurableProperty property)
		{
			Object value = super.getValue(property);
			return value == null && property.equals(IMPLEMENTATION) ? _implementation : value;
		}
	}
}
