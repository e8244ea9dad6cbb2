/*
 * Drives sign-in and account recovery through the Echo2 components of a fresh Application that is
 * activated and initialised before each test. The helpers type into the sign-in pane and press
 * buttons found by their exact text. top picks the dialog of a class with the highest z-index, and
 * field picks a text field by its order of discovery. The tests cover the administrator's landing
 * module, a refused password, the failure counter and last access date, the forgot-password flow
 * with a security question and reset mail, and the forgot-username mail. Mail goes to a GreenMail
 * server. Users are made by TestUsers with nanoTime names and deleted in finally blocks even when
 * an assertion fails.
 */
package com.jalvolio.ui.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.jalvolio.app.module.AdministrationModule;
import com.jalvolio.app.user.TestUsers;
import com.jalvolio.i18n.MessageAdministration;
import com.jalvolio.model.ApplicationUser;
import com.jalvolio.personalization.UserPreferences;
import com.jalvolio.security.PersonalGroup;
import com.jalvolio.ui.dialog.ChangePasswordDialog;
import com.jalvolio.ui.dialog.ForgotPasswordDialog;
import com.jalvolio.ui.dialog.ForgotUsernameDialog;
import com.jalvolio.ui.dialog.MessageDialog;
import com.jalvolio.ui.table.Components;
import com.jalvolio.util.JDBCUtil;
import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.GreenMailUtil;

import java.util.regex.Matcher;
import java.util.regex.Pattern;
import com.jalvolio.ui.module.SubModulesPane;

import nextapp.echo2.app.ApplicationInstance;
import nextapp.echo2.app.Button;
import nextapp.echo2.app.Component;
import nextapp.echo2.app.Label;
import nextapp.echo2.app.TextField;
import nextapp.echo2.app.WindowPane;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class ApplicationTest
{
	/**
	 * Replaced by start before every test; the helpers all read the window of this instance.
	 */
	private Application _app;

	@Before
	public void start()
	{
		_app = new Application();
		// The application is made active before doInit, so code that reaches
		// ApplicationInstance.getActive during initialisation finds it.
		ApplicationInstance.setActive(_app);
		_app.doInit();
	}

	@After
	public void stop()
	{
		// Cleared so that a later test does not see this application as active.
		ApplicationInstance.setActive(null);
	}

	/** Types the user name and password and clicks the sign-in button. */
	private SignInPane signIn(String username, String password)
	{
		// The cast holds only while the sign-in pane is the window content. A failed attempt
		// leaves it in place, which is why signInSetsLastAccessAndCountsWrongPasswords can call
		// this three times.
		SignInPane pane = (SignInPane) _app.getDefaultWindow().getContent();
		pane.getUsernameField().setText(username);
		pane.getPasswordField().setText(password);
		findButton(pane, "Sign In").doAction();
		return pane;
	}

	/**
	 * Depth-first search in child order that returns the first button whose text equals the given
	 * text exactly, or null when none matches.
	 */
	private static Button findButton(Component c, String text)
	{
		if ( c instanceof Button && text.equals(((Button) c).getText()) )
			return (Button) c;
		for (Component child : c.getComponents())
		{
			Button b = findButton(child, text);
			if ( b != null )
				return b;
		}
		return null;
	}

	@Test
	public void administratorSeesTheAdministrationModule()
	{
		// The name is typed in upper case, yet getUsername returns "admin" below, so the sign-in
		// matches the user name regardless of case.
		assertNull(signIn("ADMIN", "admin123!").getError());

		ApplicationContentPane main = (ApplicationContentPane) _app.getDefaultWindow().getContent();
		assertTrue(main.getModule() instanceof AdministrationModule);
		assertTrue(main.getModuleContent() instanceof SubModulesPane);
		assertNotNull(findButton(main, "Administration"));
		assertEquals("admin", _app.getUsername());
		assertEquals("Jalvolio", _app.getApplicationAccountName());
		assertTrue(_app.isSystemAdministrator());
		// The user that is signed in is also the user set on the application's persistence
		// service.
		assertEquals(_app.getApplicationUser(), _app.getPersistenceService().getUser());
	}

	@Test
	public void wrongPasswordStaysOnSignIn()
	{
		SignInPane pane = signIn("admin", "wrong");
		assertEquals("Invalid user name or password.", pane.getError());
		// The identical pane instance is still shown; it was not rebuilt.
		assertTrue(_app.getDefaultWindow().getContent() == pane);
		assertNull(_app.getApplicationUser());
	}

	@Test
	public void signInSetsLastAccessAndCountsWrongPasswords() throws Exception
	{
		String name = "signin" + System.nanoTime();
		try
		{
			TestUsers.create(name, "Pass-word-1", ApplicationUser.ACTIVE);
			signIn(name, "wrong");
			signIn(name, "wrong");
			ApplicationUser user = ApplicationUser.findByUsername(name, false, false);
			// The user is refreshed from the database, because the sign-in attempts updated the
			// row outside this loaded object.
			_app.getPersistenceService().refresh(user);
			assertEquals(Integer.valueOf(2), user.getLoginFailedAttemptsCount());
			// Failed attempts set no last access date.
			assertNull(user.getLastAccessDate());

			signIn(name, "Pass-word-1");
			assertEquals(name, _app.getUsername());
			_app.getPersistenceService().refresh(user);
			assertEquals(Integer.valueOf(0), user.getLoginFailedAttemptsCount());
			// After a successful sign-in the counter is back to 0, and the last access is within
			// the last minute.
			assertTrue(System.currentTimeMillis() - user.getLastAccessDate().getTime() < 60000);
		}
		finally
		{
			TestUsers.delete(name);
		}
	}

	@Test
	public void forgotPasswordAsksTheQuestionAndResetsOnTheRightAnswer() throws Exception
	{
		String name = "forgot" + System.nanoTime();
		// The mail server is started before the try block so that the finally block can always
		// stop it.
		GreenMail mail = TestUsers.startMail();
		try
		{
			ApplicationUser user = TestUsers.create(name, "Pass-word-1", ApplicationUser.ACTIVE);
			PersonalGroup group = PersonalGroup.getInstance(user, true);
			// The question is stored as the untranslated message text; the dialog shows its
			// translated form, which is checked further down.
			group.setValue(UserPreferences.getInstance(user), ApplicationUser.SECURITY_QUESTION, MessageAdministration.SECURITY_QUESTION_OPTION_4.getUnTranslatedText());
			group.setValue(UserPreferences.getInstance(user), ApplicationUser.SECURITY_ANSWER, "Lyon");
			group.commit();

			findButton(_app.getDefaultWindow().getContent(), "Forgot Password?").doAction();
			ForgotPasswordDialog dialog = top(ForgotPasswordDialog.class);
			// An unknown user name gives an error message, and the same dialog stays open for
			// another attempt.
			field(dialog, 0).setText("nobody" + name);
			dialog.doOK();
			assertEquals("There is no user in the system that matches the information provided.", top(MessageDialog.class).getMessage().getTranslatedText());
			top(MessageDialog.class).doCancel();

			// The second text field exists only once a known user has been entered and the
			// question is shown.
			field(dialog, 0).setText(name);
			dialog.doOK();
			assertTrue("the question is shown", Components.find(dialog, Label.class).stream().anyMatch(l -> "In which city were you born?".equals(l.getText())));
			field(dialog, 1).setText("Paris");
			dialog.doOK();
			assertEquals("Either the username or the security answer that you entered is incorrect.", top(MessageDialog.class).getMessage().getTranslatedText());
			top(MessageDialog.class).doCancel();
			// A wrong answer sends no mail.
			assertEquals(0, mail.getReceivedMessages().length);

			// The answer " lyon " matches the stored "Lyon", so it is compared without surrounding
			// spaces and without case.
			field(dialog, 1).setText(" lyon ");
			dialog.doOK();
			assertTrue(mail.waitForIncomingEmail(5000, 1));
			assertEquals("Forgot Password?", mail.getReceivedMessages()[0].getSubject());
			// The new password is taken from the mail body: the non-space characters up to the
			// closing period.
			Matcher password = Pattern.compile("Your password has been reset to (\\S+)\\.").matcher(GreenMailUtil.getBody(mail.getReceivedMessages()[0]));
			assertTrue(password.find());
			signIn(name, password.group(1));
			// A password that was reset must be changed at the next sign-in, so the
			// change-password dialog appears.
			assertNotNull("the new password must be changed", top(ChangePasswordDialog.class));
		}
		finally
		{
			TestUsers.stopMail(mail);
			TestUsers.delete(name);
		}
	}

	@Test
	public void forgotUsernameMailsTheUsersOfTheAddress() throws Exception
	{
		String name = "forgot" + System.nanoTime();
		GreenMail mail = TestUsers.startMail();
		try
		{
			ApplicationUser user = TestUsers.create(name, "Pass-word-1", ApplicationUser.ACTIVE);
			// Links the user to one more account row, whose id is the highest existing id plus
			// one.
			JDBCUtil.executeUpdate("INSERT INTO APPLICATION_USER_ACCOUNT (AUA_ID, AU_ID, AA_ID) SELECT MAX(AUA_ID) + 1, ?, ? FROM APPLICATION_USER_ACCOUNT",
					user.getId(), "AA-20000101-1");

			findButton(_app.getDefaultWindow().getContent(), "Forgot Username?").doAction();
			ForgotUsernameDialog dialog = top(ForgotUsernameDialog.class);
			field(dialog, 0).setText("nobody@example.com");
			dialog.doOK();
			assertEquals("Email Address not found in our records", top(MessageDialog.class).getMessage().getTranslatedText());
			top(MessageDialog.class).doCancel();

			// The typed address differs from the lower-case user name only in case, and the mail
			// still arrives.
			field(dialog, 0).setText(name.toUpperCase() + "@example.com");
			dialog.doOK();
			assertTrue(mail.waitForIncomingEmail(5000, 1));
			assertEquals("Forgot Username?", mail.getReceivedMessages()[0].getSubject());
			// The body names the user and the organisation on two lines separated by CRLF.
			assertEquals("Username:  " + name + "\r\nOrganization:  Jalvolio", GreenMailUtil.getBody(mail.getReceivedMessages()[0]).trim());
		}
		finally
		{
			TestUsers.stopMail(mail);
			TestUsers.delete(name);
		}
	}

	/** @return the topmost window shown of the class */
	private <T extends WindowPane> T top(Class<T> type)
	{
		// The >= means that among windows of equal z-index the one found later wins; for z-indexes
		// 3, 5, 5 the second 5 is returned.
		T top = null;
		for (T w : Components.find(_app.getDefaultWindow().getContent(), type))
		{
			if (top == null || w.getZIndex() >= top.getZIndex())
				top = w;
		}
		// Fails with the class name when no window of that class is shown.
		assertNotNull(type.getSimpleName(), top);
		return top;
	}

	/** @return the text field at the index (in the order shown) of the dialog */
	private static TextField field(Component dialog, int index)
	{
		// Throws IndexOutOfBoundsException when the dialog has fewer fields than the index needs.
		return Components.find(dialog, TextField.class).get(index);
	}
}
