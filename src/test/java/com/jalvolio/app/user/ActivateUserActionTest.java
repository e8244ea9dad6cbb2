package com.jalvolio.app.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.jalvolio.app.currency.AdminSession;
import com.jalvolio.model.ApplicationUser;
import com.jalvolio.or.PersistenceService;
import com.jalvolio.ui.button.ActionButton;
import com.jalvolio.ui.dialog.MessageDialog;
import com.jalvolio.ui.table.BaseTable;
import com.jalvolio.ui.table.Components;
import com.jalvolio.util.JDBCUtil;
import com.icegreen.greenmail.util.GreenMail;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class ActivateUserActionTest
{
	private final String _base = "act" + System.nanoTime();
	private final String _withRole = _base + "a";
	private final String _withoutRole = _base + "b";
	private GreenMail _mail;
	private AdminSession _session;

	@Before
	public void start() throws Exception
	{
		_mail = TestUsers.startMail();
		TestUsers.create(_withRole, "Pass-word-1", ApplicationUser.SUSPENDED, "Administrator");
		TestUsers.create(_withoutRole, "Pass-word-1", ApplicationUser.SUSPENDED);
		_session = new AdminSession();
	}

	@After
	public void stop()
	{
		_session.close();
		TestUsers.stopMail(_mail);
		TestUsers.delete(_withRole);
		TestUsers.delete(_withoutRole);
	}

	private int select(BaseTable table, String first, String last)
	{
		table.setPageSize(0);
		table.sort(ApplicationUser.USERNAME);
		for (int i = 0; i < table.getRowCount(); i++)
		{
			if (first.equals(((ApplicationUser)table.getObject(i)).getUsername()))
			{
				table.setSelectionInterval(i, last == first ? i : i + 1);
				return i;
			}
		}
		throw new AssertionError(first);
	}

	@Test
	public void activatesTheSelectedUsersWithRolesAndReportsTheOthers() throws Exception
	{
		BaseTable table = (BaseTable)_session.open("Users");
		select(table, _withRole, _withoutRole);
		AdminSession.click(table, ActivateUserAction.class);

		assertEquals("User " + _withRole + " has been activated and password has been sent via email.\n"
				+ "Sorry, can not activate user " + _withoutRole + " since the user does not belong to any roles.\n",
				_session.top(MessageDialog.class).getMessage().getTranslatedText());
		assertEquals(ApplicationUser.ACTIVE, ApplicationUser.findByUsername(_withRole, false, false).getUserStatus());
		assertEquals(ApplicationUser.SUSPENDED, ApplicationUser.findByUsername(_withoutRole, false, false).getUserStatus());
		assertTrue(_mail.waitForIncomingEmail(5000, 1));
		assertEquals(1, _mail.getReceivedMessages().length);
		assertEquals(_withRole + "@example.com", _mail.getReceivedMessages()[0].getAllRecipients()[0].toString());

		select(table, _withRole, _withRole);
		for (ActionButton button : Components.find(table, ActionButton.class))
		{
			if (button.getAction() instanceof ActivateUserAction)
				assertFalse("an active user is not offered the action", button.isEnabled());
		}
	}

	@Test
	public void aFailedActivationLeavesNoHistoryAndNoOpenTransaction() throws Exception
	{
		System.setProperty("LOTS.mail.SMTP_PORT", "1");
		BaseTable table = (BaseTable)_session.open("Users");
		int row = select(table, _withRole, _withRole);
		AdminSession.click(table, ActivateUserAction.class);
		String error = _session.top(MessageDialog.class).getMessage().getTranslatedText();
		assertTrue(error, error.startsWith("Cannot send the e-mail"));

		PersistenceService.getInstance().commit();
		ApplicationUser user = (ApplicationUser)table.getObject(row);
		assertEquals(0, JDBCUtil.executeQuery("SELECT FIELD_TRACKING_ID FROM FIELD_TRACKING WHERE OBJECT_ID = ?", user.getId()).getRowCount());
		assertEquals(ApplicationUser.SUSPENDED, user.getUserStatus());
		assertEquals(ApplicationUser.SUSPENDED, JDBCUtil.executeQuery("SELECT USER_STATUS FROM APPLICATION_USER WHERE AU_ID = ?", user.getId()).getRow(0).getString(0));
	}
}
