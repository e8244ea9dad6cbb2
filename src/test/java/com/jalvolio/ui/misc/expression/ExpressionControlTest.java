/*
 * Drives the expression controls the way a user does: ExpressionControl opens an ExpressionDialog,
 * and the dialog's editor is filled through the helpers of ExpressionEditorTest. Those helpers
 * also make the active application that the dialogs are added to. The popup test relies on top
 * reading the last component of the content pane, so each dialog must be the newest component at
 * the moment it is looked up. The second test round-trips expression XML through the two string
 * table controls and checks that an ExpressionForm holds exactly one editor and returns its
 * expression.
 */
package com.jalvolio.ui.misc.expression;

import com.jalvolio.i18n.Message;
import com.jalvolio.model.City;
import com.jalvolio.or.expression.Expression;
import com.jalvolio.ui.form.FormMode;
import com.jalvolio.ui.form.control.TableControl;
import com.jalvolio.ui.table.Components;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import nextapp.echo2.app.ApplicationInstance;
import nextapp.echo2.app.ContentPane;
import nextapp.echo2.app.Label;

import org.junit.After;
import org.junit.Test;

/**
 * The controls and the form that hold an expression.
 */
public class ExpressionControlTest
{
	@After
	public void close()
	{
		// Drops the application that ExpressionEditorTest.app made active, so each test starts
		// with none.
		ApplicationInstance.setActive(null);
	}

	/** The popup lists the runtime parameters; Cancel keeps the value, OK takes a valid expression only; XML opens too. */
	@Test
	public void popupEditsTheExpressionInADialog() throws Exception
	{
		ContentPane pane = ExpressionEditorTest.app();
		ExpressionControl control = new ExpressionControl(new Message("When"), false, City.DEFINITION);
		control.setMode(FormMode.EDIT);
		ExpressionDialog dialog = fill(pane, control, "Akron");
		// The dialog is expected to show the runtime parameters in a label that starts with them;
		// the |= keeps the flag true once any label matches.
		boolean listed = false;
		for (Label label : Components.find(dialog, Label.class))
			listed |= String.valueOf(label.getText()).startsWith("@today, @now");
		assertTrue(listed);
		dialog.doCancel();
		// Cancel leaves the control as it was, and a new control has no value yet.
		assertNull(control.getValue());
		dialog = fill(pane, control, "50%");
		dialog.doOK();
		// A value holding '%' is refused, so OK leaves the dialog open; it is now second from the
		// end because one more component was added after it.
		assertSame(dialog, pane.getComponent(pane.getComponentCount() - 2));
		dialog.doCancel();
		fill(pane, control, "Akron").doOK();
		assertEquals(City.NAME.isEqualTo("Akron"), control.getValue());
		// The control also takes the expression as XML, and its popup shows it decoded back into
		// an equal expression.
		control.setValue(City.NAME.isEqualTo("Akron").toXML());
		control.doPopup();
		assertEquals(City.NAME.isEqualTo("Akron"), ((ExpressionDialog)ExpressionEditorTest.top(pane)).getExpression());
	}

	/** The string controls take and give the XML; the form shows its editor and gives its expression. */
	@Test
	public void stringControlsKeepXmlAndTheFormGivesItsExpression() throws Exception
	{
		String xml = City.NAME.isEqualTo("Akron").and(City.ID.isEqualTo(5L)).toXML();
		StringExpressionTableControl expressions = new StringExpressionTableControl(City.DEFINITION, AttributeSelectionMode.DEFAULT);
		StringAttributeValueTableControl values = new StringAttributeValueTableControl(City.DEFINITION, false);
		for (TableControl control : new TableControl[] { expressions, values })
		{
			control.setMode(FormMode.EDIT);
			control.setValue(xml);
			assertEquals(xml, control.getValue());
		}
		Expression expr = City.NAME.isEqualTo("Akron");
		ExpressionForm form = new ExpressionForm(City.DEFINITION, expr);
		assertEquals(1, Components.find(form, ExpressionEditor.class).size());
		assertEquals(expr, form.getExpression());
	}

	/** Opens the popup and enters name = text in its editor. */
	private static ExpressionDialog fill(ContentPane pane, ExpressionControl control, String text)
	{
		control.doPopup();
		ExpressionDialog dialog = (ExpressionDialog)ExpressionEditorTest.top(pane);
		ExpressionEditor ee = Components.find(dialog, ExpressionEditor.class).get(0);
		ExpressionEditorTest.pick(pane, ExpressionEditorTest.cell(ee, 0, 1), "name");
		ExpressionEditorTest.type(ExpressionEditorTest.cell(ee, 0, 3), text);
		return dialog;
	}
}
