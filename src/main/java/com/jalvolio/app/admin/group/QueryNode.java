package com.jalvolio.app.admin.group;

import com.jalvolio.i18n.Message;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.or.ObjectQuery;
import com.jalvolio.security.Group;
import com.jalvolio.security.GroupManager;
import com.jalvolio.ui.form.BaseForm;
import com.jalvolio.ui.tree.AbstractTreeNode;
import com.jalvolio.ui.tree.BaseTree;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The views (queries) of a definition: the row-level security and base queries that the groups
 * and roles give its tables, each once by ref. Each opens a QueryForm.
 */
public class QueryNode extends ConfigurableTreeNode
{
	public QueryNode(BaseTree tree, AbstractTreeNode parent, Group group, BusinessObjectDefinition bod, Message text)
	{
		super(tree, parent, group, bod, text);
	}

	@Override
	public BaseForm createForm()
	{
		return null;
	}

	@Override
	protected List<? extends AbstractTreeNode> createChildren()
	{
		BusinessObjectDefinition bod = (BusinessObjectDefinition)getConfigurable();
		Map<String, ObjectQuery> queries = new LinkedHashMap<String, ObjectQuery>();
		for ( Group group : GroupManager.getInstance().getGroupsAndRoles() )
		{
			if ( group.getBaseRowLevelSecurity(bod) != null )
				queries.putIfAbsent(group.getBaseRowLevelSecurity(bod).getRef(), group.getBaseRowLevelSecurity(bod));
			for ( ObjectQuery query : group.getBaseQueries() )
			{
				if ( query.getFrom() == bod )
					queries.putIfAbsent(query.getRef(), query);
			}
		}
		return createQueryNodes(this, queries.values());
	}

	/**
	 * @return a node per query under the parent, named by the query
	 */
	public static List<ConfigurableTreeNode> createQueryNodes(ConfigurableTreeNode parent, Iterable<ObjectQuery> queries)
	{
		List<ConfigurableTreeNode> nodes = new ArrayList<ConfigurableTreeNode>();
		for ( ObjectQuery query : queries )
			nodes.add(new ConfigurableTreeNode(parent.getTree(), parent, parent.getGroup(), query,
				query.getName() != null ? query.getName() : query.getFrom().getPlural()));
		return nodes;
	}
}
