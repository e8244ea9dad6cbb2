package com.jalvolio.model;

import com.jalvolio.config.ApplicationProperties;
import com.jalvolio.config.ConfigurableProperty;
import com.jalvolio.exception.RMException;
import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessageAdministration;
import com.jalvolio.jdbc.ResultSet;
import com.jalvolio.metadata.Attribute;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.metadata.MetadataManager;
import com.jalvolio.model.attributes.ApplicationUserAttributes;
import com.jalvolio.model.attributes.ContactAttributes;
import com.jalvolio.or.NoSuchObjectException;
import com.jalvolio.or.ObjectQuery;
import com.jalvolio.or.Persistent;
import com.jalvolio.or.expression.Expression;
import com.jalvolio.or.expression.Operator;
import com.jalvolio.personalization.UserPreferences;
import com.jalvolio.security.PersonalGroup;
import com.jalvolio.security.SecurityPolicyHelper;
import com.jalvolio.system.Node;
import com.jalvolio.util.JDBCUtil;
import com.jalvolio.util.MailUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * A user of the application; its id has the form AU-YYYYMMDD-n.
 */
public class ApplicationUser extends Persistent
{
	public static final BusinessObjectDefinition<ApplicationUser> DEFINITION = (BusinessObjectDefinition)
			MetadataManager.getInstance().getType(ApplicationUser.class.getName());

	public static final Attribute ID = DEFINITION.getAttribute("id");
	public static final Attribute USERNAME = DEFINITION.getAttribute("username");
	public static final Attribute DISPLAY_NAME = DEFINITION.getAttribute("displayName");
	public static final Attribute PASSWORD = DEFINITION.getAttribute("password");
	public static final Attribute HR_INFO = DEFINITION.getAttribute("hrInfo");
	public static final Attribute MANAGER = DEFINITION.getAttribute("manager");
	public static final Attribute CONTACT = DEFINITION.getAttribute("contact");
	public static final Attribute PRIMARY_APPLICATION_GROUP = DEFINITION.getAttribute("primaryApplicationGroup");
	public static final Attribute LAST_ACCESS_DATE = DEFINITION.getAttribute("lastAccessDate");
	public static final Attribute EXPIRATION_DATE = DEFINITION.getAttribute("expirationDate");
	public static final Attribute LOGIN_FAILED_ATTEMPTS_COUNT = DEFINITION.getAttribute("loginFailedAttemptsCount");
	public static final Attribute USER_STATUS = DEFINITION.getAttribute("userStatus");
	public static final Attribute RECORD_STATE = DEFINITION.getAttribute("recordState");

	/** the USER_STATUS of a user who may sign in */
	public static final String ACTIVE = "active";
	/** the USER_STATUS of a user who may not sign in, such as a new user */
	public static final String SUSPENDED = "suspended";

	/** the user's security question and answer, kept in his preferences */
	public static final ConfigurableProperty SECURITY_QUESTION = new ConfigurableProperty("securityQuestion", MessageAdministration.SECURITY_QUESTION, null);
	public static final ConfigurableProperty SECURITY_ANSWER = new ConfigurableProperty("securityAnswer", MessageAdministration.PLEASE_SELECT_A_SECURITY_ANSWER, null);
	/** the id of the account the user works in after signing in, kept in his preferences */
	public static final ConfigurableProperty DEFAULT_APPLICATION_ACCOUNT = new ConfigurableProperty("defaultApplicationAccount", ApplicationAccount.DEFINITION.getName(), null);

	private static final ApplicationUserAttributes ATTRIBUTES = new ApplicationUserAttributes();

	protected ApplicationUser()
	{
	}

	public String getId()
	{
		return (String)getValue(ID, false);
	}

	public String getUsername()
	{
		return (String)getValue(USERNAME, false);
	}

	public void setUsername(String username)
	{
		setValue(USERNAME, username, false);
	}

	public String getDisplayName()
	{
		return (String)getValue(DISPLAY_NAME, false);
	}

	public void setDisplayName(String displayName)
	{
		setValue(DISPLAY_NAME, displayName, false);
	}

	public String getPassword()
	{
		return (String)getValue(PASSWORD, false);
	}

	public void setPassword(String password)
	{
		setValue(PASSWORD, password, false);
	}

	public HrInfo getHrInfo()
	{
		return (HrInfo)getValue(HR_INFO, false);
	}

	public void setHrInfo(HrInfo hrInfo)
	{
		setValue(HR_INFO, hrInfo, false);
	}

	public ApplicationUser getManager()
	{
		return (ApplicationUser)getValue(MANAGER, false);
	}

	public void setManager(ApplicationUser manager)
	{
		setValue(MANAGER, manager, false);
	}

	public Contact getContact()
	{
		return (Contact)getValue(CONTACT, false);
	}

	public void setContact(Contact contact)
	{
		setValue(CONTACT, contact, false);
	}

	public ApplicationGroup getPrimaryApplicationGroup()
	{
		return (ApplicationGroup)getValue(PRIMARY_APPLICATION_GROUP, false);
	}

	public void setPrimaryApplicationGroup(ApplicationGroup primaryApplicationGroup)
	{
		setValue(PRIMARY_APPLICATION_GROUP, primaryApplicationGroup, false);
	}

	public Date getLastAccessDate()
	{
		return (Date)getValue(LAST_ACCESS_DATE, false);
	}

	public void setLastAccessDate(Date lastAccessDate)
	{
		setValue(LAST_ACCESS_DATE, lastAccessDate, false);
	}

	public Date getExpirationDate()
	{
		return (Date)getValue(EXPIRATION_DATE, false);
	}

	public void setExpirationDate(Date expirationDate)
	{
		setValue(EXPIRATION_DATE, expirationDate, false);
	}

	public Integer getLoginFailedAttemptsCount()
	{
		return (Integer)getValue(LOGIN_FAILED_ATTEMPTS_COUNT, false);
	}

	public void setLoginFailedAttemptsCount(Integer loginFailedAttemptsCount)
	{
		setValue(LOGIN_FAILED_ATTEMPTS_COUNT, loginFailedAttemptsCount, false);
	}

	public String getUserStatus()
	{
		return (String)getValue(USER_STATUS, false);
	}

	public void setUserStatus(String userStatus)
	{
		setValue(USER_STATUS, userStatus, false);
	}

	public Double getRecordState()
	{
		return (Double)getValue(RECORD_STATE, false);
	}

	public void setRecordState(Double recordState)
	{
		setValue(RECORD_STATE, recordState, false);
	}

	/**
	 * Marks the user as one who may not sign in.
	 */
	public void setSuspended()
	{
		setUserStatus(SUSPENDED);
	}

	/**
	 * Lets the user sign in again and commits. When the property
	 * LOTS.client.RESET_PASSWORD_UPON_REACTIVATION is true (the default), the user gets a new
	 * password by e-mail; else, when LOTS.client.SHOULD_SEND_USER_ACTIVATION_EMAIL is true, an
	 * e-mail that he is active.
	 */
	public void activate() throws RMException
	{
		setUserStatus(ACTIVE);
		setLoginFailedAttemptsCount(Integer.valueOf(0));
		if ( isResetPasswordUponReactivationApplicable() )
			resetPassword();
		else if ( Boolean.parseBoolean(ApplicationProperties.getValue("LOTS.client.SHOULD_SEND_USER_ACTIVATION_EMAIL", "true")) )
			MailUtil.send(getEmail(), Message.ACTIVATE_USER.getTranslatedText(), MessageAdministration.USER_HAS_BEEN_ACTIVATED.getTranslatedText());
		commit();
	}

	/**
	 * Gives the user a new random password and mails it to him: in one e-mail, or, when
	 * LOTS.client.SEND_SEPARATE_USER_ACTIVATION_EMAIL is true, the user name and the password in
	 * two. The new password has expired: it must be changed at the next sign-in. The caller
	 * commits.
	 *
	 * @throws RMException when the mail cannot be sent; the password is then left as it was
	 */
	public void resetPassword() throws RMException
	{
		String password = new SecurityPolicyHelper().generatePassword(getUsername());
		String url = Node.getInstance().getApplicationUrl();
		if ( url == null )
			url = ApplicationProperties.getValue("LOTS.client.APPLICATION_URL", "http://localhost:8080/jalvolio/app");
		String subject = Message.RESET_PASSWORD.getTranslatedText();
		if ( Boolean.parseBoolean(ApplicationProperties.getValue("LOTS.client.SEND_SEPARATE_USER_ACTIVATION_EMAIL", "false")) )
		{
			MailUtil.send(getEmail(), subject, MailUtil.fillTokens(
					MessageAdministration.YOUR_PASSWORD_HAS_BEEN_RESET_MAIL_USERNAME.args(toDisplay(), url, getUsername()).getTranslatedText(), this));
			MailUtil.send(getEmail(), subject, MailUtil.fillTokens(
					MessageAdministration.YOUR_PASSWORD_HAS_BEEN_RESET_MAIL_PASSWORD.args(toDisplay(), url, password).getTranslatedText(), this));
		}
		else
			MailUtil.send(getEmail(), subject, MailUtil.fillTokens(
					MessageAdministration.YOUR_PASSWORD_HAS_BEEN_RESET_AS_FOLLOWS.args(url, getUsername(), password).getTranslatedText(), this));
		setPassword(SecurityPolicyHelper.hashPassword(getUsername(), password));
		setExpirationDate(new Date());
	}

	/**
	 * @return the e-mail address of the user's contact, or null
	 */
	private String getEmail()
	{
		return getContact() == null ? null : getContact().getEmail();
	}

	/**
	 * @return whether the user holds any role
	 */
	public boolean hasRoles()
	{
		return JDBCUtil.executeQuery("SELECT ROLE_REF FROM APPLICATION_USER_ROLE WHERE AU_ID = ?", getId()).getRowCount() > 0;
	}

	/**
	 * @return whether the user holds the "System Administrator" role (APPLICATION_USER_ROLE)
	 */
	public boolean isSystemAdministrator()
	{
		return JDBCUtil.executeQuery("SELECT ROLE_REF FROM APPLICATION_USER_ROLE WHERE AU_ID = ? AND ROLE_REF = ?",
				getId(), "System Administrator").getRowCount() > 0;
	}

	/**
	 * @return whether the user manages the other, directly or through his reports
	 */
	public boolean isManagerOf(ApplicationUser user)
	{
		return getReportIds(false, true).contains(user.getId());
	}

	/**
	 * @param directOnly true for the users whose manager is this user only; false adds their
	 * 		reports, and so on down
	 * @param includeInactive true to count inactive users too
	 * @return the ids of the users who report to this user
	 */
	public List<String> getReportIds(boolean directOnly, boolean includeInactive)
	{
		List<String> ids = new ArrayList<String>();
		List<String> managers = new ArrayList<String>();
		managers.add(getId());
		while ( !managers.isEmpty() )
		{
			ResultSet rs = JDBCUtil.executeQuery("SELECT AU_ID FROM APPLICATION_USER WHERE MANAGER_ID = ?"
					+ (includeInactive ? "" : " AND RECORD_STATE = 0"), managers.remove(0));
			for ( int i = 0; i < rs.getRowCount(); i++ )
			{
				String id = rs.getRow(i).getString(0);
				if ( !ids.contains(id) && !id.equals(getId()) )
				{
					ids.add(id);
					if ( !directOnly )
						managers.add(id);
				}
			}
		}
		return ids;
	}

	/**
	 * Links the user to an account through the link row (saved by the caller).
	 */
	public void addApplicationUserAccount(ApplicationUserAccount link)
	{
		link.setUser(this);
	}

	/**
	 * Makes the account the one the user works in after signing in; kept in his preferences.
	 */
	public void setDefaultApplicationAccount(ApplicationAccount account)
	{
		PersonalGroup group = PersonalGroup.getInstance(this, true);
		group.setValue(UserPreferences.getInstance(this), DEFAULT_APPLICATION_ACCOUNT, account == null ? null : account.getId());
		group.commit();
	}

	/**
	 * @return the account set by setDefaultApplicationAccount when the user is still linked to
	 * 		it, else that of his first link, or null
	 */
	public ApplicationAccount getDefaultApplicationAccount()
	{
		String id = UserPreferences.getInstance(this).getString(DEFAULT_APPLICATION_ACCOUNT);
		ApplicationAccount first = null;
		for ( ApplicationUserAccount link : ApplicationUserAccount.select().where(ApplicationUserAccount.USER.isEqualTo(this))
				.orderBy(ApplicationUserAccount.ID).execute() )
		{
			if ( link.getAccount().getId().equals(id) )
				return link.getAccount();
			first = first == null ? link.getAccount() : first;
		}
		return first;
	}

	/**
	 * Gives the user an HR record when he has none.
	 */
	public void updateHrInfo()
	{
		if ( getHrInfo() == null )
			setHrInfo(HrInfo.DEFINITION.newInstance());
	}

	/**
	 * @return whether users give a security question and answer (LOTS.client.
	 * 		SECURITY_QUESTION_AND_ANSWER, true)
	 */
	public boolean isSecurityQuestionAndAnswerApplicable()
	{
		return Boolean.parseBoolean(ApplicationProperties.getValue("LOTS.client.SECURITY_QUESTION_AND_ANSWER", "true"));
	}

	/**
	 * @return whether activating a user gives him a new password (LOTS.client.
	 * 		RESET_PASSWORD_UPON_REACTIVATION, true)
	 */
	public boolean isResetPasswordUponReactivationApplicable()
	{
		return Boolean.parseBoolean(ApplicationProperties.getValue("LOTS.client.RESET_PASSWORD_UPON_REACTIVATION", "true"));
	}

	public static ObjectQuery<ApplicationUser> select()
	{
		return new ObjectQuery<ApplicationUser>(DEFINITION);
	}

	/**
	 * @return the object with the key, also when logically deleted
	 */
	public static ApplicationUser findByKey(String key) throws NoSuchObjectException
	{
		return (ApplicationUser)DEFINITION.findByKey(key);
	}

	/**
	 * @return the path to the contact, e.g. ApplicationUser.contact().firstName()
	 */
	public static ContactAttributes contact()
	{
		return ATTRIBUTES.contact();
	}

	/**
	 * @param showLogicalDeletes true to find inactive users too
	 * @param ignoreCase true to match the user name in any case
	 * @return the user, or null
	 */
	public static ApplicationUser findByUsername(String username, boolean showLogicalDeletes, boolean ignoreCase)
	{
		ObjectQuery<ApplicationUser> query = select().where(ignoreCase
				? new Expression(USERNAME, Operator.EQUAL_TO_IGNORE_CASE, username) : USERNAME.isEqualTo(username));
		query.setShowLogicalDeletes(showLogicalDeletes);
		List<ApplicationUser> users = query.execute();
		return users.isEmpty() ? null : users.get(0);
	}

	/**
	 * @param aaId the account the user must belong to, or null for any account
	 * @return the active user of that name (in any case) in the account, or null
	 */
	public static ApplicationUser findByCustomer(String aaId, String username)
	{
		if ( aaId == null )
			return findByUsername(username, false, true);
		ResultSet rs = JDBCUtil.executeQuery("SELECT u.AU_ID FROM APPLICATION_USER u JOIN APPLICATION_USER_ACCOUNT a ON a.AU_ID = u.AU_ID"
				+ " WHERE a.AA_ID = ? AND UPPER(u.USERNAME) = UPPER(?) AND u.RECORD_STATE = 0", aaId, username);
		try
		{
			return rs.getRowCount() == 0 ? null : findByKey(rs.getRow(0).getString(0));
		}
		catch (NoSuchObjectException e)
		{
			return null;
		}
	}

	@Override
	public String toDisplay()
	{
		return getDisplayName() != null ? getDisplayName() : getUsername();
	}
}
