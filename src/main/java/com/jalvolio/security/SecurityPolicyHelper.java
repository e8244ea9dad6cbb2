package com.jalvolio.security;

import com.jalvolio.config.ApplicationProperties;
import com.jalvolio.config.SystemProperties;
import com.jalvolio.exception.RMRuntimeException;
import com.jalvolio.exception.SecurityPolicyException;
import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessageAdministration;
import com.jalvolio.model.ApplicationUser;
import com.jalvolio.util.StringUtil;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

/**
 * The rules for user names and passwords, and the stored form of a password. The password rules
 * come from the application properties: minimum length and minimum counts of lowercase,
 * uppercase, numeric and special characters; LOTS.client.ALLOW_REPEATING_CHARACTERS_IN_PASSWORD
 * (true; false forbids three identical characters in a row); LOTS.client.
 * ALLOW_USERNAME_SEQUENCE_IN_PASSWORD (false: no three characters in a row of the user name);
 * LOTS.client.ALLOW_SPACES_IN_USERNAME (false).
 */
public class SecurityPolicyHelper
{
	private static final Message USERNAME_IS_ALREADY_IN_USE = new Message("The username {0} is already in use.");
	private static final Message CURRENT_PASSWORD_IS_INCORRECT = new Message("The current password is incorrect.");
	private static final Message PASSWORDS_DO_NOT_MATCH = new Message("The new password and its confirmation do not match.");
	private static final Message NEW_PASSWORD_MUST_DIFFER = new Message("The new password must differ from the current one.");

	private static final String LOWER = "abcdefghijkmnopqrstuvwxyz";
	private static final String UPPER = "ABCDEFGHJKLMNPQRSTUVWXYZ";
	private static final String DIGITS = "23456789";
	private static final String SPECIAL = "!@#$%&*?";
	private static final SecureRandom s_random = new SecureRandom();

	public SecurityPolicyHelper()
	{
	}

	/**
	 * @return the stored form of a user's password: SHA-256 in hex of the user name, ':' and the
	 * 		password
	 */
	public static String hashPassword(String username, String password)
	{
		try
		{
			byte[] digest = MessageDigest.getInstance("SHA-256").digest((username + ":" + password).getBytes(StandardCharsets.UTF_8));
			StringBuilder hex = new StringBuilder();
			for ( byte b : digest )
				hex.append(String.format("%02x", b));
			return hex.toString();
		}
		catch (NoSuchAlgorithmException e)
		{
			throw new RMRuntimeException(e);
		}
	}

	/**
	 * @return the least minimum length an administrator may set (LOTS.security.
	 * 		PASSWORD_MINIMUM_LENGTH_FLOOR in the settings file, 6)
	 */
	public static int getPasswordMinimumLength()
	{
		return Integer.parseInt(SystemProperties.get("LOTS.security.PASSWORD_MINIMUM_LENGTH_FLOOR", "6"));
	}

	/**
	 * Checks a new user's name: not empty, no spaces unless allowed, and no other user (active or
	 * not, in any case) has it.
	 *
	 * @param id the user's id, or null for a user not yet stored
	 */
	public void validateNewUsername(String id, String username) throws SecurityPolicyException
	{
		if ( StringUtil.isEmptyString(username) || username.trim().length() != username.length()
				|| username.contains(" ") && !isAllowed("LOTS.client.ALLOW_SPACES_IN_USERNAME", false) )
			throw new SecurityPolicyException(MessageAdministration.PLEASE_ENTER_A_VALID_USERNAME);
		ApplicationUser other = ApplicationUser.findByUsername(username, true, true);
		if ( other != null && !other.getId().equals(id) )
			throw new SecurityPolicyException(USERNAME_IS_ALREADY_IN_USE.args(username));
	}

	/**
	 * Checks a change of the user's password: the current password is right, the confirmation
	 * matches, the new one differs and follows the rules.
	 */
	public void validateChangePassword(ApplicationUser user, String currentPassword, String newPassword, String confirmPassword)
			throws SecurityPolicyException
	{
		if ( currentPassword == null || !hashPassword(user.getUsername(), currentPassword).equals(user.getPassword()) )
			throw new SecurityPolicyException(CURRENT_PASSWORD_IS_INCORRECT);
		if ( newPassword == null || !newPassword.equals(confirmPassword) )
			throw new SecurityPolicyException(PASSWORDS_DO_NOT_MATCH);
		if ( newPassword.equals(currentPassword) )
			throw new SecurityPolicyException(NEW_PASSWORD_MUST_DIFFER);
		validatePassword(user.getUsername(), newPassword);
	}

	/**
	 * Checks a password against the rules.
	 */
	public void validatePassword(String username, String password) throws SecurityPolicyException
	{
		int minimum = ApplicationProperties.getPasswordMinimumLength();
		if ( password.length() < minimum )
			throw new SecurityPolicyException(Message.PASSWORD_MUST_BE_AT_LEAST_OBJECTS.args(minimum));
		int lower = 0, upper = 0, digits = 0, special = 0;
		for ( char c : password.toCharArray() )
		{
			if ( Character.isLowerCase(c) )
				lower++;
			else if ( Character.isUpperCase(c) )
				upper++;
			else if ( Character.isDigit(c) )
				digits++;
			else if ( !Character.isLetter(c) )
				special++;
		}
		checkCount(lower, ApplicationProperties.getMinimumNumberOfLowerCaseCharsInPassword(),
				MessageAdministration.PASSWORD_MUST_CONTAIN_MINIMUM_LOWER_CASE_OBJECTS);
		checkCount(upper, ApplicationProperties.getMinimumNumberOfUpperCaseCharsInPassword(),
				MessageAdministration.PASSWORD_MUST_CONTAIN_MINIMUM_UPPER_CASE_OBJECTS);
		checkCount(digits, ApplicationProperties.getMinimumNumberOfNumericCharsInPassword(),
				MessageAdministration.PASSWORD_MUST_CONTAIN_MINIMUM_NUMERIC_CHARACTER_OBJECTS);
		checkCount(special, ApplicationProperties.getMinimumNumberOfSpecialCharsInPassword(),
				MessageAdministration.PASSWORD_MUST_CONTAIN_MINIMUM_SPECIAL_CHARACTERS_OBJECTS);
		if ( !isAllowed("LOTS.client.ALLOW_REPEATING_CHARACTERS_IN_PASSWORD", true) )
		{
			for ( int i = 2; i < password.length(); i++ )
			{
				if ( password.charAt(i) == password.charAt(i - 1) && password.charAt(i) == password.charAt(i - 2) )
					throw new SecurityPolicyException(MessageAdministration.PASSWORD_CANNOT_CONTAIN_REPEATING_CHARACTERS_OR_NUMBERS);
			}
		}
		if ( username != null && !isAllowed("LOTS.client.ALLOW_USERNAME_SEQUENCE_IN_PASSWORD", false) )
		{
			String lowerPassword = password.toLowerCase();
			String lowerUsername = username.toLowerCase();
			for ( int i = 0; i + 3 <= lowerUsername.length(); i++ )
			{
				if ( lowerPassword.contains(lowerUsername.substring(i, i + 3)) )
					throw new SecurityPolicyException(MessageAdministration.PASSWORD_MUST_NOT_CONTAIN_SEQUENCE_OF_THREE_OR_MORE_CHARACTERS_FROM_USERNAME);
			}
		}
	}

	private static void checkCount(int count, int minimum, Message error) throws SecurityPolicyException
	{
		if ( count < minimum )
			throw new SecurityPolicyException(error.args(minimum));
	}

	private static boolean isAllowed(String property, boolean defaultValue)
	{
		return Boolean.parseBoolean(ApplicationProperties.getValue(property, String.valueOf(defaultValue)));
	}

	/**
	 * @return a random password that follows the rules: at least the minimum length (and 10),
	 * 		with at least two of each character class
	 */
	public String generatePassword(String username)
	{
		int length = Math.max(10, ApplicationProperties.getPasswordMinimumLength());
		String[] classes = { LOWER, UPPER, DIGITS, SPECIAL };
		int[] minimums = { ApplicationProperties.getMinimumNumberOfLowerCaseCharsInPassword(),
				ApplicationProperties.getMinimumNumberOfUpperCaseCharsInPassword(),
				ApplicationProperties.getMinimumNumberOfNumericCharsInPassword(),
				ApplicationProperties.getMinimumNumberOfSpecialCharsInPassword() };
		while ( true )
		{
			StringBuilder password = new StringBuilder();
			for ( int c = 0; c < classes.length; c++ )
			{
				for ( int i = 0; i < Math.max(2, minimums[c]); i++ )
					password.insert(s_random.nextInt(password.length() + 1), classes[c].charAt(s_random.nextInt(classes[c].length())));
			}
			String all = LOWER + UPPER + DIGITS;
			while ( password.length() < length )
				password.insert(s_random.nextInt(password.length() + 1), all.charAt(s_random.nextInt(all.length())));
			try
			{
				validatePassword(username, password.toString());
				return password.toString();
			}
			catch (SecurityPolicyException e)
			{
				// a rare clash with the user name or a run of one character: draw again
			}
		}
	}
}
