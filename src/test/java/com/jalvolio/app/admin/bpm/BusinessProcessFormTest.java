/*
 * Drives the Workflows admin screen through an admin session to build, save and version business
 * processes. The helper newWorkflow inserts a form and fills in its name, its Currency object and
 * the update event. The helper enter goes through the expression and attribute-picker dialogs the
 * way a user would, and shown reads back the text a condition control displays. Saved rows are
 * checked with JDBC, and the @After method deletes all rows tied to the unique name, removing the
 * process table last.
 */
package com.jalvolio.app.admin.bpm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.jalvolio.app.currency.AdminSession;
import com.jalvolio.app.security.SecurityRegistry;
import com.jalvolio.bpm.BusinessProcess;
import com.jalvolio.bpm.BusinessProcessTracking;
import com.jalvolio.i18n.Message;
import com.jalvolio.jdbc.ResultSet;
import com.jalvolio.model.ApplicationUser;
import com.jalvolio.model.Currency;
import com.jalvolio.model.FieldTracking;
import com.jalvolio.or.PersistenceService;
import com.jalvolio.or.expression.Expression;
import com.jalvolio.ui.action.InsertAction;
import com.jalvolio.ui.action.SaveAction;
import com.jalvolio.ui.bpm.IncrementProcessVersionAction;
import com.jalvolio.ui.dialog.BaseDialog;
import com.jalvolio.ui.dialog.ErrorDialog;
import com.jalvolio.ui.form.BaseForm;
import com.jalvolio.ui.form.FormDialog;
import com.jalvolio.ui.form.control.FormControl;
import com.jalvolio.ui.misc.expression.AttributeControl;
import com.jalvolio.ui.misc.expression.AttributeTree;
import com.jalvolio.ui.misc.expression.AttributeTreeNode;
import com.jalvolio.ui.misc.expression.ExpressionControl;
import com.jalvolio.ui.misc.expression.ExpressionDialog;
import com.jalvolio.ui.misc.expression.ExpressionEditor;
import com.jalvolio.ui.table.BaseTable;
import com.jalvolio.ui.table.Components;
import com.jalvolio.ui.table.EditableTableRow;
import com.jalvolio.ui.table.TableDialog;
import com.jalvolio.ui.tree.AbstractTreeNode;
import com.jalvolio.util.JDBCUtil;

import nextapp.echo2.app.Button;
import nextapp.echo2.app.SelectField;
import nextapp.echo2.app.TextField;
import nextapp.echo2.app.WindowPane;
import nextapp.echo2.app.text.TextComponent;

import org.junit.After;
import org.junit.Test;

/**
 * A workflow defined in its form from the workflows screen, then given a new version.
 */
public class BusinessProcessFormTest
{
	/**
	 * The unique name lets cleanup find every row the test made, and lets the duplicate save clash
	 * with the first one.
	 */
	private final String _name = "Workflow test " + System.nanoTime();
	private AdminSession _session;

	@After
	public void close()
	{
		_session.close();
		// Tracking, object and variable rows are removed before BUSINESS_PROCESS, because each
		// subquery finds them through the process rows.
		JDBCUtil.executeUpdate("DELETE FROM FIELD_TRACKING WHERE OBJECT_CLASS = ? AND OBJECT_ID IN (SELECT BUSINESS_PROCESS_ID FROM BUSINESS_PROCESS WHERE NAME = ?)",
			BusinessProcess.class.getName(), _name);
		JDBCUtil.executeUpdate("DELETE FROM BUSINESS_PROCESS_TRACKING WHERE BUSINESS_PROCESS_ID IN (SELECT BUSINESS_PROCESS_ID FROM BUSINESS_PROCESS WHERE NAME = ?)", _name);
		JDBCUtil.executeUpdate("DELETE FROM BUSINESS_PROCESS_OBJECT WHERE BUSINESS_PROCESS_ID IN (SELECT BUSINESS_PROCESS_ID FROM BUSINESS_PROCESS WHERE NAME = ?)", _name);
		JDBCUtil.executeUpdate("DELETE FROM BUSINESS_PROCESS_VARIABLE WHERE BUSINESS_PROCESS_ID IN (SELECT BUSINESS_PROCESS_ID FROM BUSINESS_PROCESS WHERE NAME = ?)", _name);
		JDBCUtil.executeUpdate("DELETE FROM BUSINESS_PROCESS WHERE NAME = ?", _name);
	}

	/**
	 * Sets the value and then fires the select field's input action, so the code that runs on a
	 * user's selection runs here too.
	 */
	private static void choose(FormControl control, Object value)
	{
		control.setValue(value);
		((SelectField)control.getControl()).processInput(SelectField.INPUT_ACTION, null);
	}

	/**
	 * Returns an unsaved form in a dialog with name, business object and the update event filled
	 * in.
	 */
	private BaseForm newWorkflow(BaseTable table)
	{
		AdminSession.click(table, InsertAction.class);
		BaseForm form = _session.top(FormDialog.class).getContent();
		((TextField)form.getControl(BusinessProcess.NAME).getControl()).setText(_name);
		choose(form.getControl(BusinessProcess.BUSINESS_OBJECT_CLASS_NAME), Currency.class.getName());
		choose(form.getControl(BusinessProcess.EVENT), "update");
		return form;
	}

	/** Enters attribute = text in the expression editor of the control, as the user does. */
	private void enter(ExpressionControl control, String attribute, String text)
	{
		control.doPopup();
		ExpressionDialog dialog = _session.top(ExpressionDialog.class);
		ExpressionEditor editor = Components.find(dialog, ExpressionEditor.class).get(0);
		((AttributeControl)((EditableTableRow)editor.getRow(0)).getControl(editor.getAttribute(1))).doPopup();
		AttributeTree tree = Components.find(_session.top(BaseDialog.class), AttributeTree.class).get(0);
		// Only top-level attributes are searched and there is no break, so the last match wins; if
		// nothing matches, the selection stays as it was.
		for (AbstractTreeNode node : tree.getRoot().getChildren())
		{
			if (((AttributeTreeNode)node).getAttribute().getName().equals(attribute))
				tree.setSelectedNode(node);
		}
		_session.top(BaseDialog.class).doOK();
		// Column 3 of the same row takes the compared value as text.
		Components.find(((EditableTableRow)editor.getRow(0)).getControl(editor.getAttribute(3)), TextComponent.class).get(0).setText(text);
		dialog.doOK();
	}

	/** @return the text the expression control of the label shows */
	private static String shown(BaseForm form, Message label)
	{
		for (ExpressionControl control : Components.find(form, ExpressionControl.class))
		{
			if (control.getLabel().equals(label))
				return Components.find(control, TextField.class).get(0).getText();
		}
		// Reaching this point means no expression control has that label.
		throw new AssertionError(label);
	}

	/**
	 * Saves a workflow with an Execute When condition, rejects a second one with the same name,
	 * and then makes version 2 from the table.
	 */
	@Test
	public void definesAWorkflowOnceThenMakesItsNextVersion()
	{
		// Groups and roles are registered before the session is built, so the session sees them.
		SecurityRegistry.registerGroupsAndRoles();
		_session = new AdminSession();
		BaseTable table = (BaseTable)_session.open("Workflows");
		BaseForm form = newWorkflow(table);
		assertTrue(form instanceof BusinessProcessForm);
		for (ExpressionControl control : Components.find(form, ExpressionControl.class))
		{
			if (control.getLabel().equals(Message.EXECUTE_WHEN))
				enter(control, "currencyCode", "ZZZ");
		}
		// Built in code so the stored XML can be compared with what the editor produced.
		Expression condition = Currency.CURRENCY_CODE.isEqualTo("ZZZ");
		assertEquals("Currency Code is equal to ZZZ", shown(form, Message.EXECUTE_WHEN));
		AdminSession.click(form, SaveAction.class);
		ResultSet saved = JDBCUtil.executeQuery("SELECT TYPE, VERSION, LATEST, AFTER_CONDITION FROM BUSINESS_PROCESS WHERE NAME = ?", _name);
		assertEquals(1, saved.getRowCount());
		// Column 0 is TYPE and column 3 is AFTER_CONDITION from the select above.
		assertEquals(BusinessProcess.TYPE_WORKFLOW_DEFINITION, saved.getRow(0).getString(0));
		assertEquals(condition.toXML(), saved.getRow(0).getString(3));
		assertEquals(condition.toXML(), ((BusinessProcess)form.getObject()).getAfterExpression().toXML());

		// Same name again: the save must fail with an error dialog and leave the single saved row
		// untouched.
		BaseForm again = newWorkflow(table);
		for (ExpressionControl control : Components.find(again, ExpressionControl.class))
		{
			if (control.getLabel().equals(Message.EXECUTE_WHEN))
				enter(control, "currencyCode", "ZZZ");
		}
		AdminSession.click(again, SaveAction.class);
		assertTrue(_session.top(ErrorDialog.class) != null);
		// after the failed save the condition still reads in words
		assertEquals("Currency Code is equal to ZZZ", shown(again, Message.EXECUTE_WHEN));
		assertEquals(1, JDBCUtil.executeQuery("SELECT VERSION FROM BUSINESS_PROCESS WHERE NAME = ?", _name).getRowCount());

		// Refreshing and then selecting the row by name gives the version action the saved
		// workflow to act on.
		table.refresh();
		for (int i = 0; i < table.getRowCount(); i++)
		{
			if (_name.equals(table.getValueAt(i, BusinessProcess.NAME)))
				table.setSelectionInterval(i, i);
		}
		AdminSession.click(table, IncrementProcessVersionAction.class);
		// Ordered by version: row 0 is no longer the latest (0), and row 1 is version 2, marked
		// latest (1), with the same condition.
		ResultSet versions = JDBCUtil.executeQuery("SELECT VERSION, LATEST, AFTER_CONDITION FROM BUSINESS_PROCESS WHERE NAME = ? ORDER BY VERSION", _name);
		assertEquals(2, versions.getRowCount());
		assertEquals(0, versions.getRow(0).getInt(1));
		assertEquals(2, versions.getRow(1).getInt(0));
		assertEquals(1, versions.getRow(1).getInt(1));
		assertEquals(condition.toXML(), versions.getRow(1).getString(2));
	}

	/** A data action chosen for the event "action" is dropped when the event is cleared, and not saved. */
	@Test
	public void clearedEventDropsTheDataAction()
	{
		SecurityRegistry.registerGroupsAndRoles();
		_session = new AdminSession();
		BaseForm form = newWorkflow((BaseTable)_session.open("Workflows"));
		choose(form.getControl(BusinessProcess.EVENT), "action");
		// Picks the first data action available for Currency.
		choose(form.getControl(BusinessProcess.DATA_ACTION), WorkflowDataActions.getDataActions(Currency.DEFINITION).get(0).getRef());
		// Clearing the event must drop the chosen data action before the save.
		choose(form.getControl(BusinessProcess.EVENT), null);
		AdminSession.click(form, SaveAction.class);
		ResultSet saved = JDBCUtil.executeQuery("SELECT EVENT, DATA_ACTION FROM BUSINESS_PROCESS WHERE NAME = ?", _name);
		assertEquals(1, saved.getRowCount());
		assertNull(saved.getRow(0).getString(1));
	}

	/**
	 * An instance started from a definition shows the user it was started with among its related
	 * data, and its log lists the newest entry first.
	 */
	@Test
	public void showsAnInstanceWithItsRelatedDataAndLogNewestFirst() throws Exception
	{
		ApplicationUser admin = ApplicationUser.select().where(ApplicationUser.USERNAME.isEqualTo("admin")).execute().get(0);
		BusinessProcess definition = BusinessProcess.DEFINITION.newInstance();
		definition.setValue(BusinessProcess.NAME, _name);
		definition.setValue(BusinessProcess.TYPE, BusinessProcess.TYPE_WORKFLOW_DEFINITION);
		definition.setValue(BusinessProcess.BUSINESS_OBJECT_CLASS_NAME, ApplicationUser.class.getName());
		PersistenceService.getInstance().saveOrUpdate(definition);
		BusinessProcess instance = definition.start(admin);
		instance.track(BusinessProcessTracking.LEVEL_ERROR, 1, "Last", null);
		PersistenceService.getInstance().commit();
		PersistenceService.closeInstance();
		// Moving 'Last' a minute later makes it the newest tracking row without depending on clock
		// resolution, so it must sort first.
		JDBCUtil.executeUpdate("UPDATE BUSINESS_PROCESS_TRACKING SET TRACKING_DATE = DATE_ADD(TRACKING_DATE, INTERVAL 1 MINUTE) WHERE MESSAGE = 'Last'"
			+ " AND BUSINESS_PROCESS_ID = ?", instance.getId());

		SecurityRegistry.registerGroupsAndRoles();
		_session = new AdminSession();
		BaseForm form = _session._app.drillTo(BusinessProcess.findByKey(instance.getId())).getContent();
		boolean related = false;
		// Accumulates over all the controls, so the admin user can sit in any control of the
		// group.
		for (FormControl control : form.getGroup(Message.RELATED_DATA).getControls())
			related |= admin.equals(control.getValue());
		assertTrue(related);
		BusinessProcessTrackingTab tracking = form.getRelatedTab(BusinessProcessTrackingTab.class);
		AdminSession.click(tracking, BusinessProcessTrackingTab.MoreDetailsAction.class);
		TableDialog dialog = _session.top(TableDialog.class);
		BaseTable log = Components.find(dialog, BaseTable.class).get(0);
		// Row 0 is the error entry 'Last', whose date was moved forward above.
		assertEquals(2, log.getRowCount());
		assertEquals("Error", log.getValueAt(0, FieldTracking.CATEGORY));
		assertEquals("Last", log.getValueAt(0, FieldTracking.DESCRIPTION));

		// over the modal form, the log still takes its close box and Close
		assertTrue(dialog.verifyInput(WindowPane.INPUT_CLOSE, null));
		for (Button close : Components.find(dialog, Button.class))
		{
			if ("Close".equals(close.getText()))
				assertTrue(close.verifyInput(Button.INPUT_CLICK, null));
		}
		AdminSession.click(dialog, "Close");
		// Close removes the log dialog from its parent.
		assertNull(dialog.getParent());
	}
}
