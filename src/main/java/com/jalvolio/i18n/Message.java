/*
 * Each Message is a node in a chain: a root holds a pattern, args wraps any node that already has
 * args or parts so that its rendered output becomes the new pattern, and append adds trailing
 * parts without touching slots. Rendering walks back to the root, translates the root pattern
 * through TextManager, fills each level's slots, then adds that level's parts, so translated and
 * untranslated output take the same path. Equality, hashing and getUnTranslatedPattern work from
 * the untranslated side, while compareTo, toString and toLowerCase use the translated text.
 */
package com.jalvolio.i18n;

import java.io.Serializable;
import java.util.Arrays;

/**
 * A user-facing text: an untranslated pattern with {0}, {1}... slots, the arguments that fill
 * them and the parts appended after it. A Message never changes once built: args and append
 * return new Messages, so the shared constants below and in MessageAdministration, MessageCommon,
 * MessageReport and MessageJob are safe to build on. The text is rendered each time it is read:
 * the pattern is translated, its slots are filled in one pass, then the appended parts follow.
 */
public class Message implements Serializable, Comparable<Message> {
	private static final long serialVersionUID = 1L;

	// Texts with arguments
	public static final Message ACTIVATE_OBJECTS = new Message("Activate {0}");
	/**
	 * The pattern text is also what is passed for translation, so changing its wording, even its
	 * punctuation, changes which translation it finds.
	 */
	public static final Message ALL_FIELD_S_MARKED_AS_REQUIRED_HAVE_NOT_BEEN_FILLED_OBJECTS = new Message("All field(s) marked as required have not been filled for this {0}.");
	public static final Message ALL_OBJECTS = new Message("All {0}");
	public static final Message AN_ERROR_OCCURRED_TRYING_TO_CONVERT_OBJECTS = new Message("An error occurred trying to convert {0}");
	public static final Message BUSINESS_PROCESS_NAME_BP_IS_ALREADY_IN_USE = new Message("Business process name {0} is already in use.");
	public static final Message CLONE_THIS_OBJECTS = new Message("Clone this {0}");
	public static final Message CONTROL_GROUP_0_IS_NOT_FOUND_ON_THE_FORM_1 = new Message("Control group {0} is not found on the form {1}");
	public static final Message CREATE_A_COPY_OF_THIS_OBJECTS = new Message("Create a copy of this {0}");
	public static final Message CREATE_A_NEW_OBJECTS = new Message("Create a new {0}");
	public static final Message CREATE_OBJECTS = new Message("Create {0}");
	public static final Message DIRECTORY_OBJECTS = new Message("Directory: {0}");
	public static final Message DON_T_KNOW_HOW_TO_EXPORT_FROM_OBJECTS = new Message("Don't know how to export from {0}");
	public static final Message EDIT_OBJECTS = new Message("Edit {0}");
	public static final Message HOW_WOULD_YOU_LIKE_TO_COPY_THIS_OBJECTS = new Message("How would you like to copy this {0}?");
	public static final Message IS_NOT_A_VALID = new Message("{0} is not a valid {1}");
	public static final Message IS_NOT_A_VALID_RUNTIME_PARAMETER = new Message("{0} is not a valid runtime parameter");
	public static final Message IS_NOT_A_VALID_VALUE = new Message("{0} is not a valid value for {1}");
	public static final Message JOB_SERVER_RESTARTED_ON_OBJECTS = new Message("Job Server restarted on {0}");
	public static final Message NOT_A_VALID_OBJECTS = new Message("Not a valid {0}");
	public static final Message OBJECTS_IS_NOT_A_VALID_INTEGER = new Message("{0} is not a valid integer");
	/**
	 * The newline is part of the pattern and fill copies it untouched, so the value in {1} starts
	 * on its own line.
	 */
	public static final Message ONE_OR_MORE_OBJECTS = new Message("One or more {0} could not be stopped:\n{1}");
	public static final Message PASSWORD_LENGTH_SHOULD_BE_AT_LEAST_OBJECTS = new Message("Password length should be at least {0}");
	public static final Message PASSWORD_MUST_BE_AT_LEAST_OBJECTS = new Message("Password must be at least {0} characters long");
	/**
	 * The pattern fixes no format itself; whatever value is passed as {0} is shown.
	 */
	public static final Message PLEASE_ENTER_IN_FORMAT_MM_DD_YYYY = new Message("Please enter in format {0}");
	public static final Message PLEASE_PROVIDE_OBJECT = new Message("Please provide {0}");
	public static final Message RELATED_VALUE = new Message("Related {0}");
	public static final Message SAVE_A_COPY_OF_THIS_OBJECTS = new Message("Save a copy of this {0} as a {1}");
	public static final Message SAVE_OBJECT_AS_A_TEMPLATE = new Message("Save {0} as a template");
	public static final Message SELECT_FILE_TO = new Message("Select file to {0}");
	public static final Message SORRY_DOWNLOADS_ARE_LIMITED_TO_MAXIMUM_OF_OBJECT_ROWS = new Message("Sorry, downloads are limited to a maximum of {0} rows.");
	public static final Message SORRY_DOWNLOADS_ARE_NOT_ALLOWED_ON_THIS = new Message("Sorry, downloads are not allowed on this {0}.");
	public static final Message TEMPLATE_WAS_SAVED_SUCCESSFULLY_AND_CAN_BE_FOUND_UNDER_THE_OBJECTS = new Message("Template was saved successfully and can be found under the {0} templates of {1}.");
	/**
	 * Takes two values in order, e.g. args(3, "accounts") renders "This currency cannot be
	 * deactivated because there are 3 accounts using it."
	 */
	public static final Message THIS_CURRENCY_CAN_NOT_BE_DEACTIVATED_BECAUSE_THERE_ARE_N_OBJECT_USING_IT = new Message("This currency cannot be deactivated because there are {0} {1} using it.");
	public static final Message THIS_DATA_ACTION_IS_DISABLED_BECAUSE_ABILITY_TO_VIEW_PLURAL_HAS_BEEN_DISABLED = new Message("This data action is disabled because the ability to view {0} has been disabled.");
	public static final Message THIS_DATA_ACTION_WILL_BE_ENABLED_FOR_ANY_USER_THAT_BELONGS_TO_NAME = new Message("This data action will be enabled for any user that belongs to {0}");
	public static final Message THIS_WILL_DOWNLOAD_ROWS_OF_DATA_OBJECTS = new Message("This will download {0} rows of data.  Okay to continue?");
	public static final Message TO_SAVE_THIS_OBJECTS = new Message("To save this {0}, please provide: {1}");
	public static final Message VALUE_IS_OUT_OF_RANGE = new Message("Value of {0} is out of range");
	public static final Message VALUE_NOT_IN_MULTIPLE_VALUES_FOR_OBJECTS = new Message("Value is not one of the allowed multiples for {0}");
	public static final Message VALUE_NOT_IN_THE_RANGE = new Message("Value not in the range {0}");
	public static final Message VALUE_NOT_MULTIPLE_OF_OBJECTS = new Message("Value not a multiple of {0}");
	public static final Message VALUE_TOO_LARGE = new Message("Value too large (maximum {0})");
	public static final Message VALUE_TOO_SMALL = new Message("Value too small (minimum {0})");
	public static final Message YOU_CAN_FURTHER_RESTRICT_WHICH_OBJECT_THIS_DATA_ACTION_IS_ENABLED = new Message("You can further restrict which {0} this data action is enabled for:");
	public static final Message YOU_MUST_PROVIDE_A_VALUE_FOR_OBJECTS = new Message("You must provide a value for {0}");
	public static final Message YOU_MUST_SUPPLY_A_VALUE_FOR_OBJECT = new Message("You must supply a value for {0}");

	// Buttons, actions and titles
	public static final Message ACTIVATE_USER = new Message("Activate User");
	public static final Message CANCEL = new Message("Cancel");
	public static final Message CHANGE_PASSWORD = new Message("Change Password");
	public static final Message COPY = new Message("Copy");
	public static final Message CREATE = new Message("Create");
	public static final Message CREATE_PROCESS = new Message("Create Process");
	public static final Message CREATE_USER = new Message("Create User");
	public static final Message CREATE_WORKFLOW = new Message("Create Workflow");
	public static final Message CUSTOM_DATA_ACTION = new Message("Custom Data Action");
	public static final Message DETAILS = new Message("Details");
	public static final Message DONE = new Message("Done");
	public static final Message DOWNLOAD = new Message("Download");
	public static final Message DOWNLOAD_TO_PDF = new Message("Download to PDF");
	public static final Message EDIT = new Message("Edit");
	public static final Message EDIT_EXPRESSION = new Message("Edit Expression");
	public static final Message EXECUTE = new Message("Execute");
	public static final Message EXPORT = new Message("Export");
	public static final Message EXPORT_COMPONENT = new Message("Export this component");
	public static final Message GO = new Message("Go");
	public static final Message IMPORT = new Message("Import");
	public static final Message IMPORT_BATCH_UPLOAD_DEFINITION = new Message("Import Batch Upload Definition");
	public static final Message REMOVE = new Message("Remove");
	public static final Message REORDER_BATCH_UPLOAD_COLUMNS = new Message("Reorder Batch Upload Columns");
	public static final Message REORDER_COLUMNS = new Message("Reorder Columns");
	public static final Message RESET_PASSWORD = new Message("Reset Password");
	public static final Message REVERT_DATA_ACTION = new Message("Revert Data Action");
	public static final Message SEARCH = new Message("Search");
	public static final Message STOP = new Message("Stop");
	public static final Message STOP_PROCESS_S = new Message("Stop Process(es)");
	public static final Message STOP_WORKFLOW_S = new Message("Stop Workflow(s)");
	public static final Message TEMPLATE_CREATED_SUCCESSFULLY = new Message("Template Created Successfully");
	public static final Message UPLOAD = new Message("Upload");
	public static final Message FIRST = new Message("First");
	public static final Message PREVIOUS = new Message("Previous");
	public static final Message NEXT = new Message("Next");
	public static final Message LAST = new Message("Last");
	public static final Message ERROR = new Message("Error");
	public static final Message INFO = new Message("Info");
	public static final Message INFORMATION = new Message("Information");
	public static final Message SUCCESS = new Message("Success");
	public static final Message CONTROL_DISABLED = new Message("Control Disabled");

	// Labels, columns and groups
	public static final Message ADAPTER = new Message("Adapter");
	public static final Message ADDED = new Message("Added");
	public static final Message ADDRESS = new Message("Address");
	public static final Message ALL_IMPLEMENTATIONS = new Message("All Implementations");
	public static final Message ALL_USERS = new Message("All Users");
	public static final Message ATTACHMENTS = new Message("Attachments");
	public static final Message ATTRIBUTE = new Message("Attribute");
	public static final Message BODY = new Message("Body");
	public static final Message BUSINESS_OBJECT = new Message("Business Object");
	public static final Message CHANGE_HISTORY = new Message("Change History");
	public static final Message CONFIGURABLE_GROUP = new Message("Configurable Properties");
	public static final Message CONFIRM_PASSWORD = new Message("Confirm Password");
	public static final Message COUNT = new Message("Count");
	public static final Message COUNTRY = new Message("Country");
	public static final Message CURRENCY = new Message("Currency");
	public static final Message CURRENCY_DETAILS = new Message("Currency Details");
	public static final Message CURRENT_PASSWORD = new Message("Current Password");
	public static final Message DATA_ACTION = new Message("Data Action");
	public static final Message DESCRIPTION = new Message("Description");
	public static final Message EMAIL_ADDRESSES = new Message("Email Addresses");
	public static final Message EXECUTE_WHEN = new Message("Execute When");
	public static final Message EXPRESSION = new Message("Expression");
	public static final Message EXTERNAL_ACCESS_URL = new Message("External Access URL");
	public static final Message FILE = new Message("File");
	public static final Message GENERAL = new Message("General");
	public static final Message GENERAL_INFO = new Message("General Information");
	public static final Message INCOMPLETE = new Message("Incomplete");
	public static final Message INTEGER = new Message("integer");
	public static final Message INTERNAL_ACCESS_URL = new Message("Internal Access URL");
	public static final Message LEVEL = new Message("Level");
	public static final Message LOGIN_INFO = new Message("Login Information");
	public static final Message NEW_PASSWORD = new Message("New Password");
	public static final Message NOTIFICATIONS = new Message("Notifications");
	public static final Message OPERATOR = new Message("Operator");
	public static final Message PASSWORD = new Message("Password");
	public static final Message PASSWORD_MINIMUM_LENGTH = new Message("Password Minimum Length");
	public static final Message PHONE_NUMBERS = new Message("Phone Numbers");
	public static final Message PREVIOUS_STATE = new Message("Previous State");
	public static final Message PROCESS = new Message("Process");
	public static final Message PROCESS_INFO = new Message("Process Information");
	public static final Message QUANTITY = new Message("Quantity");
	public static final Message RELATED_DATA = new Message("Related Data");
	public static final Message RELATED_OBJECT = new Message("Related Object");
	public static final Message REPORTING = new Message("Reporting");
	public static final Message SAML = new Message("SAML");
	public static final Message SECURITY = new Message("Security");
	public static final Message SESSION_TIMEOUT_IN_MINUTES = new Message("Session Timeout (in minutes)");
	public static final Message SINGLE_SIGN_ON = new Message("Single Sign-on");
	public static final Message SSO_BY_PASS_ERROR_DIALOG = new Message("Bypass SSO Error Dialog");
	public static final Message SSO_BY_PASS_LOGOUT_DIALOG = new Message("Bypass SSO Logout Dialog");
	public static final Message SSO_ERROR_URL = new Message("SSO Error URL");
	public static final Message SSO_LOGOUT_URL = new Message("SSO Logout URL");
	public static final Message STACK_TRACE = new Message("Stack Trace");
	public static final Message STATE = new Message("State");
	public static final Message STEP_INFO = new Message("Step Info");
	public static final Message SUBJECT = new Message("Subject");
	public static final Message TEMPLATE = new Message("Template");
	public static final Message TOTAL = new Message("Total");
	public static final Message UNKNOWN = new Message("Unknown");
	public static final Message USER_INFO = new Message("User Information");
	public static final Message UTILITIES = new Message("Utilities");
	public static final Message VALIDATION = new Message("Validation");
	public static final Message VALUE = new Message("Value");
	public static final Message WORKFLOW = new Message("Workflow");
	public static final Message WORKFLOW_CREATED = new Message("Workflow created");

	// Fragments, punctuation and option texts
	public static final Message BLANK = new Message("");
	public static final Message DASH = new Message("-");
	public static final Message THREE_DOTS = new Message("...");
	public static final Message ENDING_S = new Message("(s)");
	/**
	 * Even this digit is a pattern and goes through translation like any other root text.
	 */
	public static final Message ZERO = new Message("0");
	public static final Message ALL_TEXT = new Message("All");
	public static final Message ALL_IN_PARENTHESES = new Message("(All)");
	public static final Message ANYTIME = new Message("Anytime");
	public static final Message N_A = new Message("N/A");
	public static final Message NONE = new Message("None");
	public static final Message SELECT = new Message("[Select]");
	public static final Message SELECT_WITHOUT_BRACKET = new Message("Select");
	public static final Message YES_BIG_Y = new Message("Yes");
	public static final Message NO_BIG_N = new Message("No");
	public static final Message DC_GROUP = new Message("group");
	public static final Message DC_ROLE = new Message("role");

	// Errors and validation
	public static final Message ATTRIBUTE_NOT_SPECIFIED = new Message("Attribute not specified.");
	public static final Message COULD_NOT_FIND_THE_DEFAULT_GROUP = new Message("Could not find the default group.");
	public static final Message CURRENCY_IS_NULL = new Message("Currency is null.");
	public static final Message DATE_IS_NULL = new Message("Date is null.");
	public static final Message FOUND_INVALID_NUMBER_OF_DECIMAL_SEPARATORS_IN_THE_AMOUNT_FIELD = new Message("Found invalid number of decimal separators in the amount field.");
	public static final Message INSUFFICIENT_EXCHANGE_RATE_DATA_TO_PERFORM_THIS_CONVERSION = new Message("Insufficient exchange rate data to perform this conversion.");
	public static final Message INVALID_EXPRESSION = new Message("Invalid expression.");
	public static final Message INVALID_EXPRESSION_YOU_HAVE_SPECIFIED_AND_OR_BUT_NO_FOLLOWING_EXPRESSION = new Message("Invalid expression: you have specified AND/OR but no following expression.");
	public static final Message JOB_CONTAINS_NO_PARAMETERS = new Message("Job contains no parameters.");
	public static final Message LEFT_AND_RIGHT_PARENTHESES_DON_T_MATCH = new Message("Left and right parentheses don't match.");
	public static final Message MESSAGE_BODY_IS_BLANK = new Message("Message body is blank.");
	public static final Message NO_BUSINESS_OBJECT_SPECIFIED = new Message("No business object specified.");
	public static final Message NO_INACTIVE_CURRENCY = new Message("There is no inactive currency.");
	public static final Message NO_RESULTS_RETURNED = new Message("No results returned.");
	public static final Message NO_VALUE_TO_SELECT = new Message("No value to select.");
	public static final Message NOT_A_VALID_NUMBER = new Message("Not a valid number.");
	public static final Message PERCENT_NOT_ALLOWED_IN_VALUE = new Message("'%' is not allowed in the value.");
	public static final Message PLEASE_ENTER_A_VALID_NUMBER = new Message("Please enter a valid number.");
	public static final Message PLEASE_ENTER_A_VALID_NUMBER_OF_MINUTES = new Message("Please enter a valid number of minutes.");
	public static final Message PLEASE_ENTER_A_VALUE = new Message("Please enter a value.");
	public static final Message PLEASE_SELECT_THE_BUSINESS_OBJECT_TO_UPLOAD_DATA_FOR = new Message("Please select the business object to upload data for.");
	public static final Message POPUP_LISTS_ARE_DISABLED_IN_CONFIGURATION_MODE = new Message("Popup lists are disabled in configuration mode.");
	public static final Message THE_SPECIFIED_CURRENCY_ALREADY_PRESENT_SO_IT_CAN_NOT_BE_CREATED_AGAIN = new Message("The specified currency is already present, so it cannot be created again.");
	public static final Message THERE_ARE_NO_ROWS_TO_DOWNLOAD = new Message("There are no rows to download.");
	public static final Message UNMATCHED_PARENTHESES = new Message("Unmatched parentheses.");
	public static final Message VALUE_IS_REQUIRED = new Message("Value is required.");
	public static final Message YOUR_PASSWORD_HAS_EXPIRED_AND_NEEDS_TO_BE_CHANGED = new Message("Your password has expired and needs to be changed.");

	// Information, prompts and descriptions
	public static final Message ACTIVATED_SELECTED_OBJECTS = new Message("The selected currencies have been activated.");
	/**
	 * The leading space is part of the pattern and so of the text looked up for translation; it
	 * renders as a continuation when appended after another sentence.
	 */
	public static final Message IN_ADDITION_THE_FOLLOWING_CONDITIONS_MUST_BE_MET_BEFORE_THIS_DATA_ACTION_WILL_BECOME_ENABLED = new Message(" In addition, the following conditions must be met before this data action will become enabled:");
	public static final Message NUMBER_OF_MINUTES_OF_INACTIVITY_AFTER_WHICH_SESSION = new Message("Number of minutes of inactivity after which the session times out");
	public static final Message REQUIRED_MINIMUM_NUMBER_OF_CHARACTERS_IN_PASSWORD = new Message("Required minimum number of characters in password");
	public static final Message STOPPING_AN_ACTIVE_PROCESS_WILL_CAUSE = new Message("Stopping an active process will cause it to end immediately.  Okay to continue?");
	public static final Message STOPPING_AN_ACTIVE_WORKFLOW_WILL_CAUSE = new Message("Stopping an active workflow will cause it to end immediately.  Okay to continue?");
	/**
	 * Starts with a comma and a space, so it reads as the tail of a sentence when appended to
	 * another Message.
	 */
	public static final Message SUBJECT_TO_NORMAL_ROW_LEVEL_SECURITY = new Message(", subject to normal row level security.");
	public static final Message THE_FOLLOWING_RUNTIME_PARAMETERS_ARE_AVAILABLE_TO_USE_IN_THIS_EXPRESSION = new Message("The following runtime parameters are available to use in this expression:");
	public static final Message THIS_DATA_ACTION_IS_UNDER_CONSTRUCTION = new Message("This data action is under construction.");
	public static final Message THIS_IS_A_SAMPLE_PROCESS_DEFINITION_AND_CAN_NOT_BE_EDITED = new Message("This is a sample process definition and cannot be edited.");
	public static final Message THIS_IS_A_SAMPLE_WORKFLOW_DEFINITION_AND_CAN_NOT_BE_EDITED = new Message("This is a sample workflow definition and cannot be edited.");
	public static final Message THIS_WILL_REVERT_THIS_DATA_ACTION_BACK_TO_ITS_BASE_CONFIGURATION_OK_TO_PROCEED = new Message("This will revert this data action back to its base configuration.  Okay to proceed?");
	public static final Message UPLOAD_FILES_TO_THE_CURRENT_DIRECTORY = new Message("Upload files to the current directory");
	public static final Message USER_HAS_BEEN_REACTIVATED = new Message("User has been reactivated.");

	/** Untranslated pattern; null when the text comes from _base. */
	private final String _text;
	/** When set, its rendered text is the pattern that _args fill. */
	private final Message _base;
	/** Slot values, or null when no args were given. */
	private final Object[] _args;
	/** Appended parts in order, or null when nothing was appended. */
	private final Object[] _parts;

	/**
	 * Creates a Message from untranslated text, which may hold {0}, {1}... slots. Null reads as
	 * an empty text.
	 */
	public Message(String text) {
		// The public constructor only makes a root with no base, args or parts; mapping null to ""
		// keeps a root's pattern non-null for render and fill.
		this(text == null ? "" : text, null, null, null);
	}

	/**
	 * Stores the arrays without copying; args passes a clone and append a fresh copy for the
	 * parts, while an appended Message shares its args array with the one it came from, which
	 * holds because no code here writes into an array after construction.
	 */
	private Message(String text, Message base, Object[] args, Object[] parts) {
		_text = text;
		_base = base;
		_args = args;
		_parts = parts;
	}

	/**
	 * Returns a new Message whose {n} slots take the given values: a Message renders in the same
	 * language as this one, null as "", anything else through String.valueOf. A slot with no
	 * value stays as written. On a Message that already has args or appended parts, the values
	 * fill the slots left in its rendered text, so an argument "{0}" can be filled later.
	 */
	public Message args(Object... args) {
		// The clone keeps later writes to the caller's array out of this Message; a null array, as
		// from args((Object[]) null), becomes empty, so no slot is filled.
		Object[] copy = args == null ? new Object[0] : args.clone();
		// A plain root takes the values directly and keeps its pattern; anything with args or
		// parts is wrapped, so its own slots are filled first, e.g. new Message("{0} and
		// {1}").args("{1}") renders "{1} and {1}", and a further .args("x", "y") renders "y and
		// y".
		if (_base == null && _args == null && _parts == null) {
			return new Message(_text, null, copy, null);
		}
		// The wrapper has no parts of its own, so anything appended to it later comes after the
		// filled text of the whole chain.
		return new Message(null, this, copy, null);
	}

	/**
	 * Returns a new Message that renders as this one followed by part. A Message part is
	 * translated on its own; anything else is added as String.valueOf, null as "".
	 */
	public Message append(Object part) {
		// Grows the parts by one element per call, so n appends copy 1+2+...+n elements in all;
		// text, base and args carry over unchanged, so the slots keep the same values and the
		// parts are never scanned for slots at this level.
		Object[] parts = _parts == null ? new Object[1] : Arrays.copyOf(_parts, _parts.length + 1);
		parts[parts.length - 1] = part;
		return new Message(_text, _base, _args, parts);
	}

	/**
	 * The text in the current user's language, with its slots filled.
	 */
	public String getTranslatedText() {
		return render(true);
	}

	/**
	 * The text as written in the code, with its slots filled by untranslated values.
	 */
	public String getUnTranslatedText() {
		// Used by equals, hashCode and the tie-break in compareTo, so those results do not depend
		// on the user's language.
		return render(false);
	}

	/**
	 * The text as written in the code before its slots are filled: the key its translation is
	 * found by.
	 */
	public String getUnTranslatedPattern() {
		// Follows _base down to the root, so args never change the result, and appended parts are
		// left out because append keeps _text; e.g. new Message("Edit {0}").args("x").append("!")
		// returns "Edit {0}".
		return _base != null ? _base.getUnTranslatedPattern() : _text;
	}

	/**
	 * The translated text in lower case, for use inside a sentence.
	 */
	public String toLowerCase() {
		// String.toLowerCase() with no argument lowercases by the JVM's default locale, which need
		// not match the user's language.
		return getTranslatedText().toLowerCase();
	}

	/**
	 * Same as getTranslatedText, so Messages can be joined into strings.
	 */
	@Override
	public String toString() {
		// Renders on every call, including translation lookups for the root and each Message
		// argument or part, so concatenating Messages into strings repeats that work each time.
		return getTranslatedText();
	}

	/**
	 * Messages are equal when their untranslated texts are.
	 */
	@Override
	public boolean equals(Object o) {
		// Renders both sides in full on each call; Messages built differently are equal when their
		// output matches, e.g. new Message("Edit {0}").args("x") equals new Message("Edit x").
		return o instanceof Message && getUnTranslatedText().equals(((Message) o).getUnTranslatedText());
	}

	@Override
	public int hashCode() {
		// Hashes the same untranslated text that equals compares, keeping the two consistent; it
		// too renders on every call.
		return getUnTranslatedText().hashCode();
	}

	/**
	 * Orders by translated text, as the user sees it, then by untranslated text.
	 */
	@Override
	public int compareTo(Message other) {
		// Translated text decides first, so sorting follows what the user reads; compareTo returns
		// 0 only when both the translated and the untranslated texts match.
		int result = getTranslatedText().compareTo(other.getTranslatedText());
		return result != 0 ? result : getUnTranslatedText().compareTo(other.getUnTranslatedText());
	}

	/**
	 * Recursing on _base renders the whole inner chain with the same flag before this level's args
	 * apply, so inner slots are filled first.
	 */
	private String render(boolean translate) {
		String text;
		if (_base != null) {
			text = _base.render(translate);
		} else {
			// Only a root pattern goes through translation; a wrapper's pattern is already
			// rendered text and is not looked up again.
			text = translate ? translate(_text) : _text;
		}
		// Args fill slots before the parts are added, so a "{0}" inside an appended part is left
		// as written at this level.
		if (_args != null) {
			text = fill(text, _args, translate);
		}
		if (_parts == null) {
			return text;
		}
		StringBuilder sb = new StringBuilder(text);
		for (Object part : _parts) {
			// Each part renders with the same flag, so a Message part is translated only when the
			// whole text is.
			sb.append(render(part, translate));
		}
		return sb.toString();
	}

	/**
	 * A Message value recurses with the caller's flag; any other value, Strings included, is never
	 * translated, and null gives "" here where String.valueOf would give "null".
	 */
	private static String render(Object value, boolean translate) {
		if (value instanceof Message) {
			return ((Message) value).render(translate);
		}
		return value == null ? "" : String.valueOf(value);
	}

	/**
	 * Replaces each {n} slot that has a value in one left-to-right pass, so text coming from a
	 * value is never read as a slot and apostrophes are kept as written.
	 */
	private static String fill(String text, Object[] args, boolean translate) {
		StringBuilder sb = new StringBuilder(text.length() + 16);
		int i = 0;
		while (i < text.length()) {
			char c = text.charAt(i);
			// A slot is '{', one to nine ASCII digits, then '}'; anything else, such as "{}",
			// "{x}" or an unclosed "{0" at the end of the text, is copied as plain text.
			if (c == '{') {
				int end = i + 1;
				// The end - i < 10 bound stops after nine digits, so parseInt never overflows and
				// the largest index read is 999999999; with a tenth digit, end rests on that digit
				// rather than '}', and the brace is copied.
				while (end < text.length() && end - i < 10 && text.charAt(end) >= '0' && text.charAt(end) <= '9') {
					end++;
				}
				// The end > i + 1 test requires at least one digit; leading zeros are accepted, so
				// "{00}" fills the same slot as "{0}".
				if (end > i + 1 && end < text.length() && text.charAt(end) == '}') {
					int n = Integer.parseInt(text.substring(i + 1, end));
					// An index past the last value leaves the slot as written, e.g. "{2}" with two
					// values stays "{2}", which lets a later args call fill it.
					if (n < args.length) {
						sb.append(render(args[n], translate));
						// Scanning resumes after the '}', so an inserted value is never re-read:
						// args("{0}") on the pattern "{0}" yields "{0}" once and does not loop.
						i = end + 1;
						continue;
					}
				}
			}
			// When no slot matches, only the '{' is copied and the scan moves one character on, so
			// in "{{0}" the slot after the first brace is still found.
			sb.append(c);
			i++;
		}
		return sb.toString();
	}

	/**
	 * Called only from render for root patterns; what comes back for text with no translation is
	 * up to TextManager.
	 */
	private static String translate(String text) {
		// The translation for the current Application's locale and account.
		return TextManager.getInstance().getText(text);
	}
}
