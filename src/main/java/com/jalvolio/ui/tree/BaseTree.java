package com.jalvolio.ui.tree;

import com.jalvolio.ui.misc.BaseAlignment;
import com.jalvolio.ui.misc.BaseFont;

import nextapp.echo2.app.Button;
import nextapp.echo2.app.Column;
import nextapp.echo2.app.Extent;
import nextapp.echo2.app.Insets;
import nextapp.echo2.app.Row;
import nextapp.echo2.app.event.ActionEvent;
import nextapp.echo2.app.event.ActionListener;

/**
 * A tree drawn with core components: one row per shown node, with a +/- button to expand it and
 * a button to select it. The root itself is not shown; its children are the top rows. Selecting
 * a node fires an ActionEvent from the tree.
 */
public class BaseTree extends Column
{
	private static final long serialVersionUID = 1L;

	private AbstractTreeNode _root;
	private AbstractTreeNode _selected;

	/**
	 * Shows the children of root, and their children as they are expanded.
	 */
	public void setRoot(AbstractTreeNode root)
	{
		_root = root;
		_selected = null;
		refresh();
	}

	public AbstractTreeNode getRoot()
	{
		return _root;
	}

	public AbstractTreeNode getSelectedNode()
	{
		return _selected;
	}

	/**
	 * Selects node, expands its ancestors, and tells the listeners.
	 */
	public void setSelectedNode(AbstractTreeNode node)
	{
		_selected = node;
		for (AbstractTreeNode n = node == null ? null : node.getParent(); n != null; n = n.getParent())
			n.setExpanded(true);
		refresh();
		for (Object l : getEventListenerList().getListeners(ActionListener.class))
			((ActionListener) l).actionPerformed(new ActionEvent(this, "select"));
	}

	public void addActionListener(ActionListener l)
	{
		getEventListenerList().addListener(ActionListener.class, l);
	}

	public void removeActionListener(ActionListener l)
	{
		getEventListenerList().removeListener(ActionListener.class, l);
	}

	/**
	 * Redraws the rows from the nodes.
	 */
	public void refresh()
	{
		removeAll();
		if (_root != null)
		{
			for (AbstractTreeNode child : _root.getChildren())
				addRows(child, 0);
		}
	}

	private void addRows(final AbstractTreeNode node, int depth)
	{
		Row row = new Row();
		row.setInsets(new Insets(depth * 16, 0, 0, 0));
		Button expand = new Button(node.isLeaf() ? " " : node.isExpanded() ? "-" : "+");
		expand.setWidth(new Extent(12));
		if (!node.isLeaf())
		{
			expand.addActionListener(new ActionListener()
			{
				private static final long serialVersionUID = 1L;

				public void actionPerformed(ActionEvent e)
				{
					node.setExpanded(!node.isExpanded());
				}
			});
		}
		row.add(expand);
		Button label = new Button(node.getText().getTranslatedText(), node.getIcon());
		label.setFont(node == _selected ? BaseFont.DEFAULT_BOLD : BaseFont.DEFAULT);
		label.setTextAlignment(BaseAlignment.WEST);
		label.setLineWrap(false);
		label.addActionListener(new ActionListener()
		{
			private static final long serialVersionUID = 1L;

			public void actionPerformed(ActionEvent e)
			{
				setSelectedNode(node);
			}
		});
		row.add(label);
		add(row);
		if (node.isExpanded())
		{
			for (AbstractTreeNode child : node.getChildren())
				addRows(child, depth + 1);
		}
	}
}
