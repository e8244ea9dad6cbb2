package com.jalvolio.util;

import com.jalvolio.config.ApplicationProperties;
import com.jalvolio.exception.RMException;
import com.jalvolio.i18n.Message;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.or.Persistent;

import java.util.Date;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.mail.Authenticator;
import javax.mail.MessagingException;
import javax.mail.PasswordAuthentication;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

/**
 * Sends plain-text e-mail through the SMTP server of the settings LOTS.mail.SMTP_HOST (localhost),
 * SMTP_PORT (25), SMTP_USER and SMTP_PASSWORD (no authentication when unset), SMTP_STARTTLS
 * (false) and FROM, the sender address.
 */
public class MailUtil
{
	private static final Pattern TOKEN = Pattern.compile("\\[(\\w+)\\]");

	/**
	 * @throws RMException when the address is empty or the server does not take the message
	 */
	public static void send(String to, String subject, String body) throws RMException
	{
		if ( StringUtil.isEmptyString(to) )
			throw new RMException(Message.PLEASE_PROVIDE_OBJECT.args(new Message("an e-mail address")));
		Properties props = new Properties();
		props.put("mail.smtp.host", ApplicationProperties.getValue("LOTS.mail.SMTP_HOST", "localhost"));
		props.put("mail.smtp.port", ApplicationProperties.getValue("LOTS.mail.SMTP_PORT", "25"));
		props.put("mail.smtp.starttls.enable", ApplicationProperties.getValue("LOTS.mail.SMTP_STARTTLS", "false"));
		final String user = ApplicationProperties.getValue("LOTS.mail.SMTP_USER", null);
		final String password = ApplicationProperties.getValue("LOTS.mail.SMTP_PASSWORD", null);
		Authenticator authenticator = null;
		if ( user != null )
		{
			props.put("mail.smtp.auth", "true");
			authenticator = new Authenticator()
			{
				@Override
				protected PasswordAuthentication getPasswordAuthentication()
				{
					return new PasswordAuthentication(user, password);
				}
			};
		}
		try
		{
			MimeMessage message = new MimeMessage(Session.getInstance(props, authenticator));
			message.setFrom(new InternetAddress(ApplicationProperties.getValue("LOTS.mail.FROM", "jalvolio@localhost")));
			message.setRecipients(javax.mail.Message.RecipientType.TO, InternetAddress.parse(to));
			message.setSubject(subject, "UTF-8");
			message.setText(body, "UTF-8");
			message.setSentDate(new Date());
			Transport.send(message);
		}
		catch (MessagingException e)
		{
			throw new RMException(new Message("Cannot send the e-mail to {0}: {1}").args(to, e.getMessage()), e);
		}
	}

	/**
	 * @return the text with each [attribute] token of the object's definition replaced by the
	 * 		object's value (empty for none); other bracketed words stay
	 */
	public static String fillTokens(String text, Persistent object)
	{
		BusinessObjectDefinition bod = object.getDefinition();
		Matcher matcher = TOKEN.matcher(text);
		StringBuffer sb = new StringBuffer();
		while ( matcher.find() )
		{
			String name = matcher.group(1);
			String value = matcher.group();
			if ( bod.isAttributeDefined(name) )
			{
				Object v = object.getValue(bod.getAttribute(name));
				value = v == null ? "" : v instanceof Persistent ? ((Persistent)v).toDisplay() : v.toString();
			}
			matcher.appendReplacement(sb, Matcher.quoteReplacement(value));
		}
		matcher.appendTail(sb);
		return sb.toString();
	}
}
