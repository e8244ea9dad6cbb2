package com.jalvolio.job.system;

import com.jalvolio.config.SystemProperties;
import com.jalvolio.i18n.MessageAdministration;
import com.jalvolio.jdbc.ResultSet;
import com.jalvolio.jdbc.Row;
import com.jalvolio.job.Job;
import com.jalvolio.log.Logger;
import com.jalvolio.util.JDBCUtil;

import java.sql.Timestamp;
import java.util.Properties;

import javax.mail.Authenticator;
import javax.mail.Message.RecipientType;
import javax.mail.MessagingException;
import javax.mail.PasswordAuthentication;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

/**
 * The system job that sends the queued mail (table MAIL_QUEUE) through the SMTP server in the
 * settings: LOTS.mail.SMTP_HOST (localhost), LOTS.mail.SMTP_PORT (25), LOTS.mail.SMTP_AUTH with
 * LOTS.mail.SMTP_USER and LOTS.mail.SMTP_PASSWORD, LOTS.mail.SMTP_STARTTLS and the sender
 * LOTS.mail.FROM. Each mail is tried at most three times; the last error is kept.
 */
public class MailSystemJob extends SystemJob {
	private static final Logger s_log = Logger.getLogger(MailSystemJob.class.getName());
	private static final int MAX_ATTEMPTS = 3;

	/** the instance registered and offered on the clusters screen */
	public static final MailSystemJob PROTOTYPE = new MailSystemJob();

	public MailSystemJob() {
		super(MessageAdministration.MAIL_SYSTEM_JOB);
	}

	public void execute(Job job) throws Exception {
		ResultSet queued = JDBCUtil.executeQuery("SELECT MAIL_QUEUE_ID, TO_ADDRESS, SUBJECT, BODY, ATTEMPTS FROM MAIL_QUEUE WHERE SENT_DATE IS NULL AND ATTEMPTS < ? ORDER BY MAIL_QUEUE_ID", MAX_ATTEMPTS);
		if (queued.getRowCount() == 0) {
			return;
		}
		Session session = createSession();
		Transport transport = session.getTransport("smtp");
		transport.connect();
		try {
			for (int i = 0; i < queued.getRowCount(); i++) {
				Row row = queued.getRow(i);
				long id = row.getLong("MAIL_QUEUE_ID");
				// Counting the attempt claims the mail, so a second node running this job skips it.
				if (JDBCUtil.executeUpdate("UPDATE MAIL_QUEUE SET ATTEMPTS = ATTEMPTS + 1 WHERE MAIL_QUEUE_ID = ? AND ATTEMPTS = ? AND SENT_DATE IS NULL", id, row.getInt("ATTEMPTS")) == 0) {
					continue;
				}
				try {
					MimeMessage mail = new MimeMessage(session);
					mail.setFrom(new InternetAddress(SystemProperties.get("LOTS.mail.FROM", "jalvolio@localhost")));
					mail.setRecipients(RecipientType.TO, InternetAddress.parse(row.getString("TO_ADDRESS")));
					mail.setSubject(row.getString("SUBJECT"), "UTF-8");
					mail.setText(row.getString("BODY") == null ? "" : row.getString("BODY"), "UTF-8");
					mail.saveChanges();
					transport.sendMessage(mail, mail.getAllRecipients());
					JDBCUtil.executeUpdate("UPDATE MAIL_QUEUE SET SENT_DATE = ?, LAST_ERROR = NULL WHERE MAIL_QUEUE_ID = ?", new Timestamp(System.currentTimeMillis()), id);
				} catch (MessagingException e) {
					s_log.warn("Cannot send mail " + id + " to " + row.getString("TO_ADDRESS"), e);
					JDBCUtil.executeUpdate("UPDATE MAIL_QUEUE SET LAST_ERROR = ? WHERE MAIL_QUEUE_ID = ?", String.valueOf(e.getMessage()), id);
				}
			}
		} finally {
			transport.close();
		}
	}

	private static Session createSession() {
		Properties props = new Properties();
		props.put("mail.smtp.host", SystemProperties.get("LOTS.mail.SMTP_HOST", "localhost"));
		props.put("mail.smtp.port", SystemProperties.get("LOTS.mail.SMTP_PORT", "25"));
		props.put("mail.smtp.starttls.enable", SystemProperties.get("LOTS.mail.SMTP_STARTTLS", "false"));
		final String user = SystemProperties.get("LOTS.mail.SMTP_USER", null);
		final String password = SystemProperties.get("LOTS.mail.SMTP_PASSWORD", null);
		boolean auth = Boolean.parseBoolean(SystemProperties.get("LOTS.mail.SMTP_AUTH", "false")) && user != null;
		props.put("mail.smtp.auth", String.valueOf(auth));
		return Session.getInstance(props, !auth ? null : new Authenticator() {
			@Override
			protected PasswordAuthentication getPasswordAuthentication() {
				return new PasswordAuthentication(user, password);
			}
		});
	}
}
