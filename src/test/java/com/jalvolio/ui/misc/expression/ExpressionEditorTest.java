/*
 * Exercises ExpressionEditor through the form controls of its table cells, the way a user edits
 * them. The helpers cell, choose, type and pick reach a cell by row and column; pick goes through
 * the attribute popup. As these tests use them, column 0 holds opening parentheses, 1 the
 * attribute, 2 the operator, 3 the value, 4 closing parentheses, 5 AND/OR, and 6 and 7 add and
 * delete buttons. Cities and states are written to the real database with a per-instance marker,
 * and the built expressions are run as City selects. The package-private helpers are shared with
 * ExpressionControlTest.
 */
package com.jalvolio.ui.misc.expression;

import com.jalvolio.exception.ValidationException;
import com.jalvolio.model.City;
import com.jalvolio.model.State;
import com.jalvolio.or.PersistenceService;
import com.jalvolio.or.expression.Expression;
import com.jalvolio.or.expression.Operator;
import com.jalvolio.ui.dialog.BaseDialog;
import com.jalvolio.ui.form.control.FormControl;
import com.jalvolio.ui.table.Components;
import com.jalvolio.ui.table.EditableTableRow;
import com.jalvolio.util.JDBCUtil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import nextapp.echo2.app.ApplicationInstance;
import nextapp.echo2.app.Button;
import nextapp.echo2.app.Component;
import nextapp.echo2.app.ContentPane;
import nextapp.echo2.app.SelectField;
import nextapp.echo2.app.Window;
import nextapp.echo2.app.list.AbstractListComponent;
import nextapp.echo2.app.text.TextComponent;

import org.junit.After;
import org.junit.Test;

/**
 * The expression editor driven through its cells, on the real database.
 */
public class ExpressionEditorTest
{
	/**
	 * Unique per test instance and appended to every name the tests write, so the DELETEs in close
	 * match only these rows.
	 */
	private final String _marker = "T" + System.nanoTime();

	@After
	public void close()
	{
		ApplicationInstance.setActive(null);
		PersistenceService.closeInstance();
		// City names hold the marker in the middle as well, as in "Akron <marker> West", so this
		// LIKE has wildcards on both sides; state names only end with it.
		JDBCUtil.executeUpdate("DELETE FROM CITY WHERE NAME LIKE ?", "%" + _marker + "%");
		JDBCUtil.executeUpdate("DELETE FROM STATE WHERE NAME LIKE ?", "%" + _marker);
	}

	/** name starts with Akron AND ( state.name = Ohio OR name = Dayton ), with a row added and deleted. */
	@Test
	public void buildsTheExpressionThatSelectsTheRightRows() throws Exception
	{
		cities();
		ContentPane pane = app();
		ExpressionEditor ee = new ExpressionEditor(City.DEFINITION, new DefaultAttributeTreeNodeChildFactory(AttributeSelectionMode.DEFAULT));
		ee.setExpression(null, false);
		pick(pane, cell(ee, 0, 1), "name");
		choose(cell(ee, 0, 2), Operator.STARTS_WITH);
		type(cell(ee, 0, 3), "Akron " + _marker);
		// Choosing a connector on the last row adds a new row after it, so there are two.
		choose(cell(ee, 0, 5), "AND");
		assertEquals(2, ee.getRowCount());
		choose(cell(ee, 1, 0), "(");
		pick(pane, cell(ee, 1, 1), "state", "name");
		type(cell(ee, 1, 3), "Ohio " + _marker);
		choose(cell(ee, 1, 5), "OR");
		pick(pane, cell(ee, 2, 1), "name");
		type(cell(ee, 2, 3), "Dayton " + _marker);
		choose(cell(ee, 2, 4), ")");
		((Button)cell(ee, 0, 6).getControl()).doAction();
		assertEquals(4, ee.getRowCount());
		assertNull(cell(ee, 1, 1).getValue());
		((Button)cell(ee, 1, 7).getControl()).doAction();
		assertEquals(3, ee.getRowCount());
		// Akron (Ohio) matches both sides; Akron West starts with Akron but is neither in Ohio nor
		// named Dayton; Dayton fails the starts-with term. Only Akron remains.
		assertEquals(Arrays.asList("Akron " + _marker), names(ee.getExpression()));
	}

	@Test
	public void refusesWrongTypesPercentAndUnbalancedParentheses() throws Exception
	{
		ExpressionEditor ee = new ExpressionEditor(City.DEFINITION, new DefaultAttributeTreeNodeChildFactory(AttributeSelectionMode.DEFAULT));
		ee.setExpression(City.ID.isEqualTo(1L), false);
		// An attribute of type Long does not offer the STARTS_WITH operator.
		assertFalse(((OperatorCellEditor)cell(ee, 0, 2)).isOptionDefined(Operator.STARTS_WITH));
		type(cell(ee, 0, 3), "abc");
		// The typed text is checked only when getExpression builds the expression; assertRefused
		// compares the untranslated reason.
		assertRefused(ee, "abc is not a valid Long");
		ee.setExpression(City.NAME.isEqualTo("a"), false);
		type(cell(ee, 0, 3), "5%");
		assertRefused(ee, "'%' is not allowed in the value.");
		type(cell(ee, 0, 3), "5");
		// Two opening parentheses on the only row and none closed, so the counts differ.
		choose(cell(ee, 0, 0), "((");
		assertRefused(ee, "Unmatched parentheses.");
	}

	/** A stored expression comes back in the cells, its IN list one value a line, and selects the same rows. */
	@Test
	public void showsAStoredExpressionBack() throws Exception
	{
		cities();
		ExpressionEditor ee = new ExpressionEditor(City.DEFINITION, new DefaultAttributeTreeNodeChildFactory(AttributeSelectionMode.DEFAULT));
		Expression stored = City.NAME.isContainedIn(Arrays.asList("Akron " + _marker, "Akron " + _marker + " West"))
			.and(City.state().name().isEqualTo("Ohio " + _marker));
		// Goes through XML first so the editor gets a parsed expression, as one read back from
		// storage would be.
		ee.setExpression(Expression.fromXML(City.DEFINITION, stored.toXML()), false);
		// The IN list shows in one value cell, one value per line; the connector cell holds "AND"
		// itself, and attribute cells show dotted labels.
		assertEquals(Arrays.asList("Name", "Akron " + _marker + "\nAkron " + _marker + " West", "AND", "State.Name", "Ohio " + _marker),
			Arrays.asList(text(cell(ee, 0, 1)), text(cell(ee, 0, 3)), cell(ee, 0, 5).getValue(), text(cell(ee, 1, 1)), text(cell(ee, 1, 3))));
		assertEquals(Operator.IN, cell(ee, 0, 2).getValue());
		// Both names are in the IN list, but only Akron is in the Ohio state.
		assertEquals(Arrays.asList("Akron " + _marker), names(ee.getExpression()));
	}

	/** Akron in Ohio; Akron West and Dayton in another state. */
	private void cities() throws Exception
	{
		State ohio = State.DEFINITION.newInstance();
		ohio.setName("Ohio " + _marker);
		State other = State.DEFINITION.newInstance();
		other.setName("Other " + _marker);
		city("Akron " + _marker, ohio);
		city("Akron " + _marker + " West", other);
		city("Dayton " + _marker, other);
	}

	private static void city(String name, State state) throws Exception
	{
		City city = City.DEFINITION.newInstance();
		city.setName(name);
		city.setState(state);
		city.commit();
	}

	private static List<String> names(Expression where)
	{
		List<String> names = new ArrayList<String>();
		// Ordered by name, so the list compares in a fixed order.
		for (City city : City.select().where(where).orderBy(City.NAME).execute())
			names.add(city.getName());
		return names;
	}

	private static void assertRefused(ExpressionEditor ee, String reason)
	{
		try
		{
			ee.getExpression();
			// Reached only if getExpression returned normally; the expected reason becomes the
			// failure message.
			fail(reason);
		}
		catch (ValidationException e)
		{
			assertEquals(reason, e.getReason().getUnTranslatedText());
		}
	}

	/** Makes an application active, for the dialogs; returns its content pane. */
	static ContentPane app()
	{
		// doInit builds the default window through init; the window's content pane is where the
		// tests find the dialogs.
		ApplicationInstance app = new ApplicationInstance()
		{
			@Override
			public Window init()
			{
				return new Window();
			}
		};
		ApplicationInstance.setActive(app);
		app.doInit();
		return app.getDefaultWindow().getContent();
	}

	static Component top(ContentPane pane)
	{
		// The newest dialog is the last child of the content pane.
		return pane.getComponent(pane.getComponentCount() - 1);
	}

	/** The edit control of a cell, as the table draws it. */
	static FormControl cell(ExpressionEditor ee, int row, int col)
	{
		// Rows are EditableTableRow; the control is looked up by the editor's attribute for that
		// column.
		return (FormControl)((EditableTableRow)ee.getRow(row)).getControl(ee.getAttribute(col));
	}

	/** Selects the option as the user does, which tells the listeners. */
	static void choose(FormControl select, Object value)
	{
		// setValue alone fires no listener; processInput with INPUT_ACTION acts as the client
		// event, so the editor reacts, for example by adding a row.
		select.setValue(value);
		((SelectField)select.getControl()).processInput(AbstractListComponent.INPUT_ACTION, null);
	}

	static void type(FormControl control, String text)
	{
		// Only the first text component of the cell is set, and no event is fired; the text counts
		// when getExpression reads the cells.
		Components.find(control, TextComponent.class).get(0).setText(text);
	}

	static String text(FormControl control)
	{
		return Components.find(control, TextComponent.class).get(0).getText();
	}

	/** A row in its own parentheses joins the rows around it as if it had none. */
	@Test
	public void aRowInItsOwnParenthesesJoinsLeftToRight() throws Exception
	{
		// "( a ) AND b AND c": the parentheses around one row change nothing, so the result is a
		// AND b AND c.
		ArrayList<SubExpression> rows = new ArrayList<SubExpression>(Arrays.asList(row(1, "a", 1, true), row(0, "b", 0, true), row(0, "c", 0, false)));
		assertEquals(City.NAME.isEqualTo("a").and(City.NAME.isEqualTo("b")).and(City.NAME.isEqualTo("c")), ExpressionUtil.createExpression(rows));
		// "a OR ( b ) AND c" is joined left to right into (a OR b) AND c.
		rows = new ArrayList<SubExpression>(Arrays.asList(row(0, "a", 0, false), row(1, "b", 1, true), row(0, "c", 0, false)));
		rows.get(0).addOr();
		assertEquals(City.NAME.isEqualTo("a").or(City.NAME.isEqualTo("b")).and(City.NAME.isEqualTo("c")), ExpressionUtil.createExpression(rows));
	}

	private static SubExpression row(int leftParens, String value, int rightParens, boolean and)
	{
		// Arguments are the opening parentheses count, attribute, operator, value and closing
		// parentheses count.
		SubExpression row = new SubExpression(leftParens, City.NAME, Operator.EQUAL_TO, value, rightParens);
		if (and)
			row.addAnd();
		return row;
	}

	/** Opens the attribute popup, selects the path in its tree and presses OK. */
	static void pick(ContentPane pane, FormControl attributeControl, String... path)
	{
		((AttributeControl)attributeControl).doPopup();
		AttributeTree tree = Components.find(top(pane), AttributeTree.class).get(0);
		AttributeTreeNode node = (AttributeTreeNode)tree.getRoot();
		// Each name moves one level down to the child of that name; if none matches, the node
		// stays put, and if several match, the last one wins.
		for (String name : path)
		{
			for (Object child : node.getChildren())
			{
				if (((AttributeTreeNode)child).getAttribute().getName().equals(name))
					node = (AttributeTreeNode)child;
			}
		}
		// The selected node is taken by OK on the top dialog, which puts the attribute into the
		// cell.
		tree.setSelectedNode(node);
		((BaseDialog)top(pane)).doOK();
	}
}
