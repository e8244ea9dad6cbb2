/*
 * Tests which attributes an AttributeTree lists under each AttributeSelectionMode, using
 * DefaultAttributeTreeNodeChildFactory. It also tests that AttributeControl refuses a pick its
 * factory rejects. names collects the root's direct children, and child walks one level below a
 * named root child. The second test borrows app, pick and top from ExpressionEditorTest to run the
 * picker in an active application, which close clears.
 */
package com.jalvolio.ui.misc.expression;

import com.jalvolio.metadata.Attribute;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.metadata.MetadataManager;
import com.jalvolio.model.ApplicationUser;
import com.jalvolio.model.City;
import com.jalvolio.model.State;
import com.jalvolio.ui.dialog.BaseDialog;
import com.jalvolio.ui.dialog.MessageDialog;
import com.jalvolio.ui.tree.AbstractTreeNode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import nextapp.echo2.app.ApplicationInstance;
import nextapp.echo2.app.ContentPane;

import org.junit.After;
import org.junit.Test;

/**
 * The attributes each selection mode offers.
 */
public class AttributeTreeTest
{
	@After
	public void close()
	{
		ApplicationInstance.setActive(null);
	}

	@Test
	public void eachModeShowsItsAttributesWithoutPasswordsOrObjects()
	{
		BusinessObjectDefinition user = ApplicationUser.DEFINITION;
		List<String> all = names(user, AttributeSelectionMode.DEFAULT);
		// DEFAULT lists plain attributes such as username and object attributes such as manager,
		// but not password.
		assertTrue(all.contains("username") && all.contains("manager") && !all.contains("password"));
		List<String> objects = names(user, AttributeSelectionMode.BUSINESS_OBJECTS);
		// BUSINESS_OBJECTS keeps only object-valued attributes, so username drops out.
		assertTrue(objects.contains("manager") && !objects.contains("username"));
		// NON_COLLECTIONS leaves out the applicationUserAccounts collection.
		assertFalse(names(user, AttributeSelectionMode.NON_COLLECTIONS).contains("applicationUserAccounts"));
		List<String> editAll = names(user, AttributeSelectionMode.EDIT_ALL);
		// EDIT_ALL drops id as well as password.
		assertTrue(editAll.contains("username") && !editAll.contains("id") && !editAll.contains("password"));
		assertFalse(names(user, AttributeSelectionMode.ATTRIBUTES_THAT_CAN_BE_SET).contains("id"));
		// The Job definition is looked up by class name through MetadataManager, and its jobData
		// attribute is hidden even in DEFAULT.
		assertFalse(names((BusinessObjectDefinition)MetadataManager.getInstance().getType("com.jalvolio.job.Job"),
			AttributeSelectionMode.DEFAULT).contains("jobData"));
		// A child's full name joins the path from the root, so name under state reads
		// "state.name".
		assertEquals("state.name", child(City.DEFINITION, AttributeSelectionMode.DEFAULT, "state", "name").getFullName());
		// In the in-memory mode the cities collection offers a count child, named "cities.count".
		assertEquals("cities.count", child(State.DEFINITION,
			AttributeSelectionMode.EXPRESSIONS_THAT_CAN_BE_EVALUATED_IN_MEMORY, "cities", "count").getFullName());
	}

	/** An attribute the factory refuses is not taken: an error shows and the value stays. */
	@Test
	public void refusesAnAttributeTheFactoryDoesNotAccept()
	{
		ContentPane pane = ExpressionEditorTest.app();
		// The anonymous factory refuses key attributes, so a pick of "id" must fail.
		AttributeControl control = new AttributeControl(City.DEFINITION, new DefaultAttributeTreeNodeChildFactory(AttributeSelectionMode.DEFAULT)
		{
			@Override
			public boolean isValidSelection(Attribute attribute)
			{
				return !attribute.isPartOfKey();
			}
		});
		ExpressionEditorTest.pick(pane, control, "id");
		// The refused pick shows a MessageDialog. OK dismisses it, and Cancel dismisses the dialog
		// that was beneath it.
		assertTrue(ExpressionEditorTest.top(pane) instanceof MessageDialog);
		((BaseDialog)ExpressionEditorTest.top(pane)).doOK();
		((BaseDialog)ExpressionEditorTest.top(pane)).doCancel();
		assertNull(control.getValue());
		ExpressionEditorTest.pick(pane, control, "name");
		assertEquals(City.NAME, control.getValue());
		// An empty pane shows that the accepted pick closed the picker dialog.
		assertEquals(0, pane.getComponentCount());
	}

	private static List<String> names(BusinessObjectDefinition bod, AttributeSelectionMode mode)
	{
		List<String> names = new ArrayList<String>();
		for (AbstractTreeNode node : new AttributeTree(bod, new DefaultAttributeTreeNodeChildFactory(mode)).getRoot().getChildren())
			names.add(((AttributeTreeNode)node).getAttribute().getName());
		return names;
	}

	private static Attribute child(BusinessObjectDefinition bod, AttributeSelectionMode mode, String name, String childName)
	{
		AbstractTreeNode parent = null;
		for (AbstractTreeNode node : new AttributeTree(bod, new DefaultAttributeTreeNodeChildFactory(mode)).getRoot().getChildren())
			parent = ((AttributeTreeNode)node).getAttribute().getName().equals(name) ? node : parent;
		for (AbstractTreeNode node : parent.getChildren())
		{
			if (((AttributeTreeNode)node).getAttribute().getName().equals(childName))
				return ((AttributeTreeNode)node).getAttribute();
		}
		// Returns null when no child of that name exists.
		return null;
	}
}
