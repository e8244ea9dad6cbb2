package com.jalvolio.ui.tree;

import com.jalvolio.i18n.Message;
import com.jalvolio.ui.image.BaseImage;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A node of a BaseTree. Its children are made on first use by createChildren.
 */
public abstract class AbstractTreeNode implements Serializable
{
	private static final long serialVersionUID = 1L;

	private final BaseTree _tree;
	private final AbstractTreeNode _parent;
	private List<AbstractTreeNode> _children;
	private boolean _expanded = false;

	/**
	 * @param parent the parent node, or null for the root
	 */
	protected AbstractTreeNode(BaseTree tree, AbstractTreeNode parent)
	{
		_tree = tree;
		_parent = parent;
	}

	/**
	 * @return the text the tree shows for the node
	 */
	public abstract Message getText();

	/**
	 * @return the nodes under this one, made once when first asked for
	 */
	protected abstract List<? extends AbstractTreeNode> createChildren();

	/**
	 * @return the image shown before the text, or null for none
	 */
	public BaseImage getIcon()
	{
		return null;
	}

	public BaseTree getTree()
	{
		return _tree;
	}

	public AbstractTreeNode getParent()
	{
		return _parent;
	}

	public List<AbstractTreeNode> getChildren()
	{
		if (_children == null)
			_children = new ArrayList<AbstractTreeNode>(createChildren());
		return _children;
	}

	public boolean isLeaf()
	{
		return getChildren().isEmpty();
	}

	public boolean isExpanded()
	{
		return _expanded;
	}

	/**
	 * Shows or hides the children and redraws the tree.
	 */
	public void setExpanded(boolean expanded)
	{
		_expanded = expanded;
		_tree.refresh();
	}
}
