/*
 * Runs MailSystemJob against a GreenMail SMTP server started fresh for each test, then checks the
 * MAIL_QUEUE row that each mail leaves. The mail host and port reach the job through system
 * properties, set in start() and cleared in stop(). Each test queues its mail through
 * NotificationManager and calls execute(null) directly, without a scheduler. The subject carries
 * System.nanoTime(), so each test finds and deletes only its own queue row.
 */
package com.jalvolio.job.system;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetupTest;
import com.jalvolio.inbox.NotificationManager;
import com.jalvolio.jdbc.Row;
import com.jalvolio.util.JDBCUtil;

import javax.mail.internet.MimeMessage;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * MailSystemJob sends the queued mail to an SMTP server (GreenMail on localhost).
 */
public class MailSystemJobTest {
	/**
	 * A unique subject picks out this test's queue row and message from any others the job sends.
	 */
	private final String _subject = "Queued " + System.nanoTime();
	private GreenMail _greenMail;

	@Before
	public void start() {
		_greenMail = new GreenMail(ServerSetupTest.SMTP);
		_greenMail.start();
		// These properties point the mail sending at the GreenMail port. stop() clears them so
		// later tests don't keep using this server.
		System.setProperty("LOTS.mail.SMTP_HOST", "localhost");
		System.setProperty("LOTS.mail.SMTP_PORT", String.valueOf(ServerSetupTest.SMTP.getPort()));
	}

	@After
	public void stop() {
		_greenMail.stop();
		System.clearProperty("LOTS.mail.SMTP_HOST");
		System.clearProperty("LOTS.mail.SMTP_PORT");
		JDBCUtil.executeUpdate("DELETE FROM MAIL_QUEUE WHERE SUBJECT = ?", _subject);
	}

	@Test
	public void sendsQueuedMailOnce() throws Exception {
		NotificationManager.getInstance().queueMail("someone@example.com", _subject, "The job is done.");
		// Running the job twice must still deliver the mail only once, so the second run has to
		// pass over a row already marked as sent.
		new MailSystemJob().execute(null);
		new MailSystemJob().execute(null);

		// The job sends whatever is queued, so only messages with this test's subject are counted.
		int mine = 0;
		for (MimeMessage message : _greenMail.getReceivedMessages()) {
			if (_subject.equals(message.getSubject())) {
				mine++;
				assertEquals("someone@example.com", message.getAllRecipients()[0].toString());
				assertTrue(String.valueOf(message.getContent()).contains("The job is done."));
			}
		}
		assertEquals(1, mine);
		Row row = JDBCUtil.executeQuery("SELECT SENT_DATE, ATTEMPTS FROM MAIL_QUEUE WHERE SUBJECT = ?", _subject).getRow(0);
		assertNotNull(row.getDate("SENT_DATE"));
		// ATTEMPTS stays at 1 after two runs, which shows the second run did not try this row
		// again.
		assertEquals(1, row.getInt("ATTEMPTS"));
	}

	@Test
	public void keepsTheErrorWhenTheServerIsDown() throws Exception {
		// The server is stopped before the mail is queued, so the send fails. The row must then
		// have no SENT_DATE, one attempt and a stored LAST_ERROR.
		_greenMail.stop();
		NotificationManager.getInstance().queueMail("someone@example.com", _subject, "body");
		new MailSystemJob().execute(null);

		Row row = JDBCUtil.executeQuery("SELECT SENT_DATE, ATTEMPTS, LAST_ERROR FROM MAIL_QUEUE WHERE SUBJECT = ?", _subject).getRow(0);
		assertNull(row.getDate("SENT_DATE"));
		assertEquals(1, row.getInt("ATTEMPTS"));
		assertNotNull(row.getString("LAST_ERROR"));
	}
}
