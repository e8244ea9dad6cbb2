package com.jalvolio.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.jalvolio.security.SecurityPolicyHelper;
import com.jalvolio.util.JDBCUtil;
import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.GreenMailUtil;
import com.icegreen.greenmail.util.ServerSetup;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.mail.internet.MimeMessage;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class ApplicationUserTest
{
	private final String _username = "mail" + System.nanoTime();
	private GreenMail _mailServer;

	@Before
	public void startMailServer()
	{
		_mailServer = new GreenMail(new ServerSetup(3025, "127.0.0.1", ServerSetup.PROTOCOL_SMTP));
		_mailServer.start();
		System.setProperty("LOTS.mail.SMTP_HOST", "127.0.0.1");
		System.setProperty("LOTS.mail.SMTP_PORT", "3025");
	}

	@After
	public void stopMailServer()
	{
		_mailServer.stop();
		System.clearProperty("LOTS.mail.SMTP_HOST");
		System.clearProperty("LOTS.mail.SMTP_PORT");
		JDBCUtil.executeUpdate("DELETE FROM APPLICATION_USER WHERE USERNAME = ?", _username);
		JDBCUtil.executeUpdate("DELETE FROM CONTACT WHERE EMAIL = ?", _username + "@example.com");
	}

	@Test
	public void activationMailsANewPassword() throws Exception
	{
		Contact contact = Contact.DEFINITION.newInstance();
		contact.setValue(Contact.EMAIL, _username + "@example.com");
		contact.commit();
		ApplicationUser user = ApplicationUser.DEFINITION.newInstance();
		user.setUsername(_username);
		user.setContact(contact);
		// The user is stored as suspended, so the test can see activate() change the status to
		// ACTIVE.
		user.setSuspended();
		user.commit();

		// The user is loaded again by username, so the activation works on the stored row rather
		// than on the object built above.
		ApplicationUser.findByUsername(_username, false, false).activate();

		// The test waits up to five seconds for one mail, because the mail may arrive after
		// activate() returns.
		assertTrue(_mailServer.waitForIncomingEmail(5000, 1));
		MimeMessage mail = _mailServer.getReceivedMessages()[0];
		assertEquals(_username + "@example.com", mail.getAllRecipients()[0].toString());
		assertEquals("Reset Password", mail.getSubject());
		String body = GreenMailUtil.getBody(mail);
		assertTrue(body, body.contains("Username: " + _username));
		// The password is the first run of non-space characters after "Password: " in the body.
		Matcher password = Pattern.compile("Password: (\\S+)").matcher(body);
		assertTrue(body, password.find());
		ApplicationUser stored = ApplicationUser.findByUsername(_username, false, false);
		assertEquals(ApplicationUser.ACTIVE, stored.getUserStatus());
		// The stored password must equal the hash of the username and the mailed password, so the
		// mailed password matches the stored one.
		assertEquals(SecurityPolicyHelper.hashPassword(_username, password.group(1)), stored.getPassword());
	}
}
