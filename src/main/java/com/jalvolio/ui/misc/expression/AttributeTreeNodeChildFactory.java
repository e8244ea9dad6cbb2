package com.jalvolio.ui.misc.expression;

import com.jalvolio.metadata.Attribute;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.or.Persistent;
import com.jalvolio.ui.tree.BaseTree;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Decides which attributes an AttributeTree shows under a node and which of them may be chosen.
 */
public interface AttributeTreeNodeChildFactory extends Serializable
{
	/**
	 * @param parent the node whose children are made (the root has no attribute)
	 * @param bod the definition whose attributes are offered: the tree's, or the type of the
	 * 		parent's attribute
	 * @param parentAttribute the parent's attribute, null at the root
	 * @return the child nodes
	 */
	ArrayList<AttributeTreeNode> createChildren(BaseTree tree, AttributeTreeNode parent,
			BusinessObjectDefinition<? extends Persistent> bod, Attribute parentAttribute);

	/**
	 * @return true when the attribute may be chosen
	 */
	boolean isValidSelection(Attribute attribute);
}
