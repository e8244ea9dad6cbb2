/*
 * Builds a tree node for a group's SQL queries. Its children come from the System group's base
 * queries, kept only when the ref has no dot, and QueryNode.createQueryNodes turns them into child
 * nodes.
 */
package com.jalvolio.app.admin.sqlquery;

import com.jalvolio.app.admin.group.ConfigurableTreeNode;
import com.jalvolio.app.admin.group.QueryNode;
import com.jalvolio.i18n.MessageAdministration;
import com.jalvolio.or.ObjectQuery;
import com.jalvolio.security.Group;
import com.jalvolio.security.SystemGroup;
import com.jalvolio.ui.form.BaseForm;
import com.jalvolio.ui.tree.AbstractTreeNode;
import com.jalvolio.ui.tree.BaseTree;

import java.util.ArrayList;
import java.util.List;

/**
 * The root queries: the System group's queries whose ref has no ".", which apply to every group.
 * Each opens a QueryForm.
 */
public class SQLQueryNode extends ConfigurableTreeNode
{
	public SQLQueryNode(BaseTree tree, AbstractTreeNode parent, Group group)
	{
		super(tree, parent, group, null, MessageAdministration.SQL_QUERIES);
	}

	@Override
	public BaseForm createForm()
	{
		// No form is built for this node itself; only the query children below it carry something
		// to open.
		return null;
	}

	@Override
	protected List<? extends AbstractTreeNode> createChildren()
	{
		List<ObjectQuery> queries = new ArrayList<ObjectQuery>();
		for ( ObjectQuery query : SystemGroup.getInstance().getBaseQueries() )
		{
			// A ref with a dot, such as "a.b", is dropped; a ref such as "orders" is kept.
			if ( !query.getRef().contains(".") )
				queries.add(query);
		}
		return QueryNode.createQueryNodes(this, queries);
	}
}
