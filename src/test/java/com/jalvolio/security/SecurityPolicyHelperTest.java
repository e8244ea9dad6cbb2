/*
 * Drives the password policy through system properties. Each rule is set as a property and the
 * application properties are reloaded; validatePassword is then expected either to pass or to
 * throw a SecurityPolicyException whose reason matches a given message. The tests also check the
 * stored hash of the seeded admin, the change-password checks and username uniqueness. The
 * after-method clears every property in RULES and reloads, so later tests see the defaults again.
 */
package com.jalvolio.security;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.jalvolio.config.ApplicationProperties;
import com.jalvolio.exception.SecurityPolicyException;
import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessageAdministration;
import com.jalvolio.model.ApplicationUser;

import org.junit.After;
import org.junit.Test;

public class SecurityPolicyHelperTest
{
	/**
	 * Every property a test may set; clearRules walks this list, so a rule newly used in a test
	 * must be added here.
	 */
	private static final String[] RULES = { "LOTS.client.PASSWORD_MINIMUM_LENGTH", "LOTS.client.PASSWORD_MINIMUM_NUMERIC_CHARS",
			"LOTS.client.PASSWORD_MINIMUM_SPECIAL_CHARS", "LOTS.client.PASSWORD_MINIMUM_UPPER_CASE_CHARS",
			"LOTS.client.ALLOW_REPEATING_CHARACTERS_IN_PASSWORD" };

	private final SecurityPolicyHelper _helper = new SecurityPolicyHelper();

	@After
	public void clearRules()
	{
		for ( String rule : RULES )
			System.clearProperty(rule);
		ApplicationProperties.reload();
	}

	private static void rule(String name, String value)
	{
		System.setProperty(name, value);
		// The reload after each property makes the helper read the new value on the next
		// validation.
		ApplicationProperties.reload();
	}

	private void refused(String username, String password, Message reason)
	{
		try
		{
			_helper.validatePassword(username, password);
			fail(password + " passed");
		}
		catch (SecurityPolicyException e)
		{
			// Compares untranslated texts of the expected and actual messages, so a refusal by a
			// different rule fails the test.
			assertEquals(reason.getUnTranslatedText(), e.getReason().getUnTranslatedText());
		}
	}

	@Test
	public void hashIsTheStoredFormOfTheSeededAdministrator()
	{
		assertEquals(ApplicationUser.findByUsername("admin", false, false).getPassword(), SecurityPolicyHelper.hashPassword("admin", "admin123!"));
	}

	@Test
	public void passwordsFollowLengthClassesAndUsername() throws Exception
	{
		rule("LOTS.client.PASSWORD_MINIMUM_LENGTH", "10");
		rule("LOTS.client.PASSWORD_MINIMUM_NUMERIC_CHARS", "2");
		rule("LOTS.client.PASSWORD_MINIMUM_SPECIAL_CHARS", "1");
		// With length 10, numeric 2 and special 1, "Abc12!xyz" has 9 characters and fails on
		// length, "Abcdefg1!xyz" has 12 but one digit, and "Abcdefg12xyz" has two digits but no
		// special character.
		refused("jdoe", "Abc12!xyz", Message.PASSWORD_MUST_BE_AT_LEAST_OBJECTS.args(10));
		refused("jdoe", "Abcdefg1!xyz", MessageAdministration.PASSWORD_MUST_CONTAIN_MINIMUM_NUMERIC_CHARACTER_OBJECTS.args(2));
		refused("jdoe", "Abcdefg12xyz", MessageAdministration.PASSWORD_MUST_CONTAIN_MINIMUM_SPECIAL_CHARACTERS_OBJECTS.args(1));
		// "xxJDOxx12!x" meets length 11, two digits and one special character, yet holds "JDO",
		// three letters of "jdoe" in a row in another case, so the comparison ignores case.
		refused("jdoe", "xxJDOxx12!x", MessageAdministration.PASSWORD_MUST_NOT_CONTAIN_SEQUENCE_OF_THREE_OR_MORE_CHARACTERS_FROM_USERNAME);
		_helper.validatePassword("jdoe", "Abcdef12!xyz");
		rule("LOTS.client.ALLOW_REPEATING_CHARACTERS_IN_PASSWORD", "false");
		// Once repeats are disallowed, the run "ccc" is refused though the rest meets every rule.
		refused("jdoe", "Abccc12!xyz", MessageAdministration.PASSWORD_CANNOT_CONTAIN_REPEATING_CHARACTERS_OR_NUMBERS);
		rule("LOTS.client.PASSWORD_MINIMUM_UPPER_CASE_CHARS", "3");
		// A generated password must satisfy the rules in force, now including three upper-case
		// characters.
		_helper.validatePassword("jdoe", _helper.generatePassword("jdoe"));
	}

	@Test
	public void changeNeedsTheCurrentPasswordAndAMatchingNewOne() throws Exception
	{
		ApplicationUser admin = ApplicationUser.findByUsername("admin", false, false);
		try
		{
			_helper.validateChangePassword(admin, "wrong", "Secret12!x", "Secret12!x");
			fail("wrong current password passed");
		}
		catch (SecurityPolicyException e)
		{
			assertEquals("The current password is incorrect.", e.getReason().getUnTranslatedText());
		}
		try
		{
			_helper.validateChangePassword(admin, "admin123!", "Secret12!x", "Secret12!y");
			fail("mismatch passed");
		}
		catch (SecurityPolicyException e)
		{
			assertEquals("The new password and its confirmation do not match.", e.getReason().getUnTranslatedText());
		}
		_helper.validateChangePassword(admin, "admin123!", "Secret12!x", "Secret12!x");
		try
		{
			// A null id checks a brand-new user, and "ADMIN" clashes with the seeded "admin";
			// passing admin's own id lets the same name through.
			_helper.validateNewUsername(null, "ADMIN");
			fail("a taken name passed");
		}
		catch (SecurityPolicyException e)
		{
			assertEquals("The username ADMIN is already in use.", e.getReason().getUnTranslatedText());
		}
		_helper.validateNewUsername(admin.getId(), "admin");
	}
}
