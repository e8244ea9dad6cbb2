package com.jalvolio.inbox;

import com.jalvolio.jdbc.SequenceManager;
import com.jalvolio.model.ApplicationUser;
import com.jalvolio.model.Contact;
import com.jalvolio.or.PersistenceException;
import com.jalvolio.or.PersistenceService;
import com.jalvolio.or.Persistent;
import com.jalvolio.util.JDBCUtil;

import java.util.Date;

/**
 * Tells users about things: an unread item in their inbox, and the same text as mail (queued in
 * MAIL_QUEUE, sent by MailSystemJob) when their contact has an e-mail address.
 */
public class NotificationManager
{
	private static final NotificationManager s_instance = new NotificationManager();

	private NotificationManager()
	{
	}

	public static NotificationManager getInstance()
	{
		return s_instance;
	}

	/**
	 * Puts an item in the user's inbox, from the current user, and commits.
	 *
	 * @param to the user to tell; nothing is done for null
	 * @param type the kind of item, which names its icon (for example "notify")
	 * @param related the object the item is about, or null
	 */
	public void notifyUser(ApplicationUser to, String subject, String body, String type, Persistent related) throws PersistenceException
	{
		if ( to == null )
			return;
		PersistenceService ps = PersistenceService.getInstance();
		InboxItem item = InboxItem.DEFINITION.newInstance();
		item.setValue(InboxItem.TYPE, type, false);
		item.setValue(InboxItem.FROM, ps.getUser(), false);
		item.setValue(InboxItem.TO, to, false);
		item.setValue(InboxItem.SUBJECT, subject, false);
		item.setBody(body);
		item.setValue(InboxItem.STATUS, InboxItem.STATUS_UNREAD, false);
		ps.saveOrUpdate(item);
		if ( related != null )
		{
			InboxItemObject object = InboxItemObject.DEFINITION.newInstance();
			object.setValue(InboxItemObject.INBOX_ITEM, item, false);
			object.setValue(InboxItemObject.CLASS_NAME, related.getClass().getName(), false);
			object.setValue(InboxItemObject.OBJECT_KEY, String.valueOf(related.getIdentifier()), false);
			ps.saveOrUpdate(object);
		}
		Contact contact = to.getContact();
		if ( contact != null && contact.getEmail() != null && contact.getEmail().trim().length() > 0 )
			queueMail(contact.getEmail().trim(), subject, body);
		ps.commit();
	}

	/**
	 * Queues a mail for MailSystemJob to send.
	 */
	public void queueMail(String to, String subject, String body)
	{
		JDBCUtil.executeInsert("INSERT INTO MAIL_QUEUE (MAIL_QUEUE_ID, TO_ADDRESS, SUBJECT, BODY, CREATION_DATE, ATTEMPTS) VALUES (?, ?, ?, ?, ?, 0)",
				SequenceManager.getInstance().getNextSequence("MAIL_QUEUE_SEQ"), to, subject, body, new java.sql.Timestamp(new Date().getTime()));
	}
}
