/*
 * Drives the Users insert form through an admin session and checks what saving a new user does: a
 * missing Display Name error, a taken username, the "Create another User?" prompt and the mailed
 * password. A second test checks that a user saved from that screen can be edited. Before each
 * test a GreenMail SMTP server is started, groups and roles are registered and an AdminSession is
 * opened. After each test the session is closed, the server is stopped and both test usernames are
 * deleted. The AddedRows rule is given the FIELD_TRACKING and HR_INFO tables.
 */
package com.jalvolio.app.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.jalvolio.app.currency.AdminSession;
import com.jalvolio.app.security.SecurityRegistry;
import com.jalvolio.model.ApplicationUser;
import com.jalvolio.or.AddedRows;
import com.jalvolio.security.SecurityPolicyHelper;
import com.jalvolio.ui.action.EditAction;
import com.jalvolio.ui.action.InsertAction;
import com.jalvolio.ui.action.SaveAction;
import com.jalvolio.ui.dialog.ErrorDialog;
import com.jalvolio.ui.dialog.MessageDialog;
import com.jalvolio.ui.form.BaseForm;
import com.jalvolio.ui.form.FormDialog;
import com.jalvolio.ui.form.FormMode;
import com.jalvolio.util.JDBCUtil;
import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.GreenMailUtil;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import nextapp.echo2.app.TextField;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;

public class ApplicationUserFormTest
{
	@Rule
	public final AddedRows _addedRows = new AddedRows("FIELD_TRACKING", "HR_INFO");

	/**
	 * The nanoTime suffix gives each run its own username, so users stored by an earlier run do
	 * not collide with this one.
	 */
	private final String _username = "new" + System.nanoTime();
	private GreenMail _mail;
	private AdminSession _session;

	@Before
	public void start()
	{
		// The mail server and its SMTP properties are set up before the session is created.
		_mail = TestUsers.startMail();
		SecurityRegistry.registerGroupsAndRoles();
		_session = new AdminSession();
	}

	@After
	public void stop()
	{
		// The session is closed before the user rows are removed. Both names are deleted because
		// the second test also stores the "b" variant; a name that was never stored matches no
		// rows.
		_session.close();
		TestUsers.stopMail(_mail);
		TestUsers.delete(_username);
		TestUsers.delete(_username + "b");
	}

	@Test
	public void newUserIsCheckedLinkedSuspendedAndMailedAPasswordWhenThePromptIsDeclined() throws Exception
	{
		AdminSession.click(_session.open("Users"), InsertAction.class);
		ApplicationUserForm form = (ApplicationUserForm)_session.top(FormDialog.class).getContent();
		form.getControl(ApplicationUser.contact().firstName()).setValue("Ann");
		form.getControl(ApplicationUser.contact().lastName()).setValue("Lee");
		form.getControl(ApplicationUser.contact().email()).setValue(_username + "@example.com");
		// "Admin" is expected to be taken. The first save stops on the empty Display Name, so the
		// "already in use" error only appears once that field is filled.
		form.getControl(ApplicationUser.USERNAME).setValue("Admin");
		AdminSession.click(form, SaveAction.class);
		String error = _session.top(ErrorDialog.class).getMessage().getTranslatedText();
		assertTrue(error, error.contains("Display Name"));
		// Each dialog is closed so the next top() call finds the dialog raised by the following
		// save.
		_session.top(ErrorDialog.class).close();

		form.getControl(ApplicationUser.DISPLAY_NAME).setValue("Ann Lee");
		AdminSession.click(form, SaveAction.class);
		error = _session.top(ErrorDialog.class).getMessage().getTranslatedText();
		assertTrue(error, error.contains("already in use"));
		_session.top(ErrorDialog.class).close();

		form.getControl(ApplicationUser.USERNAME).setValue(_username);
		AdminSession.click(form, SaveAction.class);
		assertEquals("Create another User?", _session.top(MessageDialog.class).getMessage().getTranslatedText());
		// Declining the prompt leads to the password-reset message checked below.
		_session.top(MessageDialog.class).doCancel();

		assertEquals("Password has been reset and sent via email", _session.top(MessageDialog.class).getMessage().getTranslatedText());
		// Waits up to 5000 ms for exactly one incoming message.
		assertTrue(_mail.waitForIncomingEmail(5000, 1));
		String body = GreenMailUtil.getBody(_mail.getReceivedMessages()[0]);
		// The capture group takes the run of non-space characters after "Password: " in the mail
		// body.
		Matcher password = Pattern.compile("Password: (\\S+)").matcher(body);
		assertTrue(body, password.find());
		ApplicationUser user = ApplicationUser.findByUsername(_username, false, false);
		assertNotNull(user);
		assertEquals(ApplicationUser.SUSPENDED, user.getUserStatus());
		// The stored password equals the hash of the username and the mailed password, so the
		// mailed password is the one that was saved.
		assertEquals(SecurityPolicyHelper.hashPassword(_username, password.group(1)), user.getPassword());
		// The new user's default account is the account of the admin session that created him.
		assertEquals(_session._app.getApplicationAccountId(), user.getDefaultApplicationAccount().getId());
		assertEquals("Ann", user.getContact().getFirstName());
	}

	/**
	 * Yes to "Create another User?" gives a form where the next username is typed and saved; a
	 * user made on the screens is then edited, though his HR record has nothing to update.
	 */
	@Test
	public void anotherUserIsMadeAfterYesAndAUserMadeSoIsEdited() throws Exception
	{
		AdminSession.click(_session.open("Users"), InsertAction.class);
		ApplicationUserForm form = (ApplicationUserForm)_session.top(FormDialog.class).getContent();
		// The same form serves both names. Answering Yes to the prompt after the first save leaves
		// the form open for the second user.
		for (String username : new String[] { _username, _username + "b" })
		{
			form.getControl(ApplicationUser.contact().firstName()).setValue("Ann");
			form.getControl(ApplicationUser.contact().lastName()).setValue(username);
			form.getControl(ApplicationUser.DISPLAY_NAME).setValue(username);
			// The text is typed into the underlying TextField. The parent check asserts that the
			// field is attached and shown for input, not only held by the form.
			TextField field = (TextField)form.getControl(ApplicationUser.USERNAME).getControl();
			assertNotNull("the username is shown for typing", field.getParent());
			field.setText(username);
			AdminSession.click(form, SaveAction.class);
			// OK answers Yes to "Create another User?".
			_session.top(MessageDialog.class).doOK();
		}
		assertNotNull(ApplicationUser.findByUsername(_username + "b", false, false));

		// Opens the stored first user by id, separately from the insert form.
		BaseForm edit = _session._app.drillTo(ApplicationUser.DEFINITION, ApplicationUser.findByUsername(_username, false, false).getId()).getContent();
		AdminSession.click(edit, EditAction.class);
		((TextField)edit.getControl(ApplicationUser.DISPLAY_NAME).getControl()).setText("Renamed");
		AdminSession.click(edit, SaveAction.class);
		// A return to VIEW mode shows the save was accepted. The query then confirms the new
		// display name reached the table.
		assertEquals(FormMode.VIEW, edit.getMode());
		assertEquals("Renamed", JDBCUtil.executeQuery("SELECT DISPLAY_NAME FROM APPLICATION_USER WHERE USERNAME = ?", _username).getRow(0).getObject(0));
	}
}
