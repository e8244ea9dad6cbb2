/*
 * Holds the fixed English texts for the reporting features as public static final Message
 * constants: labels, menu entries, confirmations, validation errors, threshold warnings and log
 * lines. Each constant is built once, when the class is first initialized, by passing its literal
 * text to the Message constructor, and its reference cannot be reassigned afterwards. Callers
 * reach the constants through the class name, and the private constructor stops the holder from
 * being instantiated. Many texts carry numbered placeholders such as {0} and {1}, so any code that
 * shows one must supply values in the order the text expects.
 */
package com.jalvolio.i18n;

/**
* REPORT Messages.
*/
public class MessageReport {

	/**
	 * Plain labels like this one carry no placeholder, so they can be shown as they stand, with no
	 * arguments.
	 */
	public final static Message ADD_CALCULATED_ATTRIBUTE=new Message("Add Calculated Attribute");
	public final static Message ADD_CONTENT=new Message("Add Content");
	public final static Message ADD_CRITERIA_NON_PROMPTED=new Message("Add Criteria (Non-Prompted)");
	public final static Message ADD_CROSSTAB_OPTIONAL=new Message("Add Crosstab (Optional)");
	public final static Message ADD_GROUPING_OPTIONAL=new Message("Add Grouping (Optional)");
	/**
	 * Add Prompt and Add Prompts are kept as separate constants, so choosing the singular or the
	 * plural wording is up to the caller.
	 */
	public final static Message ADD_PROMPT=new Message("Add Prompt");
	public final static Message ADD_PROMPTS=new Message("Add Prompts");
	public final static Message ADD_SORTING=new Message("Add Sorting");
	public final static Message ADD_SUBTOTALS_OPTIONAL=new Message("Add Subtotals (Optional)");
	public final static Message ADVANCED=new Message("Advanced");
	/**
	 * Two placeholders, in a fixed order: {0} is the grouping of the report that was selected and
	 * {1} is the grouping of the report being built. If the two arguments are swapped, the
	 * sentence blames the wrong report.
	 */
	public final static Message ALL_REPORTS_COMPRISING_A_COMPOSITE_REPORT=new Message("All reports comprising a composite tabular report must group by the same attribute(s).  The report you have selected groups by {0} while the report you are building groups by {1}.");
	public final static Message AN_ATTRIBUTE_WITH_THIS_NAME_ALREADY_EXISTS=new Message("An attribute with this name/label already exists, which may confuse users.  Please review existing attributes or choose another name.");
	/**
	 * {0} receives the error detail. It sits at the end after a colon, so the detail text follows
	 * the fixed prefix directly.
	 */
	public final static Message AN_ERROR_OCCURRED_EXECUTING_THIS_REPORT=new Message("An error occurred executing this report: {0}");
	/**
	 * Worded as a yes/no question, so it suits a confirmation step before a folder is removed
	 * together with the reports and sub-folders it holds.
	 */
	public final static Message ARE_YOU_SURE_THIS_WILL_DELETE_ALL_REPORTS=new Message("This will delete this folder and all reports and sub-folders contained herein.  Okay to continue?");
	/**
	 * The escaped quotes in the Java literal put double quotes around the second argument only.
	 * With {0}=Owner and {1}=Region the text reads: Owner is not a valid attribute for "Region".
	 */
	public final static Message ATTRIBUTE_IS_NOT_A_VALID_ATTRIBUTE=new Message("{0} is not a valid attribute for \"{1}\".");
	/**
	 * {1} appears twice, so one argument fills both spots. With {0}=Manager and {1}=Employee it
	 * reads: "Manager" is not a valid grouping attribute since it doesn't specify what attribute
	 * of Employee to group by. It then asks the user to expand this attribute to some attribute of
	 * Employee.
	 */
	public final static Message ATTRIBUTE_IS_NOT_A_VALID_GROUP_BY_ATTRIBUTE=new Message("\"{0}\" is not a valid grouping attribute since it doesn't specify what attribute of {1} to group by.  Expand this attribute to some attribute of {1} in order to use it as a grouping attribute.");
	/**
	 * {0} is placed in parentheses directly after the preceding word with no space between, and
	 * the text ends with "ignoring", so it reports a skipped entry rather than a failure.
	 */
	public final static Message AUDIT_RULE_WITH_SUCH_TYPE_ALREADY_EXISITS=new Message("Audit rule with such type already exisits({0}), ignoring");
	public final static Message AVERAGE_EXECUTION=new Message("Average Execution");
	/**
	 * The bare Avg label has no argument. Avg of {0} takes the attribute name, so {0}=Amount gives
	 * "Avg of Amount". Max/Max of, Sum/Sum of and Min of follow the same pattern.
	 */
	public final static Message AVG=new Message("Avg");
	public final static Message AVG_OF=new Message("Avg of {0}");
	public final static Message BASE=new Message("Base");
	public final static Message BULK_UPDATE_FORM=new Message("Bulk Update Form");
	public final static Message CACHE_JOB_ID=new Message("Cache Job ID");
	public final static Message CACHE_SETTINGS=new Message("Cache Settings");
	public final static Message CACHED=new Message("Cached");
	public final static Message CACHING_ENABLED=new Message("Caching Enabled");
	public final static Message CALCULATED_ATTRIBUTE=new Message("Calculated Attribute");
	public final static Message CALCULATED_ATTRIBUTES_CAN_ONLY_REFERENCE_PRIMITIVE_ATTRIBUTES=new Message("Calculated attributes can only reference primitive attributes.");
	public final static Message CATEGORY_FOR_LINE_CHARTS_SHOULD_BE_A_DATE=new Message("Line charts only support grouping by dates.");
	public final static Message CHART=new Message("Chart");
	public final static Message CHART_TABLE=new Message("Chart/Table");
	public final static Message CHOICES=new Message("Choices");
	public final static Message COMPONENT=new Message("Component");
	public final static Message COMPOSITE_DRILLDOWN=new Message("Composite Drilldown");
	public final static Message COMPOSITE_TABULAR=new Message("Composite Tabular");
	public final static Message COMPRESS_REPORT_SUBSCRIPTION_ATTACHMENTS=new Message("Compress Report Subscription Attachments");
	public final static Message COMPRESS_REPORT_SUBSCRIPTION_ATTACHMENTS_DESCRIPTION=new Message("Determines if the Report Subscription Attachments should be compressed or not");
	public final static Message CONFIGURE_ADVANCED_REPORT=new Message("Configure Advanced Report");
	public final static Message CONFIGURE_LABELS_ETC=new Message("Configure Labels, etc");
	/**
	 * A log-style text with no placeholder. It names the missing EXCEP_TYPE element literally and,
	 * like the audit rule text, ends by saying the input is ignored.
	 */
	public final static Message CORRUPTED_XML_NO_EXCEP_TYPE_SPECIFIED_IGNORING=new Message("Corrupted XML no EXCEP_TYPE specified, ignoring");
	public final static Message COULD_NOT_LOCATE_REPORT=new Message("Could not locate report: {0}");
	public final static Message CREATE_A_NEW_DASHBOARD=new Message("Create a new dashboard");
	public final static Message CREATE_DASHBOARD=new Message("Create Dashboard");
	public final static Message CREATE_FOLDER=new Message("Create Folder");
	public final static Message CROSSTAB=new Message("Crosstab");
	public final static Message CROSSTAB_ON=new Message("Crosstab on \"{0}\"");
	/**
	 * {0} is the resulting column count and {1} is the configured limit. For a crosstab attribute
	 * with 120 distinct values and a threshold of 100, it reads "...this report would result in
	 * 120 columns, which exceeds the configured threshold of 100." The quotes around crosstab are
	 * escaped in the literal.
	 */
	public final static Message CROSSTAB_REPORT_COLUMN_EXCEEDS_THRESHOLD=new Message("Crosstab reports display one column per distinct value of the \"crosstab\" attribute.  As configured, this report would result in {0} columns, which exceeds the configured threshold of {1}.  Please refine your search criteria or specify a different \"crosstab\" attribute.");
	/**
	 * This text and the one on grouping with a crosstab report state the same restriction from the
	 * two directions: one applies when a crosstab is already set and the other when grouping is
	 * already set.
	 */
	public final static Message CROSSTAB_REPORTS_CAN_NOT_BE_USED_WITH_GROUPING=new Message("Crosstab reports can not be used with grouping.");
	public final static Message CUSTOM_IMPLEMENTATION=new Message("Custom Implementation");
	public final static Message DASHBOARD_HAS_NOW_BEEN_SHARED=new Message("Dashboard has now been shared with the selected groups/roles.");
	public final static Message DASHBOARD_PROPERTIES=new Message("Dashboard Properties");
	public final static Message DASHBOARD_REPORTS=new Message("Dashboard Reports");
	/**
	 * The placeholder comes first, so {0}=Sales gives "Sales Reports". The sub-module dashboard
	 * text, "{0} Dashboard", works the same way.
	 */
	public final static Message DASHBOARD_X_REPORTS=new Message("{0} Reports");
	public final static Message DATE_BASED_REPORTS_THAT_INCLUDE_A_SERIES_MUST_BE_DISPLAYED_AS_A_LINE_CHART=new Message("Date-based reports that include a series must be displayed as a line chart.");
	public final static Message DATE_CACHED=new Message("Date Cached");
	public final static Message DAY=new Message("Day");
	public final static Message DELETE_DASHBOARD=new Message("Delete Dashboard");
	public final static Message DELETE_DASHBOARD_QUESTION=new Message("Delete Dashboard?");
	public final static Message DELETE_FOLDER=new Message("Delete Folder");
	public final static Message DELETE_REPORT=new Message("Delete Report");
	public final static Message DELETE_REPORT_QUESTION=new Message("Delete Report?");
	public final static Message DEPENDENCIES=new Message("Dependencies");
	public final static Message DETERMINES_WHETHER_CLARITY_IS_ENABLED_OR_NOT=new Message("Determines whether Reporting Features are enabled or not.");
	public final static Message DID_NOT_FIND_DOWNLOAD_FILE_COMMAND_AS_EXPECTED=new Message("Did not find download file command as expected: {0}");
	public final static Message DISABLE_CACHING=new Message("Disable Caching");
	/**
	 * The escaped quotes put the attribute name in double quotes. {0}=Orders gives: Display count
	 * of "Orders". The sum text follows the same form.
	 */
	public final static Message DISPLAY_COUNT_OF=new Message("Display count of \"{0}\"");
	public final static Message DISPLAY_SUM_OF=new Message("Display sum of \"{0}\"");
	public final static Message DISPLAY_TOTAL=new Message("Display Total");
	public final static Message EDIT_CHOICES=new Message("Edit Choices");
	public final static Message EDIT_DEFAULT=new Message("Edit Default");
	/**
	 * {0} is appended after a dash, so the title of the report being edited follows "Edit Report -
	 * ".
	 */
	public final static Message EDIT_REPORT=new Message("Edit Report - {0}");
	public final static Message EDIT_THIS_REPORT=new Message("Edit this report");
	public final static Message EMAIL_ME_THE_REPORT=new Message("Email me the report");
	public final static Message ENABLE_CACHING=new Message("Enable Caching");
	public final static Message ENABLE_GROUPING=new Message("Enable Grouping");
	public final static Message EXAMPLES=new Message("Examples:");
	public final static Message EXCEL=new Message("Excel");
	public final static Message EXECUTE_IMMEDIATELY=new Message("Execute immediately");
	/**
	 * Meant to be used with the next constant: this fixed text covers runs under one second, and
	 * the next takes the number of seconds. {0}=3 gives "Executed in 3 seconds."
	 */
	public final static Message EXECUTED_IN_LESS_THAN_ONE_SECOND=new Message("Executed in < 1 second.");
	public final static Message EXECUTED_IN_X_SECONDS=new Message("Executed in {0} seconds.");
	/**
	 * Three placeholders in order: report count, elapsed milliseconds, error count. With 12, 450
	 * and 2 it reads "Executed 12 reports in 450ms (2 errors)". There is no space between the
	 * number and "ms".
	 */
	public final static Message EXECUTED_NUM_REPORTS_IN_SOME_MS_WITH_SOME_ERRORS=new Message("Executed {0} reports in {1}ms ({2} errors)");
	public final static Message EXECUTION_COUNT=new Message("Execution Count");
	/**
	 * {0} is inserted as given, so any date formatting has to happen before the value is passed
	 * in.
	 */
	public final static Message FETCHED_FROM_CACHE_AS_OF=new Message("This report was fetched from cache and is displaying as it appeared on {0}.");
	public final static Message FOLDER_NAME=new Message("Folder Name:");
	/**
	 * The escaped quotes in the literal show the forbidden character wrapped in double quotes
	 * inside the message.
	 */
	public final static Message FOLDER_NAMES_MAY_NOT_CONTAIN=new Message("Folder names may not contain \".\".");
	public final static Message FOLDER_PROPERTIES=new Message("Folder Properties");
	public final static Message FORMULA_RETURNED_NULL=new Message("Formula returned null!");
	public final static Message GAUGE=new Message("Gauge");
	public final static Message GREEN_THRESHOLD=new Message("Green Threshold");
	public final static Message GROUP_BY_LABEL=new Message("Group By Label");
	/**
	 * The literal ends with a trailing space after "then", so another clause can be joined on
	 * directly. {0}=Region gives "Group by Region, then " with room for the next grouping level.
	 */
	public final static Message GROUP_BY_SOMETHING_THEN=new Message("Group by {0}, then ");
	public final static Message GROUPING_MAY_NOT_BE_USED_WITH_A_CROSSTAB_REPORT=new Message("Grouping may not be used with a crosstab report.");
	public final static Message IMPORT_RESULTS=new Message("Import Results");
	public final static Message IMPORT_SQL_REPORT_IS_DISABLED=new Message("Import of SQL Reports is disabled. Please contact System Administrator.");
	public final static Message IMPORTED=new Message("Imported");
	public final static Message IMPORTED_SUCCESSFULLY=new Message("Imported successfully");
	/**
	 * {0} names where the item was imported to. Plain "Imported successfully", with no target, is
	 * the separate constant above.
	 */
	public final static Message IMPORTED_SUCCESSFULLY_UNDER=new Message("Imported successfuly under {0}");
	/**
	 * {0} appears three times and {1} once, so both currencies are given once each. With {0}=EUR
	 * and {1}=USD, the text asks for exchange rates from EUR to USD, or asks the user to exclude
	 * records in EUR.
	 */
	public final static Message INSUFFICIENT_EXCHANGE_RATES_ERROR=new Message("Report results include one or more records in {0}.  In order to run this report, exchange rates to convert from {0} to {1} must be loaded into the system.  Please refine your criteria to exclude records in {0} or have your system administrator load the necessary exchange rates.");
	public final static Message INTERACTIVE_REPORT_THRESHOLD=new Message("Interactive Report Threshold");
	public final static Message INVALID_FORMULA_0_=new Message("Invalid formula: {0}");
	public final static Message JOB_REPORT_THRESHOLD=new Message("Job Report Threshold");
	public final static Message KPI_LINE_CHARTS_MUST_GROUP_BY_A_DATE_ATTRIBUTE=new Message("KPI line charts must group by a date attribute.");
	/**
	 * {0} is the N of the top-N limit. {0}=10 gives "Limit results to the top 10 results".
	 */
	public final static Message LIMIT_RESULTS_TO_THE_TOP_N_RESULTS=new Message("Limit results to the top {0} results");
	public final static Message MARC_REPORT=new Message("MARC Report");
	public final static Message MAX=new Message("Max");
	public final static Message MAX_OF=new Message("Max of {0}");
	public final static Message MAXIMUM=new Message("Maximum");
	public final static Message MIN_OF=new Message("Min of {0}");
	public final static Message MINIMUM=new Message("Minimum");
	public final static Message MODIFIED=new Message("Modified");
	public final static Message MODULE=new Message("Module");
	public final static Message MORE_ATTRIBUTES=new Message("More attributes...");
	public final static Message MOVE_REPORT=new Message("Move Report");
	public final static Message MOVE_THIS_REPORT_TO_ANOTHER_FOLDER=new Message("Move this report to another folder");
	/**
	 * Three placeholders in order: record count, source currency, target currency. This text is
	 * for approximate rates. The next constant has the same argument order for exact rates, so a
	 * caller can switch between them without reordering.
	 */
	public final static Message N_RECORDS_HAVE_BEEN_CONVERTED_FROM_X_TO_Y_USING_APPROXIMATE_EXCHANGE_RATES=new Message("{0} records have been converted from {1} to {2} using approximate exchange rates due to insufficient exchange rates for the date range spanned by this report.");
	public final static Message N_RECORDS_HAVE_BEEN_CONVERTED_FROM_X_TO_Y_USING_EXACT_EXCHANGE_RATES=new Message("{0} records have been converted from {1} to {2} using exact exchange rates.");
	public final static Message N_RESULTS_CONVERTED=new Message("{0} results have been converted into {1}.");
	public final static Message N_SECONDS=new Message("{0} seconds");
	public final static Message NEW_FOLDER=new Message("New Folder...");
	public final static Message NO_COLUMNS_TO_CONFIGURE=new Message("No columns to configure!");
	public final static Message NO_GROUPING=new Message("No Grouping");
	public final static Message NO_REPORTS_AVAILABLE=new Message("No reports available.");
	public final static Message NO_REPORTS_SELECTED=new Message("No reports selected!");
	public final static Message NOTE_A_GRAND_TOTAL_WILL_AUTOMATICALLY_BE_ADDED=new Message("Note:  A grand total will automatically be added.");
	public final static Message NOTE_REPORT_CACHING_WILL_NOT_BE_USED_WHILE_TESTING_REPORTS=new Message("Note:  Report caching will not be used while testing reports.");
	/**
	 * {0} names the counted objects. {0}=Orders gives "Number of Orders".
	 */
	public final static Message NUMBER_OF_OBJECTS=new Message("Number of {0}");
	public final static Message PAGE_SIZE=new Message("Page Size");
	public final static Message PDF=new Message("PDF");
	public final static Message PERMISSION=new Message("Permission");
	public final static Message PERSONAL=new Message("Personal");
	public final static Message PLEASE_ADD_COLUMNS_TO_THE_REPORT_BEFORE_TRYING_TO_ADD_SORTING=new Message("Please add columns to the report before trying to add sorting.");
	public final static Message PLEASE_ENTER_A_VALID_CONTRACT_YEAR=new Message("Please enter a valid Contract Year.");
	/**
	 * The text says the row count is above the interactive report threshold and asks the user to
	 * save the report first.
	 */
	public final static Message PLEASE_SAVE_THE_REPORT_TO_RUN_AS_A_JOB=new Message("The number of rows returned is greater than interactive report threshold, please save the report first.");
	public final static Message PLEASE_SELECT_A_REPORT=new Message("Please select a report. Folders cannot be selected.");
	public final static Message PLEASE_SELECT_AT_LEAST_ONE_ROLE_OR_GROUP_TO_SHARE_THIS_REPORT_WITH=new Message("Please select at least one role or group to share this report with.");
	public final static Message PLEASE_SELECT_ONE_OR_MORE_COLUMNS_TO_DISPLAY=new Message("Please select one or more columns to display.");
	/**
	 * Meant to be used with the next constant: this one takes only the row count, and the next
	 * also takes seconds as {1}. With 5000 and 4 it reads "Processed 5000 rows in 4 seconds."
	 */
	public final static Message PROCESSED_X_ROWS_IN_LESS_THAN_ONE_SECOND=new Message("Processed {0} rows in < 1 second.");
	public final static Message PROCESSED_X_ROWS_IN_Y_SECONDS=new Message("Processed {0} rows in {1} seconds.");
	/**
	 * Fixed quarter labels Q1 to Q4, used with the Quarter, Year and Day labels, with no
	 * placeholders.
	 */
	public final static Message Q1=new Message("Q1");
	public final static Message Q2=new Message("Q2");
	public final static Message Q3=new Message("Q3");
	public final static Message Q4=new Message("Q4");
	public final static Message QUARTER=new Message("Quarter");
	public final static Message RED_THRESHOLD=new Message("Red Threshold");
	public final static Message REFRESH_PROMPTS=new Message("Refresh Prompts");
	public final static Message REMOVE_ATTRIBUTE=new Message("Remove Attribute");
	public final static Message REMOVE_PROMPT=new Message("Remove Prompt");
	public final static Message RENDER_REPORTS_IN_ALL_CAPS=new Message("Render reports in ALL CAPS");
	public final static Message REPORT_CACHE_JOB=new Message("Report Cache Job");
	public final static Message REPORT_CACHE_JOB_DESCRIPTION=new Message("Caches a given report on a given schedule on behalf of a given user");
	/**
	 * {0} is the report title and {1} is the time the cached copy was taken, shown in parentheses
	 * after the title.
	 */
	public final static Message REPORT_CACHED_AS_OF=new Message("{0} (as of {1})");
	/**
	 * States the lower bound on the cache refresh interval as text only. No check of the schedule
	 * is made here.
	 */
	public final static Message REPORT_CACHING_CAN_NOT_BE_SET_TO_REFRESH_MORE_FREQUENTLY_THAN_EVERY_HOUR=new Message("Report caching can not be set to refresh more frequently than once an hour.");
	/**
	 * The escaped quotes put the tab name Schedule in double quotes, so the text must match what
	 * the user sees on that tab.
	 */
	public final static Message REPORT_CACHING_HAS_BEEN_ENABLED=new Message("Report caching is now enabled.  (You can optionally configure this report to be refreshed periodically via the \"Schedule\" tab.)");
	public final static Message REPORT_COLUMN_EXCEEDS_THRESHOLD=new Message("Report exceeds the threshold for columns. Please choose only {0} columns on the report.");
	public final static Message REPORT_COLUMN_THRESHOLD=new Message("Report Column Threshold");
	public final static Message REPORT_CURRENCIES_HAVA_AUTOMATICALLY_BEEN_CONVERTED_INTO_CURRENCY=new Message("Report currencies have automatically been converted into {0}.");
	/**
	 * {0} is the actual row count and {1} the limit, both in rows. The Job threshold text below
	 * uses the same order but puts {1} inside parentheses and adds a request for more criteria.
	 */
	public final static Message REPORT_EXCEEDS_CONFIGURED_THRESHOLD=new Message("Report results ({0} rows) exceeds configured threshold of {1} rows.");
	public final static Message REPORT_EXCEEDS_JOB_REPORT_THRESHOLD=new Message("Report exceeds the Job threshold Limit of {0}.");
	public final static Message REPORT_EXCEEDS_THRESHOLD=new Message("Report results ({0} rows) exceeds the Job Threshold limit of ({1} rows).  Please add additional search criteria and try again.");
	public final static Message REPORT_FILE_LOCATION=new Message("Report File Location");
	public final static Message REPORT_FILE_NAME=new Message("Report File Name");
	/**
	 * Only the row count is inserted. The threshold itself is not named in this text.
	 */
	public final static Message REPORT_IS_BEING_DOWNLOADED_TO_EXCEL=new Message("Report is being downloaded to Excel because its size ({0} rows) exceeds the configured threshold for viewing it in the browser.");
	public final static Message REPORT_MOVED=new Message("Report Moved");
	public final static Message REPORT_SUBMITTED=new Message("Report Submitted");
	public final static Message REPORT_SUBMITTED_CONFIRMATION_MESSAGE=new Message("Report has been submitted for execution and will be emailed to you when complete.");
	public final static Message REPORT_WAS_MOVED_SUCCESSFULLY=new Message("Report was moved successfully.");
	public final static Message RESULT=new Message("Result");
	/**
	 * The name says distinct, but the label shown is "Remove Duplicates".
	 */
	public final static Message RETURN_DISTINCT=new Message("Remove Duplicates");
	public final static Message REVERT_DASHBOARD=new Message("Revert Dashboard");
	public final static Message SCHEDULE_NOT_FOUND=new Message("Schedule not found.");
	public final static Message SELECT_BUSINESS_OBJECT=new Message("Select Business Object");
	public final static Message SELECT_COLUMNS=new Message("Select Columns");
	public final static Message SELECT_CUSTOMER=new Message("Select Customer");
	public final static Message SELECT_FORMAT=new Message("Select Format");
	public final static Message SELECT_ROLES_GROUPS_TO_SHARE_DASHBOARD_WITH=new Message("Select Roles/Groups to Share Dashboard With:");
	public final static Message SELECT_ROLES_GROUPS_TO_SHARE_REPORT_WITH=new Message("Select Roles/Groups to Share Report With:");
	public final static Message SERIES=new Message("Series");
	public final static Message SET_SCHEDULE=new Message("Set Schedule");
	public final static Message SHARE_DASHBOARD=new Message("Share Dashboard");
	public final static Message SHARE_DASHBOARD_DESCRIPTION=new Message("Share this dashboard with another group or role.");
	public final static Message SHORT_NAME=new Message("Short Name");
	public final static Message SHOW_ON_REPORTS_TAB=new Message("Show on reports tab");
	/**
	 * {0} fills the plural noun after "all", so the caller passes a plural such as a dataset name.
	 */
	public final static Message SORRY_REPORTS_CANNOT_BE_SUBMITTED_AS_A_JOB_WHILE_DISPLAYING_ALL_DATASETS=new Message("Sorry, reports cannot be submitted as a job while displaying all {0}.");
	public final static Message SORRY_TOO_MANY_VALUES_TO_DRILLDOWN_ON=new Message("Sorry, but there are too many values to drill down on.  Please refine your search criteria and try again.");
	public final static Message SORRY_YOU_CAN_NOT_DRILL_INTO_THIS_CIRCUIT_AT_THIS_TIME=new Message("Sorry, you can not drill into this circuit at this time.");
	public final static Message SORTING_CRITERIA_IS_NOT_ALLOWED_FOR_REPORTS_WITH_SUB_TOTALS=new Message("Sorting criteria is not allowed for reports with sub-totals.");
	public final static Message SPECIFY_GROUPING=new Message("Specify Grouping");
	public final static Message SUB_MODULE=new Message("Sub-module");
	public final static Message SUB_MODULE_DASHBOARD=new Message("{0} Dashboard");
	public final static Message SUBSCRIBE=new Message("Subscribe");
	public final static Message SUBSCRIBED_REPORT_IS_ATTACHED=new Message("Subscribed Report {0} is attached.");
	public final static Message SUM=new Message("Sum");
	public final static Message SUM_OF=new Message("Sum of {0}");
	public final static Message THE_COLUMNS_SELECTED_DO_NOT_LEND_THEMSELVES_TO_A_CROSSTAB_REPORT=new Message("The columns selected do not lend themselves to a crosstab report");
	public final static Message THE_COLUMNS_SELECTED_DO_NOT_LEND_THEMSELVES_TO_A_GROUP_BY_REPORT=new Message("The columns selected do not lend themselves to a group-by report.");
	public final static Message THE_JOB_SERVER_IS_NOT_RUNNING_REQUIRED_BY_THIS_REPORT=new Message("The Job Server is not running (required by cached reports).");
	/**
	 * The next four texts are sentence-length descriptions of row and column limits: above them a
	 * report runs as a Job, does not execute at all, does not execute because of too many columns,
	 * or must be downloaded instead of shown.
	 */
	public final static Message THE_MAXIMUM_NUMBER_OF_ROWS_RETURNED_ABOVE_WHICH_THE_REPORT_WILL_EXECUTE_VIA_JOB=new Message("The maximum number of rows returned while executing the report above which the report will be executed by a Job.");
	public final static Message THE_MAXIMUM_NUMBER_OF_ROWS_RETURNED_ABOVE_WHICH_THE_REPORT_WILL_NOT_EXECUTE=new Message("The maximum number of rows returned while executing the report above which the report will not execute.");
	public final static Message THE_NUMBER_OF_COLUMNS_ON_REPORT_ABOVE_WHICH_THE_REPORT_WILL_NOT_EXECUTE=new Message("The number of columns on report above which the report will not execute.");
	public final static Message THE_NUMBER_OF_ROWS_ABOVE_WHICH_THE_USER_WILL_BE_REQUIRED_TO_DOWNLOAD_REPORTS_RATHER_THAN_DISPLAYING_THEM_IN_THE_BROWSER=new Message("The number of rows above which the user will be required to download reports rather than displaying them in the browser.");
	public final static Message THE_NUMBER_OF_ROWS_RETURNED_BY_THE_REPORT_EXCEEDS_THE_CONFIGURED_THRESHOLD_FOR_VIEWING_THE_REPORT=new Message("The number of rows returned by the report exceeds the configured threshold for viewing the report in the browser.");
	/**
	 * This text and the next share the opening sentence and the same {0} (approximate row count)
	 * and {1} (limit). They differ only in the advice: this one offers email delivery, the next
	 * only asks for narrower criteria.
	 */
	public final static Message THE_NUMBER_OF_ROWS_RETURNED_BY_THE_REPORT_APPROXIMATELY_WITHOUT_MULTI_CURRENCY_EXCEEDS_THE_INTERACTIVE_THRESHOLD_LIMIT=new Message("The number of rows that would be returned by the report ({0} approximately without multi-currency) exceeds the configured threshold limit of {1}.  Refine your search criteria or you can have the report emailed to you.");
	public final static Message THE_NUMBER_OF_ROWS_RETURNED_BY_THE_REPORT_APPROXIMATELY_WITHOUT_MULTI_CURRENCY_EXCEEDS_THE_JOB_THRESHOLD_LIMIT=new Message("The number of rows that would be returned by the report ({0} approximately without multi-currency) exceeds the configured threshold limit of {1}.  Please refine your search criteria.");
	/**
	 * The literal ends with a space after the question mark. Any text joined on directly will
	 * follow that space.
	 */
	public final static Message THE_NUMBER_OF_ROWS_RETURNED_BY_THE_REPORT_EXCEEDS_THE_THRESHOLD_LIMIT_DO_YOU_WANT_TO_SUBMIT_THE_JOB_TO_EXECUTE_THIS_REPORT_RESULTS_WILL_BE_PROVIDED_VIA_EMAIL=new Message("The number of rows returned by the report exceeds the threshold limit. Do you want to submit this report as a job (results will be provided via email)? ");
	/**
	 * {0} names the kind of component. The trailing colon expects a list of dependencies to be
	 * shown after it.
	 */
	public final static Message THIS_COMPONENT_DEPENDS_ON_THE_FOLLOWING_COMPONENTS=new Message("This {0} depends on the following components (which will be created if needed):");
	public final static Message THIS_IS_A_BASE_REPORT=new Message("This is a base report.");
	/**
	 * Ends with a colon, so the names of the required prompts are expected to be listed after the
	 * text.
	 */
	public final static Message THIS_REPORT_CAN_NOT_BE_ADDED_TO_A_DASHBOARD_BECAUSE_IT_CONTAINS_THE_FOLLOWING_REQUIRED_PROMPTS=new Message("This report can not be added to a dashboard because it contains the following required prompts:");
	public final static Message THIS_REPORT_MUST_BE_SORTED_IN_ORDER_TO_USE_THE_TOP_RESULTS_PROMPT=new Message("This report must be sorted in order to use the \"top results\" prompt.");
	public final static Message THIS_WILL_REVERT_THIS_DASHBOARD=new Message("Revert dashboard back to its base configuration?");
	public final static Message TO_ADD_PROMPTED_REPORTS_TO_A_DASHBOARD=new Message("To add prompted reports to a dashboard, first run the report, then save it, then come back and add the saved copy (which includes the values you filled in for the prompts) to the dashboard.");
	public final static Message TOTAL_BY=new Message("Total By");
	/**
	 * {0} is the key being totalled. {0}=East gives "Total for East".
	 */
	public final static Message TOTAL_FOR_KEY=new Message("Total for {0}");
	public final static Object TOTALS=new Message("TOTALS");
	public final static Message UNEXPECTED_DOWNLOAD_FILE_COMMAND_FOUND=new Message("Unexpected download file command found: {0}");
	public final static Message UNRECOGNIZED_CUSTOM_REPORT_IMPLEMENTATION=new Message("Unrecognized custom report implementation: {0}");
	public final static Message UNSUPPORTED_REPORT=new Message("Unsupported report: {0}");
	public final static Message UNTITLED=new Message("Untitled");
	/**
	 * Four placeholders in order: rate, result count, source currency, target currency. With 0.9,
	 * 15, EUR and USD it reads "Using approximate exchange rate of 0.9 to convert 15 results from
	 * EUR to USD."
	 */
	public final static Message USING_APPROXIMATE_EXCHANGE_RATE=new Message("Using approximate exchange rate of {0} to convert {1} results from {2} to {3}.");
	public final static Message VALUE_LABEL=new Message("Value Label");
	public final static Message VIEW_REPORT_THRESHOLD=new Message("Threshold for viewing report in the browser");
	/**
	 * Worded as a question and meant for a yes/no prompt. A space comes before the final question
	 * mark in the literal.
	 */
	public final static Message WANT_TO_RUN_THE_REPORT_AS_A_JOB_AS_THE_NUMBER_OF_ROWS_RETURNED_IS_GREATER_THAN_INTERACTIVE_REPORT_THRESOLD=new Message("Want to execute the report as a job as the number of rows returned is greater than interactive report threshold ?");
	public final static Message YEAR=new Message("Year");
	public final static Message YOU_CAN_ONLY_SUBSCRIBE_TO_TABULAR_REPORTS_AT_PRESENT=new Message("You can only subscribe to tabular reports at present!");
	

	/**
	 * Private and empty, so the class can only be used through its static constants and never as
	 * an object.
	 */
	private MessageReport(){
	}
}
