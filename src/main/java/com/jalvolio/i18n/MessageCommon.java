/*
 * Holds a fixed catalogue of user-interface labels, prompts, notices and error texts as public
 * static final Message constants in a holder class that cannot be instantiated. Each constant is
 * created once, in declaration order, when the class is first initialized, and none can be
 * reassigned afterwards. Plain labels carry no markers, while many texts carry indexed placeholder
 * markers such as {0} and {1}, which stand for values such as object names, counts, currencies or
 * dates. Callers reach every text through its field name, so renaming a field means changing every
 * caller that uses it.
 */
package com.jalvolio.i18n;

/**
 * Acts only as a namespace: it has no instance state, and every member is a static constant of
 * type Message.
 */
public class MessageCommon {

	public static final Message COPYRIGHT_MESSAGE = new Message ("\u00A9 Copyright IBM\u00AE Corp. 2012, 2012.");
	public static final Message PLEASE_LOGIN = new Message ("Please Login");
	public static final Message CLICK_HERE_TO_CHANGE_YOUR_PREFERENCES = new Message ("Click here to change your preferences");
	public static final Message CLICK_HERE_TO_SELECT_A_DIFFERENT_CUSTOMER = new Message ("Click here to select a different customer");
	public static final Message CLICK_HERE_TO_VIEW_EDIT_YOUR_PROFILE = new Message ("Click here to view/edit your profile");
	/**
	 * The placeholder comes first, so the current language's name leads the text; with {0} as
	 * English the text reads "English - Click here to change your default language".
	 */
	public static final Message LANGUAGE_CLICK_HERE_TO_CHANGE_YOUR_DEFAULT_LANGUAGE = new Message ("{0} - Click here to change your default language");
	public static final Message PLEASE_WAIT = new Message ("Please wait...");
	public static final Message RELEASE_NUMBER = new Message ("10.0");
	public static final Message TO_SEARCH_INPUT_CRITERIA = new Message ("To Search, input criteria into the desired field(s), leave cursor in the field and hit Enter.");
	public static final Message INDEXES_HAVE_NOT_BEEN_BUILT = new Message ("Indexes have not been built.  Please see your Application Administrator for more information.");
	/**
	 * Two markers in a fixed order: {0} is the row limit and {1} follows the colon, so 500 and a
	 * query text give "Query threshold of 500 rows exceeded: " followed by that query text.
	 */
	public static final Message QUERY_THRESHOLD_EXCEEDED = new Message ("Query threshold of {0} rows exceeded: {1}");
	/**
	 * {0} takes a plural object name; with Orders this and the three texts after it read "My
	 * Orders", "All Rejected Orders", "All Incomplete Orders" and "All Pending Orders".
	 */
	public static final Message MY_OBJECTS = new Message ("My {0}");
	public static final Message ALL_REJECTED_OBJECTS = new Message ("All Rejected {0}");
	public static final Message ALL_INCOMPLETE_OBJECTS = new Message ("All Incomplete {0}");
	public static final Message ALL_PENDING_OBJECTS = new Message ("All Pending {0}");
	/**
	 * The lower-case and proper-case forms of a word are separate constants, so each casing is
	 * fixed here instead of being derived from the other.
	 */
	public static final Message SUSPENDED = new Message ("suspended");
	public static final Message INACTIVE_LOWER_CASE = new Message ("inactive");
	public static final Message SUSPENDED_PROPERCASE = new Message ("Suspended");
	public static final Message AS_OF_0_ = new Message ("as of {0}");
	/**
	 * Combines a title with a point in time: {0} as Summary and {1} as a date give "Summary as of"
	 * followed by that date, while the text above carries only the date part.
	 */
	public static final Message TITLE_AS_OF_DATE = new Message ("{0} as of {1}");
	public static final Message ALL_DATE_CHOICES = new Message ("All Date Choices");
	public static final Message SELECT_DATE_CHOICEs = new Message ("Select Date Choices");
	public static final Message WHAT_YOU_SEE_IS_WHAT_YOU_GET = new Message ("What you see is what you get (slower)");
	public static final Message OPTIMIZED = new Message ("Optimized (faster)");
	/**
	 * The leading \n starts this note on a new line when it is appended after other output; {0} is
	 * the base currency code, shown in square brackets.
	 */
	public static final Message SINCE_DATA_WAS_FOUND_WITH_MULTIPLE_CURRENCIES_INTERNAL_CURRENCY_CONVERSION_WAS_DONE_TO_BASE_CURRENCY = new Message ("\nSince data was found with multiple currencies, internal currency conversion was done to base currency [{0}]'.");
	/**
	 * Five markers in this order: source currency, target currency, requested date, the fallback
	 * rate actually used, and the date that fallback rate came from.
	 */
	public static final Message NO_EXCHANGE_RATE_FOUND_FOR_DATE_USING_APPROXIMATE = new Message ("No exchange rate found to convert from {0} to {1} on {2}.  Using exchange rate of {3} from {4}.");
	/**
	 * Same opening as the text above, but it ends with a default rate in {3} and gives no source
	 * date for it.
	 */
	public static final Message NO_EXCHANGE_RATE_FOUND_FOR_DATE_USING_AVERAGE = new Message ("No exchange rate found to convert from {0} to {1} on {2}.  Using a default exchange rate of {3}.");
	/**
	 * Also opens with \n and reports three counts in order: exact, close and missing rate matches,
	 * so 7, 2 and 1 fill the three bracketed slots in turn.
	 */
	public static final Message EXACT_EXCHANGE_RATE_MATCH_FOUND_FOR_0_NUMBER_OF_RESULTS_CLOSE_EXCHANGE_RATE_MATCH_FOUND_FOR_1_NUMBER_OF_RESULTS_NO_EXCHANGE_RATE_MATCH_FOUND_FOR_2_NUMBER_OF_RESULTS = new Message ("\nExact exchange rate match found for [{0}] number of results, Close exchange rate match found for [{1}] number of results, No exchange rate match found for [{2}] number of results");
	public static final Message NO_EXCHANGE_RATE_FOUND_TO_CONVERT = new Message ("No exchange rate found to convert from {0} to {1}!");
	public static final Message CANT_DETERMINE_WHAT_CURRENCY_TO_CONVERT_FROM = new Message ("Can't determine what currency to convert from!");
	public static final Message YOU_MUST_SPECIFY_A_VALUE_FOR_OBJECTS = new Message ("You must specify a value for {0}.");
	public static final Message NOTHING_TO_UPDATE = new Message ("Nothing to update!");
	public static final Message NEITHER_0_NOR_1_WERE_SPECIFIED = new Message ("Neither {0} nor {1} were specified!");
	public static final Message UPDATE = new Message ("Update");
	/**
	 * The percent sign is literal text after the marker; Savings and 12 give "Savings (12%)".
	 */
	public static final Message DESCRIPTION_PERCENT = new Message ("{0} ({1}%)");
	public static final Message EXECUTE_WORKFLOWS_FOR_UPDATED = new Message ("Execute worklfows for updated");
	/**
	 * Generic pairings of two values, joined either by a spaced dash or with the second value in
	 * parentheses.
	 */
	public static final Message OBJECT_0_DASH_OBJECT_1 = new Message ("{0} - {1}");
	public static final Message OBJECT_0_SPACE_BRACE_OBJECT_1 = new Message ("{0} ({1})");
	public static final Message APP_LOGIN_MESSAGE = new Message ("Please note, after some time of activity, the system will sign you out automatically and ask you to sign in again.");
	public static final Message FORMULA = new Message ("Formula");
	public static final Message INVALID_FORMULA = new Message ("Invalid Formula");
	/**
	 * The first of several action and confirmation texts where {0} names the kind of object the
	 * action applies to.
	 */
	public static final Message DELETE_SELECTED_OBJECTS = new Message ("Delete selected {0}");
	public static final Message DELETE_SELECTED_OBJECTS_CONFIRM = new Message ("Are you sure you want to delete these selected {0}");
	public static final Message APP_USER_NAME = new Message ("User name");
	public static final Message SUBMIT_FOR_APPROVAL = new Message ("Submit {0} for approval.");
	public static final Message APPROVE_COMMENTS = new Message ("Approve Comments");
	public static final Message SELECT_USER_TO_ASSIGN_TO = new Message ("Select user to assign {0} to");
	public static final Message ASSIGN_USER = new Message ("Assign User...");
	public static final Message ASSIGN_TO_A_USER = new Message ("Assign this  {0} to a user");
	public static final Message ALWAYS = new Message ("Always");
	public static final Message ACCOUNT_BATCH = new Message ("Account Batch");
	public static final Message CALL_DETAIL_BATCH = new Message ("Call Detail Batch");
	public static final Message ORDER_CREATED_SUCCESSFULLY = new Message ("Service Order {0} has been created successfully. Order status is incomplete");
	public static final Message OBJECT_HAS_SUBMITTED_THE_OBJECT_FOR_APPROVAL = new Message ("{0} has submitted the {1} for approval.");
	public static final Message PLEASE_ENTER_COMMENTS_TO_APPROVE = new Message ("Please enter comments if you want to approve this {0}.");
	public static final Message SUBMITTED_FOR_APPROVAL = new Message ("{0} has been submitted for approval.");
	public static final Message DELETE_THIS_OBJECT = new Message ("Delete this {0}");
	public static final Message SAVE_OBJECTS = new Message ("Save {0}");
	public static final Message SAVE_0_TO_COMPLETE_LATER = new Message ("Save {0} to complete later.");
	public static final Message ARRANGE_ALL = new Message ("Arrange All");
	public static final Message ABOUT = new Message ("About");
	/**
	 * {0} is a count and {1} the object kind, so 3 and Orders give "About to update 3 Orders.
	 * Okay to continue?", a confirmation before a bulk change.
	 */
	public static final Message ABOUT_TO_UPDATE_NUM_OBJECTS = new Message ("About to update {0} {1}.  Okay to continue?");
	public static final Message FIELD_IS_REQUIRED = new Message ("Please populate a value for {0}");
	/**
	 * {0} is the field label and {1} the minimum length; Password and 8 give "Password must be
	 * minimum 8 characters long."
	 */
	public static final Message _0_MUST_BE_1_CHARACTERS_LONG = new Message ("{0} must be minimum {1} characters long.");
	public static final Message APPROVE_REQUEST = new Message ("Approve Request");
	public static final Message REJECT_COMMENTS = new Message ("Reject Comments");
	public static final Message APPROVE_THE_SELECTED_OBJECT = new Message ("Approve the selected {0}");
	public static final Message REJECT_THE_SELETED_OBJECT = new Message ("Reject the selected {0}");
	public static final Message UNAPPROVE_THE_SELECTED_OBJECT = new Message ("Unapprove the selected {0}");
	public static final Message RECENTLY_VIEWED = new Message ("Recently Viewed");
	/**
	 * Both markers are row identifiers reported as a clashing pair, for example rows 4 and 9.
	 */
	public static final Message ALL_ROWS_ARE_NOT_UNIQUE = new Message ("Row(s) {0} and {1} are not unique");
	public static final Message IMAGE = new Message ("Image");
	public static final Message ENTERPRISE_SEARCH_DESCRIPTION = new Message ("Search across all Emptoris data");
	public static final Message SHOW_ALL_ROWS = new Message ("Show All Rows");
	public static final Message SHOW_ONLY_SELECTED_ROWS = new Message ("Show Only Selected Rows");
	public static final Message SHOW_ONLY_NON_SELECTED_ROWS = new Message ("Show Only Non-Selected Rows");
	public static final Message SELECT_ALL_ROWS_ON_THIS_PAGE = new Message ("Select All Rows on This Page");
	public static final Message SELECT_ALL_ROWS_ON_ALL_PAGES = new Message ("Select All Rows on All Pages");
	public static final Message CLEAR_SELECTIONS_ON_THIS_PAGE = new Message ("Clear Selections on This Page");
	public static final Message CLEAR_SELECTIONS_ON_ALL_PAGES = new Message ("Clear Selections on All Pages");
	/**
	 * Ends with a colon because it is a header line that comes before a list of individual error
	 * texts.
	 */
	public static final Message THE_FOLLOWING_ERRORS_OCCURRED_WHILE_PROCESSING_YOUR_REQUEST = new Message ("The following error(s) occurred while processing your request:");
	public static final Message PLEASE_PROVIDE_SEARCH_CRITERIA = new Message ("Please provide a search criteria.");
	public static final Message SHARE = new Message ("Share...");
	public static final Message PLEASE_ENTER_YOUR_INFO = new Message ("Please enter your information");
	public static final Message CURRENTLY_SELECTED_DATASET = new Message ("Currently Selected Dataset");
	public static final Message CHANGE_CURRENCY = new Message ("Change Currency");
	/**
	 * The text of this constant names comma and newline as the two accepted separators for pasted
	 * values.
	 */
	public static final Message PASTE_DELIMITED_VALUES = new Message ("Valid delimiters are comma and newline.");
	public static final Message START_DATE_CANNOT_BE_EMPTY = new Message ("Start Date Cannot be empty.");
	public static final Message PLEASE_ENTER_A_VALID_POSTAL_CODE = new Message ("Please enter a valid postal code");
	public static final Message END_DATE_CANNOT_BE_EMPTY = new Message ("End Date Cannot be empty.");
	public static final Message NO_VALUES_SPECIFIED_TO_UPDATE = new Message ("No values specified to update!");
	public static final Message IBM_COPYRIGHT = new Message ("Licensed Materials - Property of IBM Corp. \u00A9Copyright IBM Corporation 2012, 2013. All Rights Reserved. IBM, the IBM logo, and IBM Emptoris Strategic Supply Management are trademarks of IBMCorporation in the United States, other countries, or both. Java and all Java-based trademarks or registered trademarks of Oracle and/or its affiliates. Other company, product or service names may be trademarks or service marks or others. This program includes files that IBM obtained under Apache 2.0 license, the BSD/BSD-style license, the LGPL, the MIT license, the SPL, and others.");
	public static final Message TRADEMARK_MESSAGE = new Message ("IBM\u00AE is registered trademark of IBM Corporation, in the United States, other countries, or both.");
	public static final Message ARRANGE_ALL_WINDOWS = new Message ("Arrange all windows");
	/**
	 * Three texts that together form the prompt shown when selections exist on other pages: a
	 * count in {0}, then the page-scope choice and the uncheck option.
	 */
	public static final Message SELECTED_OBJECTS_ACROSS_PAGES = new Message ("You have {0} selected on other pages.");
	public static final Message SELECTED_OBJECTS_PAGE_CHOOSE = new Message ("You can choose all or only those on current page.");
	public static final Message SELECTED_OBJECTS_UNCHECK = new Message ("You can cancel all or just uncheck specific objects");
	public static final Message SELECTED_RECORDS_HAVE_BEEN_ASSIGNED = new Message ("Selected {0} have been assigned.");
	public static final Message DOWNLOAD_DATA_TO_XLS_CSV_ETC = new Message ("Download data to Excel, CSV, PDF, etc.");
	/**
	 * {0} is the number of copies and {1} the object kind; 2 and Order give "Created 2 copies of
	 * this Order."
	 */
	public static final Message CREATED_N_COPIES_OF_THIS_OBJECT = new Message ("Created {0} copies of this {1}.");
	public static final Message CONVERT_TO_IF_NECESSARY = new Message ("Convert to {0} if necessary");
	public static final Message SEARCH_CRITERIA_EXPRESSION = new Message ("Search criteria - Expression");
	public static final Message SELECTIONS_SHOW = new Message ("Selected Objects:");
	public static final Message PROGRESS = new Message ("Progress");
	public static final Message HIERARCHY_PARENT_CANNOT_BE_DESCENDENT = new Message ("Hierarchy parent cannot be self or one of the descendents.");
	/**
	 * {0} names the hierarchy node that still has children, and the text leads with it before the
	 * colon.
	 */
	public static final Message HIERARCHY_DELETE_CHILDREN_FIRST = new Message ("{0}: children must be deleted first.");
	public static final Message PLEASE_SELECT_A_SPECIFIC_CUSTOMER = new Message ("Please select a specific customer, first.");
	/**
	 * {0} is the limit that a bulk update must not exceed.
	 */
	public static final Message BULK_UPDATE_WOULD_EXCEEDS_THRESHOLD = new Message ("Bulk update would exceed threshold of {0}.");
	public static final Message ATTRIBUTE_DOES_NOT_SPECIFY_CURRENCY_ATTRIBUTE = new Message ("Attribute {0} does not specify currency attribute!");
	public static final Message SELECTIONS_CURRENT_PAGE = new Message ("Current Page Only");
	public static final Message SELECTIONS_ALL_PAGES = new Message ("All Pages");
	public static final Message PASTE_VALUES_TO_SEARCH = new Message ("Paste values to search");
	public static final Message INVALID_MENU_SPECIFIED = new Message ("Invalid menu specified: {0}");
	public static final Message PLEASE_ADD_AT_LEAST_ONE_LINE_TO_THE_COST_ALLOCATION = new Message ("Please add at least one line to the Cost Allocation.");

	/**
	 * Private, so no instances can be created outside this class; all use goes through the static
	 * fields.
	 */
	private MessageCommon() {
		// Hide constructor.
	}
}
