package com.jalvolio.ui.misc.expression;

import com.jalvolio.metadata.Attribute;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.or.Persistent;
import com.jalvolio.ui.tree.BaseTree;

/**
 * A tree of the attributes of a business object definition, and through its references of the
 * attributes of the related definitions. A factory decides the children of each node.
 */
public class AttributeTree extends BaseTree
{
	private final BusinessObjectDefinition<? extends Persistent> _bod;
	private final AttributeTreeNodeChildFactory _childFactory;

	public AttributeTree(BusinessObjectDefinition<? extends Persistent> bod, AttributeTreeNodeChildFactory childFactory)
	{
		_bod = bod;
		_childFactory = childFactory;
		setRoot(new AttributeTreeNode(this, null, null));
	}

	BusinessObjectDefinition<? extends Persistent> getBusinessObjectDefinition()
	{
		return _bod;
	}

	AttributeTreeNodeChildFactory getChildFactory()
	{
		return _childFactory;
	}

	/**
	 * @return the attribute (a path from the tree's definition) of the selected node, or null
	 */
	public Attribute getSelectedAttribute()
	{
		AttributeTreeNode node = (AttributeTreeNode)getSelectedNode();
		return node == null ? null : node.getAttribute();
	}
}
