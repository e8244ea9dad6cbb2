/*
 * Checks the group configuration of data actions through GroupForm: whether an action is allowed,
 * its label, enablement and base rules, compiled implementations, new custom actions and revert.
 * An admin session edits the settings. signInMemberAndOpen then creates a member of the group with
 * the Administrator role and signs in with a separate Application, which becomes the active
 * instance, to see the effect. Cities carry the user id as a suffix, and the @After method removes
 * them along with the group and the user.
 */
package com.jalvolio.app.admin.group;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.jalvolio.app.currency.AdminSession;
import com.jalvolio.app.security.SecurityRegistry;
import com.jalvolio.config.component.ImplementationControl;
import com.jalvolio.model.City;
import com.jalvolio.or.AddedRows;
import com.jalvolio.security.Group;
import com.jalvolio.security.SecurityPolicyHelper;
import com.jalvolio.ui.app.Application;
import com.jalvolio.ui.button.ActionButton;
import com.jalvolio.ui.action.CustomDataAction;
import com.jalvolio.ui.action.DataAction;
import com.jalvolio.ui.action.DeleteAction;
import com.jalvolio.ui.action.EditAction;
import com.jalvolio.ui.action.SaveAction;
import com.jalvolio.ui.dialog.MessageDialog;
import com.jalvolio.ui.form.BaseForm;
import com.jalvolio.ui.misc.BaseCheckBox;
import com.jalvolio.ui.misc.expression.ExpressionEditor;
import com.jalvolio.ui.module.SubModulesPane;
import com.jalvolio.ui.table.BaseTable;
import com.jalvolio.ui.table.Components;
import com.jalvolio.util.JDBCUtil;

import java.util.List;

import nextapp.echo2.app.ApplicationInstance;
import nextapp.echo2.app.Component;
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

	/**
	 * nanoTime makes the group name and the user id unique per run.
	 */
	private final String _name = "Action Group " + System.nanoTime();
	/**
	 * Serves as the user's id, username and password-hash input, and as the suffix of every test
	 * city.
	 */
	private final String _user = "M" + System.nanoTime();
	/**
	 * JUnit 4 builds a new instance for each test, so each test gets its own admin session.
	 */
	private final AdminSession _session = new AdminSession();

	@After
	public void close()
	{
		_session.close();
		GroupScreens.delete(_name);
		JDBCUtil.executeUpdate("DELETE FROM APPLICATION_USER_ROLE WHERE AU_ID = ?", _user);
		JDBCUtil.executeUpdate("DELETE FROM APPLICATION_USER WHERE AU_ID = ?", _user);
		// Test cities end with the user id, which is why the pattern has a leading %.
		JDBCUtil.executeUpdate("DELETE FROM CITY WHERE NAME LIKE ?", "%" + _user);
	}

	/**
	 * Signs in a new user, an administrator in the group.
	 *
	 * @return the content of the sub-module the user opens
	 */
	private Component signInMemberAndOpen(String subModule)
	{
		// The user is inserted only once, so a second call in the same test reuses the member.
		if (JDBCUtil.executeQuery("SELECT AU_ID FROM APPLICATION_USER WHERE AU_ID = ?", _user).getRowCount() == 0)
		{
			JDBCUtil.executeUpdate("INSERT INTO APPLICATION_USER (AU_ID, USERNAME, PASSWORD, USER_STATUS, RECORD_STATE) VALUES (?, ?, ?, 'active', 0)", _user, _user,
				SecurityPolicyHelper.hashPassword(_user, "Member1!"));
			JDBCUtil.executeUpdate("INSERT INTO APPLICATION_USER_ROLE (AU_ID, ROLE_REF) VALUES (?, 'Administrator')", _user);
			JDBCUtil.executeUpdate("INSERT INTO APPLICATION_USER_GROUP (AU_ID, GROUP_REF) VALUES (?, ?)", _user, _name);
		}
		// Re-registering makes the new group and the user's role known before sign-in.
		SecurityRegistry.registerGroupsAndRoles();
		Application member = new Application();
		// The member application becomes the active instance and stays active after this method
		// returns.
		ApplicationInstance.setActive(member);
		member.doInit();
		assertTrue(member.signIn(_user, "Member1!"));
		AdminSession.click(member.getDefaultWindow().getContent(), subModule);
		// Component 1 of the sub-modules pane is taken as the content of the sub-module just
		// opened.
		return Components.find(member.getDefaultWindow().getContent(), SubModulesPane.class).get(0).getComponent(1);
	}

	/**
	 * Returns the first button whose action is an instance of the given class, or null when there
	 * is none.
	 */
	private static ActionButton button(Component root, Class<?> action)
	{
		for (ActionButton b : Components.find(root, ActionButton.class))
		{
			if (action.isInstance(b.getAction()))
				return b;
		}
		return null;
	}

	/**
	 * Committed directly, with the user id appended so cleanup and row-level security can find it.
	 */
	private City city(String name) throws Exception
	{
		City city = City.DEFINITION.newInstance();
		city.setName(name + _user);
		city.commit();
		return city;
	}

	/**
	 * Delete not allowed on Contacts is not offered there, but still on Cities, where the group
	 * renamed it and enables it only for the cities whose name starts with P.
	 */
	@Test
	public void settingsOfTheGroupTakeEffectForItsMembers() throws Exception
	{
		GroupForm groupForm = GroupScreens.createAndOpen(_session, _name);
		DataActionForm contacts = (DataActionForm)GroupScreens.select(groupForm, "Contacts", "Data Actions", "Delete");
		AdminSession.click(contacts, EditAction.class);
		// The first check box is taken as the allowed flag; clearing it disallows Delete on
		// Contacts.
		Components.find(contacts, BaseCheckBox.class).get(0).setSelected(false);
		AdminSession.click(contacts, SaveAction.class);
		DataActionForm cities = (DataActionForm)GroupScreens.select(groupForm, "Cities", "Data Actions", "Delete");
		AdminSession.click(cities, EditAction.class);
		Components.find(cities, TextField.class).get(0).setText("Remove city");
		// Delete on Cities should be enabled only for names starting with P.
		Components.find(cities, ExpressionEditor.class).get(0).setExpression(City.NAME.startsWith("P"), true);
		AdminSession.click(cities, SaveAction.class);
		City paris = city("Paris"), rome = city("Rome");

		// On Contacts the Delete button exists but is hidden.
		assertFalse(button(signInMemberAndOpen("Contacts"), DeleteAction.class).isVisible());
		BaseTable table = (BaseTable)signInMemberAndOpen("Cities");
		ActionButton delete = button(table, DeleteAction.class);
		assertTrue(delete.isVisible());
		assertEquals("Remove city", delete.getText());
		// Limiting rows to this test's cities gives exactly Paris and Rome.
		table.setRowLevelSecurity(City.select().where(City.NAME.containsIgnoreCase(_user)));
		table.executeDefaultQuery();
		for (int i = 0; i < table.getRowCount(); i++)
		{
			table.setSelectionInterval(i, i);
			// Delete is enabled only while Paris is selected.
			assertEquals(table.getObject(i).equals(paris), delete.isEnabled());
		}
		assertEquals(2, table.getRowCount());
		// Nothing was deleted, so Rome is still saved.
		assertTrue(rome.isSaved());
	}

	/**
	 * The label and rule are stored on the group, and a Compile failure leaves the implementation
	 * unset. A successful Compile stores it without a Save, and Revert clears every setting.
	 */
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
		// With an enablement rule saved, ALLOW_ALL reads false.
		assertEquals(Boolean.FALSE, group.getValue(delete, DataAction.ALLOW_ALL));

		AdminSession.click(form, EditAction.class);
		ImplementationControl implementation = Components.find(form, ImplementationControl.class).get(0);
		// A class that does not exist must fail to compile and leave IMPLEMENTATION null.
		Components.find(implementation, TextArea.class).get(0).setText("new no.such.Action()");
		AdminSession.click(implementation, "Compile");
		assertNotNull(implementation.getErrorMessage());
		assertNull(group.getValue(delete, DataAction.IMPLEMENTATION));
		Components.find(implementation, TextArea.class).get(0).setText("new com.jalvolio.ui.action.RefreshAction()");
		AdminSession.click(implementation, "Compile");
		// Compile alone stores the text; no Save is pressed.
		assertEquals("new com.jalvolio.ui.action.RefreshAction()", group.getValue(delete, DataAction.IMPLEMENTATION));

		AdminSession.click(form, EditAction.class);
		Components.find(form, BaseCheckBox.class).get(0).setSelected(false);
		AdminSession.click(form, SaveAction.class);
		assertEquals(Boolean.FALSE, group.getValue(delete, DataAction.ALLOWED));

		AdminSession.click(form, "Revert");
		// Revert asks for confirmation; the group is then reloaded to read what was stored.
		_session.top(MessageDialog.class).doOK();
		group.reload(false);
		assertTrue(group.getConfiguredProperties().isEmpty());
	}

	@Test
	public void baseRuleOfTheActionIsShownAndSaved()
	{
		Group group = (Group)GroupScreens.createAndOpen(_session, _name).getObject();
		// The form is built directly, with no parent and an action that already has a base rule.
		DeleteAction action = new DeleteAction(City.DEFINITION);
		action.setBaseRule(City.NAME.isNotNull());
		DataActionForm form = new DataActionForm(null, group, action);
		// The editors are collected before Edit; the first one edits the base rule.
		List<ExpressionEditor> editors = Components.find(form, ExpressionEditor.class);
		AdminSession.click(form, EditAction.class);
		editors.get(0).setExpression(City.NAME.isEqualTo("Paris"), true);
		AdminSession.click(form, SaveAction.class);
		assertEquals(City.NAME.isEqualTo("Paris"), form.getValue(DataAction.BASE_RULE_EXPRESSION));
	}

	/**
	 * A new data action of the Data Actions node, compiled with its default implementation, is
	 * stored under its own ref and granted to the group: a member gets it on the Cities table and
	 * form, where it runs. Deleted from its form, it is gone.
	 */
	@Test
	public void newDataActionIsCompiledGrantedAndDeleted() throws Exception
	{
		GroupForm groupForm = GroupScreens.createAndOpen(_session, _name);
		Group group = (Group)groupForm.getObject();
		AdminSession.click(GroupScreens.select(groupForm, "Cities", "Data Actions"), "New Data Action");
		DataActionForm form = Components.find(groupForm, DataActionForm.class).get(0);
		DataAction action = (DataAction)form.getConfigurable();
		ImplementationControl implementation = Components.find(form, ImplementationControl.class).get(0);
		AdminSession.click(implementation, "Compile");
		assertNull(implementation.getErrorMessage());
		// The default implementation extends CustomDataAction.
		assertTrue(group.getValue(action, DataAction.IMPLEMENTATION).toString().contains("extends CustomDataAction"));
		assertEquals(action.getRef(), group.getCustomDataActions().get(0).getRef());
		City paris = city("Paris");

		assertTrue(button(signInMemberAndOpen("Cities"), CustomDataAction.class).isVisible());
		BaseForm cityForm = City.DEFINITION.createForm(paris);
		// The city form is built while the member application is still the active instance; the
		// new message dialog is the last one under its window.
		button(cityForm, CustomDataAction.class).doAction();
		List<MessageDialog> shown = Components.find(Application.getInstance().getDefaultWindow().getContent(), MessageDialog.class);
		assertEquals("To be implemented...", shown.get(shown.size() - 1).getMessage().getTranslatedText());

		// Makes the admin application active again before working the group form.
		ApplicationInstance.setActive(_session._app);
		button(form, DeleteAction.class).doAction();
		_session.top(MessageDialog.class).doOK();
		// Deleting the action removes it from the group's custom actions and clears its configured
		// properties.
		assertTrue(group.getCustomDataActions().isEmpty());
		assertTrue(group.getConfiguredProperties().isEmpty());
	}

	/**
	 * Compile after a Save, with the form back in VIEW mode, stores the text compiled; an
	 * implementation that does not compile shows its error again when its form opens.
	 */
	@Test
	public void compileAfterSaveStoresTheTextCompiled()
	{
		GroupForm groupForm = GroupScreens.createAndOpen(_session, _name);
		Group group = (Group)groupForm.getObject();
		AdminSession.click(GroupScreens.select(groupForm, "Cities", "Data Actions"), "New Data Action");
		DataActionForm form = Components.find(groupForm, DataActionForm.class).get(0);
		DataAction action = (DataAction)form.getConfigurable();
		// The save puts the form back in VIEW mode before the implementation is compiled.
		AdminSession.click(form, SaveAction.class);
		ImplementationControl implementation = Components.find(form, ImplementationControl.class).get(0);
		// Changes the default implementation's message text, giving a version that still compiles.
		String text = implementation.getValue().toString().replace("To be implemented...", "Done");
		Components.find(implementation, TextArea.class).get(0).setText(text);
		AdminSession.click(implementation, "Compile");
		assertEquals(text, group.getValue(action, DataAction.IMPLEMENTATION));

		Components.find(implementation, TextArea.class).get(0).setText(text.replace("extends CustomDataAction", "extends NoSuchAction"));
		AdminSession.click(implementation, "Compile");
		assertNotNull(implementation.getErrorMessage());
		// The failing text is stored directly on the group, so the group keeps no compiled custom
		// action.
		group.setValue(action, DataAction.IMPLEMENTATION, text.replace("extends CustomDataAction", "extends NoSuchAction"));
		group.commit();
		assertTrue(group.getCustomDataActions().isEmpty());
		// A control created again for the stored text shows the compile error that names
		// NoSuchAction.
		ImplementationControl reopened = (ImplementationControl)DataAction.IMPLEMENTATION.createControl(group, action);
		assertTrue(reopened.getErrorMessage().toString().contains("NoSuchAction"));
	}
}
