package com.jalvolio.app.user;

import com.jalvolio.jdbc.ResultSet;
import com.jalvolio.model.ApplicationUser;
import com.jalvolio.model.Contact;
import com.jalvolio.security.SecurityPolicyHelper;
import com.jalvolio.util.JDBCUtil;
import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;

/**
 * Users the tests store and remove, and the GreenMail server their mail goes to.
 */
public class TestUsers
{
	public static GreenMail startMail()
	{
		GreenMail mail = new GreenMail(new ServerSetup(3025, "127.0.0.1", ServerSetup.PROTOCOL_SMTP));
		mail.start();
		// The properties are set only after the server has started and carry the same host and
		// port it is bound to.
		System.setProperty("LOTS.mail.SMTP_HOST", "127.0.0.1");
		System.setProperty("LOTS.mail.SMTP_PORT", "3025");
		return mail;
	}

	public static void stopMail(GreenMail mail)
	{
		mail.stop();
		// Clearing the properties keeps later tests from reading the address of a server that is
		// no longer running.
		System.clearProperty("LOTS.mail.SMTP_HOST");
		System.clearProperty("LOTS.mail.SMTP_PORT");
	}

	/** @return a stored user with a contact whose e-mail is username@example.com, holding the roles */
	public static ApplicationUser create(String username, String password, String status, String... roles) throws Exception
	{
		Contact contact = Contact.DEFINITION.newInstance();
		contact.setLastName(username);
		contact.setEmail(username + "@example.com");
		// The contact is committed first so the user row below can refer to a stored contact.
		contact.commit();
		ApplicationUser user = ApplicationUser.DEFINITION.newInstance();
		user.setUsername(username);
		user.setDisplayName(username);
		user.setContact(contact);
		user.setUserStatus(status);
		// The password is stored as the hash of username plus plain password, the form
		// ApplicationUserFormTest compares against.
		user.setPassword(SecurityPolicyHelper.hashPassword(username, password));
		user.commit();
		// Each role becomes one raw row in APPLICATION_USER_ROLE. With no roles given, no rows are
		// added.
		for (String role : roles)
			JDBCUtil.executeUpdate("INSERT INTO APPLICATION_USER_ROLE (AU_ID, ROLE_REF) VALUES (?, ?)", user.getId(), role);
		return user;
	}

	/** Removes the user of that name, his contact, links, roles and personal group. */
	public static void delete(String username)
	{
		// A subquery that finds the user's id by name, reused for each link table below.
		String user = "(SELECT AU_ID FROM APPLICATION_USER WHERE USERNAME = ?)";
		// The link tables are cleared first, while the APPLICATION_USER row still exists for the
		// subquery to find.
		for (String table : new String[] { "APPLICATION_USER_ACCOUNT", "APPLICATION_USER_ROLE", "APPLICATION_USER_GROUP" })
			JDBCUtil.executeUpdate("DELETE FROM " + table + " WHERE AU_ID IN " + user, username);
		// The configured properties of the group whose REF is the username are removed before that
		// group itself.
		JDBCUtil.executeUpdate("DELETE FROM ADF_CONFIGURED_PROPERTY WHERE GROUP_ID IN (SELECT GROUP_ID FROM ADF_GROUP WHERE REF = ?)", username);
		JDBCUtil.executeUpdate("DELETE FROM ADF_GROUP WHERE REF = ?", username);
		// The contact id is read before the user row is deleted, because after that it can no
		// longer be looked up by username.
		ResultSet contact = JDBCUtil.executeQuery("SELECT CONTACT_ID FROM APPLICATION_USER WHERE USERNAME = ?", username);
		JDBCUtil.executeUpdate("DELETE FROM APPLICATION_USER WHERE USERNAME = ?", username);
		// When no user of that name exists, the query returns no rows and no contact is deleted.
		if (contact.getRowCount() > 0)
			JDBCUtil.executeUpdate("DELETE FROM CONTACT WHERE CONTACT_ID = ?", contact.getRow(0).getObject(0));
	}
}
