/*
 * Drives the Application Settings form through an admin session on the real database. Each test
 * sets control values, clicks Save, and checks the dialog shown and what ApplicationProperties,
 * the antivirus helper or the message texts read back. Saved settings become APPLICATION_PROPERTY
 * rows. Teardown deletes the four rows the shared tests write, then reloads the properties and
 * resets the helper so later tests start from defaults. Tests that write other rows remove them in
 * their own finally blocks.
 */
package com.jalvolio.app.admin.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;

import com.emptoris.framework.security.antivirus.AntiVirusException;
import com.emptoris.framework.security.antivirus.ScanResult;
import com.jalvolio.app.security.antivirus.AntiVirusHelper;

import com.jalvolio.app.currency.AdminSession;
import com.jalvolio.config.ApplicationProperties;
import com.jalvolio.config.property.attachment.AntiVirusServerNameProperty;
import com.jalvolio.config.property.attachment.AntiVirusServerPortProperty;
import com.jalvolio.config.message.EditMessageDialog;
import com.jalvolio.config.property.notification.ForgotUsernameNotificationProperty;
import com.jalvolio.config.property.sso.SSOByPassErrorDialogProperty;
import com.jalvolio.i18n.MessageAdministration;
import com.jalvolio.i18n.TextManager;
import com.jalvolio.config.property.user.MaxInactiveIntervalProperty;
import com.jalvolio.config.property.user.PasswordMinimumLengthProperty;
import com.jalvolio.config.property.sso.SSOLogoutURLValueProperty;
import com.jalvolio.ui.dialog.ErrorDialog;
import com.jalvolio.ui.dialog.MessageDialog;
import com.jalvolio.ui.table.Components;
import com.jalvolio.util.JDBCUtil;

import java.io.ByteArrayInputStream;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import nextapp.echo2.app.CheckBox;
import nextapp.echo2.app.TextArea;
import nextapp.echo2.app.TextField;

import org.junit.After;
import org.junit.Test;

public class SettingsSubModuleTest
{
	/**
	 * JUnit builds a new instance per test, so each test gets its own session.
	 */
	private final AdminSession _session = new AdminSession();

	@After
	public void close()
	{
		_session.close();
		JDBCUtil.executeUpdate("DELETE FROM APPLICATION_PROPERTY WHERE NAME IN (?, ?, ?, ?)", "LOTS.client.PASSWORD_MINIMUM_LENGTH", "LOTS.client.MAX_INACTIVE_INTERVAL",
				"LOTS.file.ANTI_VIRUS_SERVER_NAME", "LOTS.file.ANTI_VIRUS_SERVER_PORT");
		// The rows are deleted first, then the properties reloaded and the helper reset, so
		// neither keeps the values just removed.
		ApplicationProperties.reload();
		AntiVirusHelper.getInstance().reset();
	}

	@Test
	public void savesChangedValuesThatThePropertiesReadBackAndRefusesInvalidOnes()
	{
		SettingsSubModule.SettingsForm form = Components.find(_session.open("Application Settings"), SettingsSubModule.SettingsForm.class).get(0);
		assertNotNull(form.getControl(SSOLogoutURLValueProperty.class));
		// The form shows minutes while the property holds seconds: 30 entered below is stored as
		// 30 × 60 = "1800".
		assertEquals("60", form.getControl(MaxInactiveIntervalProperty.class).getValue());

		form.getControl(PasswordMinimumLengthProperty.class).setValue("11");
		// Zero minutes is refused, and the whole Save with it: the password length of 11 set
		// alongside is not stored, so the length stays at 8.
		form.getControl(MaxInactiveIntervalProperty.class).setValue("0");
		AdminSession.click(form, "Save");
		assertEquals("Please enter a valid number of minutes.", _session.top(ErrorDialog.class).getMessage().getTranslatedText());
		assertEquals(8, ApplicationProperties.getPasswordMinimumLength());

		form.getControl(MaxInactiveIntervalProperty.class).setValue("30");
		AdminSession.click(form, "Save");
		assertEquals(11, ApplicationProperties.getPasswordMinimumLength());
		assertEquals("1800", ApplicationProperties.getValue("LOTS.client.MAX_INACTIVE_INTERVAL", null));
		// Only changed controls are written; the SSO logout URL control was left alone, so no row
		// exists for it.
		assertEquals("unchanged values are not stored", 0,
				JDBCUtil.executeQuery("SELECT NAME FROM APPLICATION_PROPERTY WHERE NAME = ?", "LOTS.sso.LOGOUT_URL_VALUE").getRowCount());
	}

	/** A scanner port saved in the settings is used by the next scan, without a restart. */
	@Test
	public void aSavedScannerPortTakesEffectOnTheNextScan() throws Exception
	{
		int closedPort;
		// Port 0 lets the system pick a free port; once the socket closes nothing listens there,
		// so connecting to it fails.
		try (ServerSocket socket = new ServerSocket(0))
		{
			closedPort = socket.getLocalPort();
		}
		// a system property of the same name would override the setting
		System.clearProperty("LOTS.file.ANTI_VIRUS_SERVER_NAME");
		System.clearProperty("LOTS.file.ANTI_VIRUS_SERVER_PORT");
		SettingsSubModule.SettingsForm form = Components.find(_session.open("Application Settings"), SettingsSubModule.SettingsForm.class).get(0);
		form.getControl(AntiVirusServerNameProperty.class).setValue("localhost");
		form.getControl(AntiVirusServerPortProperty.class).setValue(String.valueOf(closedPort));
		AdminSession.click(form, "Save");
		try
		{
			// The scanner is fetched from the helper after Save, so it uses the newly saved port;
			// the failed connection surfaces as AntiVirusException.
			scan();
			fail("the closed port is used");
		}
		catch (AntiVirusException e)
		{
		}
		form.getControl(AntiVirusServerPortProperty.class).setValue("3310");
		AdminSession.click(form, "Save");
		// The second Save must reach a scanner listening on localhost at 3310, which the test
		// expects to find the bytes clean.
		assertFalse(scan().isInfected());
	}

	private static ScanResult scan() throws AntiVirusException
	{
		return AntiVirusHelper.getInstance().getScanner().scan(new ByteArrayInputStream("clean".getBytes(StandardCharsets.US_ASCII)));
	}

	@Test
	public void anEditedForgotUsernameBodyIsKeptShownAgainAndUsed()
	{
		String edited = "Your user name is {0}, in [organization].";
		// Records whether LANGUAGE had any rows, so the finally block deletes all language rows
		// only when the table started empty.
		boolean hadLanguage = JDBCUtil.executeQuery("SELECT LANGUAGE_ID FROM LANGUAGE").getRowCount() > 0;
		try
		{
			SettingsSubModule.SettingsForm form = Components.find(_session.open("Application Settings"), SettingsSubModule.SettingsForm.class).get(0);
			AdminSession.click(form.getControl(ForgotUsernameNotificationProperty.class), "Edit Body...");
			Components.find(_session.top(EditMessageDialog.class), TextArea.class).get(0).setText(edited);
			// doOK stores the edited body; reopening the dialog must show the saved text, not the
			// default.
			_session.top(EditMessageDialog.class).doOK();

			AdminSession.click(form.getControl(ForgotUsernameNotificationProperty.class), "Edit Body...");
			assertEquals(edited, Components.find(_session.top(EditMessageDialog.class), TextArea.class).get(0).getText());
			// args fills {0}, while [organization] is literal text replaced by hand: "Your user
			// name is {0}, in [organization]." becomes "Your user name is ann, in
			// [organization].", then "... in Jalvolio.".
			assertEquals("Your user name is ann, in Jalvolio.",
					MessageAdministration.FORGOT_USERNAME_BODY_TEXT.args("ann", "Jalvolio").getTranslatedText().replace("[organization]", "Jalvolio"));
		}
		finally
		{
			JDBCUtil.executeUpdate("DELETE FROM LANGUAGE_PHRASE WHERE TO_PHRASE = ?", edited);
			if (!hadLanguage)
				JDBCUtil.executeUpdate("DELETE FROM LANGUAGE");
			TextManager.reset();
		}
	}

	@Test
	public void aFlagShownAsACheckBoxTakesYes()
	{
		try
		{
			SettingsSubModule.SettingsForm form = Components.find(_session.open("Application Settings"), SettingsSubModule.SettingsForm.class).get(0);
			// The flag starts unchecked; checking the box and saving must store it, so a newly
			// built property reads Boolean.TRUE.
			assertFalse(((CheckBox)form.getControl(SSOByPassErrorDialogProperty.class).getControl()).isSelected());
			((CheckBox)form.getControl(SSOByPassErrorDialogProperty.class).getControl()).setSelected(true);
			AdminSession.click(form, "Save");
			assertEquals("Changes Saved", _session.top(MessageDialog.class).getMessage().getTranslatedText());
			assertEquals(Boolean.TRUE, new SSOByPassErrorDialogProperty().getValue());
		}
		finally
		{
			// This property is not among the rows the shared teardown deletes, so it is removed
			// and the properties reloaded here.
			JDBCUtil.executeUpdate("DELETE FROM APPLICATION_PROPERTY WHERE NAME = ?", "LOTS.sso.BY_PASS_ERROR_DIALOG");
			ApplicationProperties.reload();
		}
	}
}
