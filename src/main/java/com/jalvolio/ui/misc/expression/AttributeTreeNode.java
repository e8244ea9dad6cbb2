package com.jalvolio.ui.misc.expression;

import com.jalvolio.i18n.Message;
import com.jalvolio.metadata.Attribute;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.ui.tree.AbstractTreeNode;

import java.util.ArrayList;
import java.util.List;

/**
 * A node of an AttributeTree for an attribute (or path); the root has none. A node whose attribute
 * refers to a business object has the attributes of that object as children.
 */
public class AttributeTreeNode extends AbstractTreeNode
{
	private final Attribute _attribute;

	public AttributeTreeNode(AttributeTree tree, AbstractTreeNode parent, Attribute attribute)
	{
		super(tree, parent);
		_attribute = attribute;
	}

	public Attribute getAttribute()
	{
		return _attribute;
	}

	/**
	 * @return true when the attribute, or that of a node above it, is a collection
	 */
	public boolean isOrIsAChildOfACollectionAttribute()
	{
		return (_attribute != null && _attribute.isCollection())
				|| (getParent() instanceof AttributeTreeNode && ((AttributeTreeNode)getParent()).isOrIsAChildOfACollectionAttribute());
	}

	@Override
	public Message getText()
	{
		return _attribute == null ? Message.BLANK : _attribute.getColumnLabel();
	}

	@Override
	protected List<AttributeTreeNode> createChildren()
	{
		AttributeTree tree = (AttributeTree)getTree();
		if (_attribute == null)
			return tree.getChildFactory().createChildren(tree, this, tree.getBusinessObjectDefinition(), null);
		if (_attribute.getType() instanceof BusinessObjectDefinition)
			return tree.getChildFactory().createChildren(tree, this, (BusinessObjectDefinition)_attribute.getType(), _attribute);
		return new ArrayList<AttributeTreeNode>();
	}
}
