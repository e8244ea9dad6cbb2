package com.jalvolio.job.system;

import com.jalvolio.exception.RMException;
import com.jalvolio.i18n.MessageAdministration;
import com.jalvolio.jdbc.ResultSet;
import com.jalvolio.jdbc.Row;
import com.jalvolio.job.Job;
import com.jalvolio.log.Logger;
import com.jalvolio.util.JDBCUtil;
import com.jalvolio.util.MailUtil;

import java.sql.Timestamp;

/**
 * The system job that sends the queued mail (table MAIL_QUEUE, filled by
 * NotificationManager.queueMail) through the SMTP server of the settings (MailUtil). Each mail is
 * tried at most three times; the last error is kept with it.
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
		for (int i = 0; i < queued.getRowCount(); i++) {
			Row row = queued.getRow(i);
			long id = row.getLong("MAIL_QUEUE_ID");
			// Counting the attempt claims the mail, so a second node running this job skips it.
			if (JDBCUtil.executeUpdate("UPDATE MAIL_QUEUE SET ATTEMPTS = ATTEMPTS + 1 WHERE MAIL_QUEUE_ID = ? AND ATTEMPTS = ? AND SENT_DATE IS NULL", id, row.getInt("ATTEMPTS")) == 0) {
				continue;
			}
			try {
				MailUtil.send(row.getString("TO_ADDRESS"), row.getString("SUBJECT"), row.getString("BODY") == null ? "" : row.getString("BODY"));
				JDBCUtil.executeUpdate("UPDATE MAIL_QUEUE SET SENT_DATE = ?, LAST_ERROR = NULL WHERE MAIL_QUEUE_ID = ?", new Timestamp(System.currentTimeMillis()), id);
			} catch (RMException e) {
				s_log.warn("Cannot send mail " + id, e);
				JDBCUtil.executeUpdate("UPDATE MAIL_QUEUE SET LAST_ERROR = ? WHERE MAIL_QUEUE_ID = ?", String.valueOf(e.getMessage()), id);
			}
		}
	}
}
