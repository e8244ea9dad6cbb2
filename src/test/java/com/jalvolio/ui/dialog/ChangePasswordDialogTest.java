/*
 * Signs in through a fresh Application and drives the fields of its ChangePasswordDialog. The
 * first test expires the password and checks that a password that is too short is refused and
 * leaves the stored hash alone. It then changes the password, which lands on the main pane. In a
 * second application only the new password signs in, the security answer is saved, and the dialog
 * opened from the button is not flagged as expired. The second test deletes the user while the
 * dialog is open, and expects an error dialog and no group row for the user. Each instance has its
 * own nanoTime user name, deleted after the test.
 */
package com.jalvolio.ui.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.jalvolio.app.currency.AdminSession;
import com.jalvolio.app.user.TestUsers;
import com.jalvolio.i18n.MessageAdministration;
import com.jalvolio.model.ApplicationUser;
import com.jalvolio.or.AddedRows;
import com.jalvolio.or.PersistenceService;
import com.jalvolio.personalization.UserPreferences;
import com.jalvolio.security.SecurityPolicyHelper;
import com.jalvolio.ui.app.Application;
import com.jalvolio.ui.app.ApplicationContentPane;
import com.jalvolio.ui.app.SignInPane;
import com.jalvolio.ui.form.control.SelectControl;
import com.jalvolio.ui.misc.BaseTextField;
import com.jalvolio.ui.table.Components;
import com.jalvolio.util.JDBCUtil;

import java.util.Date;
import java.util.List;

import nextapp.echo2.app.ApplicationInstance;
import nextapp.echo2.app.PasswordField;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;

public class ChangePasswordDialogTest
{
	/**
	 * Field-tracking rows added during the test are removed after it.
	 */
	@Rule
	public final AddedRows _addedRows = new AddedRows("FIELD_TRACKING");

	private final String _username = "pw" + System.nanoTime();
	private Application _app;

	@After
	public void stop()
	{
		// The application's unit of work first: a failed change leaves its transaction open
		PersistenceService.closeInstance();
		// The second close below runs with no active application, ending the persistence service
		// used by the test's own calls.
		ApplicationInstance.setActive(null);
		PersistenceService.closeInstance();
		// The user is deleted only after both persistence services are closed.
		TestUsers.delete(_username);
	}

	private Application start()
	{
		// A new application per call, so that the sign-ins after the change start from a fresh
		// session.
		_app = new Application();
		ApplicationInstance.setActive(_app);
		_app.doInit();
		return _app;
	}

	/** Types the passwords (and a security answer) and clicks Change Password. */
	private void change(ChangePasswordDialog dialog, String current, String newPassword, String confirm)
	{
		// The password fields in the order found are current, new and confirm.
		List<PasswordField> fields = Components.find(dialog, PasswordField.class);
		fields.get(0).setText(current);
		fields.get(1).setText(newPassword);
		fields.get(2).setText(confirm);
		// Every change also fills the security question and answer, so that the stored answer can
		// be checked later.
		Components.find(dialog, SelectControl.class).get(0).setValue(MessageAdministration.SECURITY_QUESTION_OPTION_2.getUnTranslatedText());
		Components.find(dialog, BaseTextField.class).get(0).setText("Rex");
		AdminSession.click(dialog, "Change Password");
	}

	@Test
	public void anExpiredPasswordIsChangedUnderThePolicyBeforeTheSignInGoesOn() throws Exception
	{
		// The expiration date is now, so the password is already expired at sign-in.
		ApplicationUser user = TestUsers.create(_username, "Old-pass-1234", ApplicationUser.ACTIVE, "Administrator");
		user.setExpirationDate(new Date());
		user.commit();
		// Closed so that the application's sign-in reads the committed user.
		PersistenceService.closeInstance();

		// Sign-in reports success, but the sign-in pane stays with the change-password dialog over
		// it until the password is changed.
		assertTrue(start().signIn(_username, "Old-pass-1234"));
		assertTrue(_app.getDefaultWindow().getContent() instanceof SignInPane);
		ChangePasswordDialog dialog = Components.find(_app.getDefaultWindow().getContent(), ChangePasswordDialog.class).get(0);
		assertTrue(dialog.isPasswordExpired());

		change(dialog, "Old-pass-1234", "short", "short");
		MessageDialog refusal = Components.find(_app.getDefaultWindow().getContent(), MessageDialog.class).get(0);
		assertEquals("Password must be at least 8 characters long", refusal.getMessage().getTranslatedText());
		refusal.close();
		// After the refusal the stored value is still the hash of the old password, which
		// hashPassword derives from the user name and the password.
		assertEquals(SecurityPolicyHelper.hashPassword(_username, "Old-pass-1234"), ApplicationUser.findByUsername(_username, false, false).getPassword());
		change(dialog, "Old-pass-1234", "New-pass-5678", "New-pass-5678");

		// A successful change continues the sign-in to the main pane and removes the dialog.
		assertTrue(_app.getDefaultWindow().getContent() instanceof ApplicationContentPane);
		assertTrue(Components.find(_app.getDefaultWindow().getContent(), ChangePasswordDialog.class).isEmpty());
		ApplicationUser stored = ApplicationUser.findByUsername(_username, false, false);
		assertEquals(SecurityPolicyHelper.hashPassword(_username, "New-pass-5678"), stored.getPassword());

		// The first application is released before a fresh one signs in.
		ApplicationInstance.setActive(null);
		PersistenceService.closeInstance();
		assertFalse(start().signIn(_username, "Old-pass-1234"));
		assertTrue(_app.signIn(_username, "New-pass-5678"));
		// The answer typed in the change is saved among the user's preferences.
		assertEquals("Rex", UserPreferences.getInstance(_app.getApplicationUser()).getString(ApplicationUser.SECURITY_ANSWER));
		AdminSession.click(_app.getDefaultWindow().getContent(), "Change Password");
		// The dialog opened from the button for an unexpired password is not flagged as expired.
		assertFalse(Components.find(_app.getDefaultWindow().getContent(), ChangePasswordDialog.class).get(0).isPasswordExpired());
	}

	/** A change that fails, here because the user was deleted meanwhile, is reported and saves no security answer. */
	@Test
	public void aFailedPasswordChangeIsReported() throws Exception
	{
		TestUsers.create(_username, "Old-pass-1234", ApplicationUser.ACTIVE, "Administrator");
		PersistenceService.closeInstance();
		assertTrue(start().signIn(_username, "Old-pass-1234"));
		AdminSession.click(_app.getDefaultWindow().getContent(), "Change Password");
		ChangePasswordDialog dialog = Components.find(_app.getDefaultWindow().getContent(), ChangePasswordDialog.class).get(0);
		// The user is deleted after the dialog is open, so the change fails.
		TestUsers.delete(_username);

		change(dialog, "Old-pass-1234", "New-pass-5678", "New-pass-5678");
		assertFalse(Components.find(_app.getDefaultWindow().getContent(), ErrorDialog.class).isEmpty());
		// No ADF_GROUP row has the user name as REF.
		assertEquals(0, JDBCUtil.executeQuery("SELECT 1 FROM ADF_GROUP WHERE REF = ?", _username).getRowCount());
	}
}
