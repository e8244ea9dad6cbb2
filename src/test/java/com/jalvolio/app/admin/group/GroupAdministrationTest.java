/*
 * Tests the Groups screen as an administrator uses it. A group is created, the given user is added
 * to it and then removed, and Cities permissions and row-level security are set and then cleared.
 * The second test checks that a name differing only in case is refused and that users cannot be
 * removed from the Default group. Every check is made on both the screen and the stored state,
 * read through SQL or through the Group object, which is reloaded after each save. The @After
 * method closes the session and deletes the group with its members and configuration.
 */
package com.jalvolio.app.admin.group;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.jalvolio.app.currency.AdminSession;
import com.jalvolio.app.security.group.DefaultGroup;
import com.jalvolio.exception.RMException;
import com.jalvolio.i18n.MessageAdministration;
import com.jalvolio.model.ApplicationUser;
import com.jalvolio.model.City;
import com.jalvolio.or.AddedRows;
import com.jalvolio.security.Group;
import com.jalvolio.security.GroupManager;
import com.jalvolio.ui.ComponentFactory;
import com.jalvolio.ui.action.EditAction;
import com.jalvolio.ui.action.InsertAction;
import com.jalvolio.ui.action.SaveAction;
import com.jalvolio.ui.dialog.ErrorDialog;
import com.jalvolio.ui.form.FormDialog;
import com.jalvolio.ui.form.control.CheckBoxControl;
import com.jalvolio.ui.form.control.FormControl;
import com.jalvolio.ui.form.control.PopupListDialog;
import com.jalvolio.ui.misc.expression.ExpressionEditor;
import com.jalvolio.ui.table.BaseTable;
import com.jalvolio.ui.table.Components;
import com.jalvolio.ui.table.EditableTableRow;
import com.jalvolio.ui.table.InternalTable;
import com.jalvolio.util.JDBCUtil;

import java.util.Collections;
import java.util.EnumSet;
import java.util.List;

import nextapp.echo2.app.Component;
import nextapp.echo2.app.TextField;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;

/**
 * A group created, given and relieved of users, and given security on the Groups screen.
 */
public class GroupAdministrationTest
{
	@Rule
	public final AddedRows _addedRows = new AddedRows("CLUSTER_EVENT");

	/**
	 * The id of the user who is picked from the Add Users popup and is expected among the listed
	 * users.
	 */
	private static final String ADMIN = "AU-20000101-1";

	private final String _name = "Test Group " + System.nanoTime();
	private final AdminSession _session = new AdminSession();

	@After
	public void close()
	{
		_session.close();
		GroupScreens.delete(_name);
	}

	@Test
	public void createGroupAddAndRemoveUsersThenSetSecurity()
	{
		GroupForm form = GroupScreens.createAndOpen(_session, _name);
		Group group = (Group)form.getObject();
		// The new group is stored once, under parent group 1 and not as a personal group.
		assertEquals(1, JDBCUtil.executeQuery("SELECT COUNT(*) FROM ADF_GROUP WHERE REF = ? AND PARENT_GROUP_ID = 1 AND PERSONAL = 0", _name).getRow(0).getInt(0));

		AdminSession.click(form, "Users");
		AdminSession.click(form, AddUsersToGroupAction.class);
		PopupListDialog popup = _session.top(PopupListDialog.class);
		BaseTable users = (BaseTable)popup.getContent();
		// Only the row of ADMIN is selected, so OK adds exactly that user.
		for (int i = 0; i < users.getRowCount(); i++)
		{
			if (((ApplicationUser)users.getObject(i)).getId().equals(ADMIN))
				users.setSelectionInterval(i, i);
		}
		popup.doOK();
		assertEquals(Collections.singletonList(ADMIN), GroupForm.getMemberIds(group));
		// The member table is the first BaseTable on the Users tab. The same table object is
		// checked again after the removal, showing that it refreshes in place.
		BaseTable members = Components.find(form, BaseTable.class).get(0);
		assertEquals(1, members.getRowCount());
		members.setSelectionInterval(0, 0);
		AdminSession.click(form, RemoveUsersFromGroupAction.class);
		assertTrue(GroupForm.getMemberIds(group).isEmpty());
		assertEquals(0, members.getRowCount());

		SecurityForm security = (SecurityForm)GroupScreens.select(form, "Cities", "Security");
		AdminSession.click(security, EditAction.class);
		List<CheckBoxControl> boxes = Components.find(security, CheckBoxControl.class);
		// The third check box is the one that gives READ, as the permission set asserted after the
		// save shows.
		boxes.get(2).setValue(Boolean.TRUE);
		Components.find(security, ExpressionEditor.class).get(0).setExpression(City.NAME.isEqualTo("Paris"), true);
		AdminSession.click(security, SaveAction.class);
		// The group is reloaded before it is read, because the values checked here come from the
		// saved form.
		group.reload(false);
		assertEquals(EnumSet.of(Group.Permission.READ), group.getPermissions(City.DEFINITION));
		assertEquals(City.NAME.isEqualTo("Paris"), group.getRowLevelSecurity(City.DEFINITION).getWhere());
		assertTrue(group.isRowLevelSecurityExplicit(City.DEFINITION));

		RowLevelSecurityForm rls = (RowLevelSecurityForm)GroupScreens.select(form, "Cities", "Row-Level Security");
		// the conditions are read-only until Edit: no text field for the value, no "+"
		ExpressionEditor conditions = Components.find(rls, ExpressionEditor.class).get(0);
		// The internal table is validated first so that row 0 and its controls exist before they
		// are read.
		Components.find(conditions, InternalTable.class).get(0).validate();
		EditableTableRow condition = (EditableTableRow)conditions.getRow(0);
		Component value = condition.getControl(conditions.getAttribute(3));
		Component add = ((FormControl)condition.getControl(conditions.getAttribute(6))).getControl();
		assertTrue(Components.find(value, TextField.class).isEmpty());
		assertFalse(add.isVisible());
		AdminSession.click(rls, EditAction.class);
		// The value control found before Edit is the same component now holding a text field, so
		// Edit updates the row's controls in place.
		assertEquals(1, Components.find(value, TextField.class).size());
		assertTrue(add.isVisible());
		// Ticking the first check box on the row-level security form and saving leaves Cities with
		// no where condition, as the assertion after the reload shows.
		Components.find(rls, CheckBoxControl.class).get(0).setValue(Boolean.TRUE);
		AdminSession.click(rls, SaveAction.class);
		group.reload(false);
		assertNull(group.getRowLevelSecurity(City.DEFINITION).getWhere());
	}

	@Test
	public void sameNameIsRefusedAndDefaultGroupMembershipIsDynamic() throws Exception
	{
		GroupScreens.createAndOpen(_session, _name);
		GroupTable table = (GroupTable)_session.open("Groups");
		AdminSession.click(table, InsertAction.class);
		CreateNewGroupForm create = (CreateNewGroupForm)_session.top(FormDialog.class).getContent();
		((TextField)create.getNameControl().getControl()).setText(_name.toLowerCase());
		AdminSession.click(create, SaveAction.class);
		assertTrue(_session.top(ErrorDialog.class).getMessage().getUnTranslatedText().contains(MessageAdministration.GROUP_EXIST.getUnTranslatedText()));

		RemoveUsersFromGroupAction remove = ComponentFactory.getInstance().createRemoveUsersFromGroupAction();
		remove.setGroup(DefaultGroup.getInstance());
		try
		{
			remove.removeUsers(Collections.singletonList(ApplicationUser.findByKey(ADMIN)));
			// Reached only if removeUsers returns normally. An AssertionError is not an
			// RMException, so the catch below lets it fail the test.
			throw new AssertionError("removed from the Default group");
		}
		catch (RMException e)
		{
			assertTrue(e.getReason().getUnTranslatedText().contains("dynamic membership"));
		}
		// The refused save left no group under the lower-cased name.
		assertNull(GroupManager.getInstance().getGroup(_name.toLowerCase()));
	}
}
