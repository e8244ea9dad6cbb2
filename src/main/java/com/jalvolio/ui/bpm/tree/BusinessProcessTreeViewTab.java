/*
 * Rebuilds the tab's tree on each setObject. The root is named after the process and has a
 * Variables branch, one node per variable, and a Steps branch taken from the definition, with each
 * step's script split into one node per line. Each Node adds itself to its parent's list when
 * constructed, and createChildren returns that list. The order of construction therefore sets the
 * shape and order of the tree.
 */
package com.jalvolio.ui.bpm.tree;

import com.jalvolio.bpm.BusinessProcess;
import com.jalvolio.bpm.BusinessProcessStep;
import com.jalvolio.bpm.Variable;
import com.jalvolio.exception.RMException;
import com.jalvolio.i18n.Message;
import com.jalvolio.or.Persistent;
import com.jalvolio.ui.form.FormTab;
import com.jalvolio.ui.tree.AbstractTreeNode;
import com.jalvolio.ui.tree.BaseTree;

import java.util.ArrayList;
import java.util.List;

/**
 * The process or workflow as a tree: its variables with their values, and the steps of its
 * definition with their scripts line by line.
 */
public class BusinessProcessTreeViewTab extends FormTab
{
	private static final long serialVersionUID = 1L;

	public BusinessProcessTreeViewTab()
	{
		super(new Message("Tree View"));
	}

	@Override
	public void setObject(Persistent object)
	{
		super.setObject(object);
		BusinessProcess bp = (BusinessProcess)object;
		BaseTree tree = new BaseTree();
		Node root = new Node(tree, null, bp.getName());
		Node variables = new Node(tree, root, "Variables");
		for (Variable variable : bp.getVariables())
		{
			Object value;
			try
			{
				value = variable.get();
			}
			catch (RMException e)
			{
				// A variable that cannot be read shows the exception message as its value, so the
				// rest of the tree is still built.
				value = e.getMessage();
			}
			new Node(tree, variables, variable.getName() + " (" + variable.getType() + ") = " + value);
		}
		Node steps = new Node(tree, root, "Steps");
		// A process that is not a definition takes its steps from its PROCESS_DEFINITION value. If
		// that value is null, the Steps node has no children.
		BusinessProcess definition = bp.isDefinition() ? bp : (BusinessProcess)bp.getValue(BusinessProcess.PROCESS_DEFINITION, false);
		if (definition != null)
		{
			for (BusinessProcessStep step : definition.getSteps())
			{
				Node node = new Node(tree, steps, step.getStepNum() + ". " + step.getName());
				// String.valueOf turns a null script into the text "null", which becomes a single
				// child node.
				for (String line : String.valueOf(step.getScript()).split("\n"))
					new Node(tree, node, line);
			}
		}
		tree.setRoot(root);
		// Clearing first keeps repeated setObject calls from stacking one tree on another.
		removeAll();
		add(tree);
	}

	/**
	 * A node of a text, with the children made with it as parent.
	 */
	private static final class Node extends AbstractTreeNode
	{
		private static final long serialVersionUID = 1L;

		private final Message _text;
		private final List<Node> _children = new ArrayList<Node>();

		private Node(BaseTree tree, Node parent, String text)
		{
			super(tree, parent);
			_text = new Message(text);
			// Only the root has a null parent. Every other node joins its parent's children at
			// once, before createChildren can be called.
			if (parent != null)
				parent._children.add(this);
		}

		@Override
		public Message getText()
		{
			return _text;
		}

		@Override
		protected List<Node> createChildren()
		{
			// Returns the list itself, not a copy.
			return _children;
		}
	}
}
