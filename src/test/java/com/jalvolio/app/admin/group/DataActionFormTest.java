package com.jalvolio.app.admin.group;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.jalvolio.app.currency.AdminSession;
import com.jalvolio.config.component.ImplementationControl;
import com.jalvolio.model.City;
import com.jalvolio.or.AddedRows;
import com.jalvolio.security.Group;
import com.jalvolio.ui.action.DataAction;
import com.jalvolio.ui.action.DeleteAction;
import com.jalvolio.ui.action.EditAction;
import com.jalvolio.ui.action.SaveAction;
import com.jalvolio.ui.dialog.MessageDialog;
import com.jalvolio.ui.misc.BaseCheckBox;
import com.jalvolio.ui.misc.expression.ExpressionEditor;
import com.jalvolio.ui.table.Components;

import java.util.List;

import nextapp.echo2.app.TextArea;
import nextapp.echo2.app.TextField;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;

/**
 * The configuration of a data action for a group: allowed, label, rules, implementation, revert.
 */
public class DataActionFormTest
{
	@Rule
	public final AddedRows _addedRows = new AddedRows("CLUSTER_EVENT");

	private final String _name = "Action Group " + System.nanoTime();
	private final AdminSession _session = new AdminSession();

	@After
	public void close()
	{
		_session.close();
		GroupScreens.delete(_name);
	}

	@Test
	public void dataActionIsConfiguredCompiledAndReverted()
	{
		GroupForm groupForm = GroupScreens.createAndOpen(_session, _name);
		Group group = (Group)groupForm.getObject();
		DataActionForm form = (DataActionForm)GroupScreens.select(groupForm, "Cities", "Data Actions", "Delete");
		DataAction delete = (DataAction)form.getConfigurable();
		AdminSession.click(form, EditAction.class);
		Components.find(form, TextField.class).get(0).setText("Remove city");
		Components.find(form, ExpressionEditor.class).get(0).setExpression(City.NAME.startsWith("P"), true);
		AdminSession.click(form, SaveAction.class);
		assertEquals("Remove city", group.getValue(delete, DataAction.LABEL).toString());
		assertEquals(City.NAME.startsWith("P"), form.getValue(DataAction.ENABLEMENT_EXPRESSION));
		assertEquals(Boolean.FALSE, group.getValue(delete, DataAction.ALLOW_ALL));

		AdminSession.click(form, EditAction.class);
		ImplementationControl implementation = Components.find(form, ImplementationControl.class).get(0);
		Components.find(implementation, TextArea.class).get(0).setText("new no.such.Action()");
		AdminSession.click(implementation, "Compile");
		assertNotNull(implementation.getErrorMessage());
		assertNull(group.getValue(delete, DataAction.IMPLEMENTATION));
		Components.find(implementation, TextArea.class).get(0).setText("new com.jalvolio.ui.action.RefreshAction()");
		AdminSession.click(implementation, "Compile");
		assertEquals("new com.jalvolio.ui.action.RefreshAction()", group.getValue(delete, DataAction.IMPLEMENTATION));

		AdminSession.click(form, EditAction.class);
		Components.find(form, BaseCheckBox.class).get(0).setSelected(false);
		AdminSession.click(form, SaveAction.class);
		assertEquals(Boolean.FALSE, group.getValue(delete, DataAction.ALLOWED));

		AdminSession.click(form, "Revert");
		_session.top(MessageDialog.class).doOK();
		group.reload(false);
		assertTrue(group.getConfiguredProperties().isEmpty());
	}

	@Test
	public void baseRuleOfTheActionIsShownAndSaved()
	{
		Group group = (Group)GroupScreens.createAndOpen(_session, _name).getObject();
		DeleteAction action = new DeleteAction(City.DEFINITION);
		action.setBaseRule(City.NAME.isNotNull());
		DataActionForm form = new DataActionForm(null, group, action);
		List<ExpressionEditor> editors = Components.find(form, ExpressionEditor.class);
		AdminSession.click(form, EditAction.class);
		editors.get(0).setExpression(City.NAME.isEqualTo("Paris"), true);
		AdminSession.click(form, SaveAction.class);
		assertEquals(City.NAME.isEqualTo("Paris"), form.getValue(DataAction.BASE_RULE_EXPRESSION));
	}
}
