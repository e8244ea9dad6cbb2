/*
 * Holds the English wording of the administration screens as one catalogue of shared Message
 * constants, each built once from a fixed text. The class has no methods and cannot be
 * instantiated, so every text is reached through a static field, and every read of a field returns
 * the same instance. Many texts carry numbered placeholders such as {0} to {3}; only the text
 * fixes what each index stands for, so whoever fills them must supply values in the order the text
 * expects. Blank lines split the list into runs of names by leading letter.
 */
package com.jalvolio.i18n;

/**
 * Touching any field of this class runs its static initialization, which builds every Message
 * below in declaration order, not just the one asked for. These fields are objects rather than
 * compile-time constants, so a read cannot be inlined into the reading class and always goes
 * through this initialization. If one constructor call threw, the whole class would fail to
 * initialize (an ExceptionInInitializerError at first use, then NoClassDefFoundError on later
 * attempts), and every text in the file would become unreachable, not only the broken one.
 */
public class MessageAdministration { 
	/**
	 * The private constructor blocks instances, since callers only ever need the static fields. It
	 * also stops subclassing from outside, because any subclass constructor must call a superclass
	 * constructor and this one is the only one there is.
	 */
	private MessageAdministration() { }
	/**
	 * The text begins with a space and has no placeholder, so it reads as a suffix: placed after a
	 * label such as Invoice, the combined wording becomes Invoice (modified) with the gap already
	 * supplied.
	 */
	public static final Message _MODIFIED_ = new Message(" (modified)");
	/**
	 * The text takes no arguments, so the circuit id that clashed is not named in it; the second
	 * sentence tells the user what to change.
	 */
	public static final Message A_CIRCUIT_ALREADY_EXISTS_IN_THE_SYSTEM = new Message("A circuit already exists in the system. Please provide a different Cir Id.");
	public static final Message A_CLUSTER_WITH_THAT_NAME_ALREADY_EXISTS = new Message("A cluster with that name already exists.");
	public static final Message ABORT_JOB = new Message("Abort Job");
	public static final Message ACQUIRED = new Message("Acquired");
	/**
	 * {0} is the only placeholder and sits just before the word form, so it expects a form name;
	 * given Circuit, the last sentence would end with the Circuit form.
	 */
	public static final Message ACTION_NOT_SUPPORTED = new Message("Download using a Batch Upload Definition format is not supported. Please use the Download to Excel button on the {0} form");
	public static final Message ACTION_TYPE_CIRCUIT_REPORT = new Message("Circuit Report");
	public static final Message ACTION_TYPE_CIRCUIT_SOURCE = new Message("Circuit Source");
	public static final Message ACTION_TYPE_GENERATE_CIRCUIT_SOURCE = new Message("Generate circuit source");
	public static final Message ACTION_TYPE_GENERATE_INVOICE_SOURCE = new Message("Generate invoice source");
	public static final Message ADD_A_NEW_TABLE_TO_THE_DATABASE = new Message("Add a new table to the database...");
	public static final Message ADD_MODULE = new Message("Add Module...");
	public static final Message ADD_NEW_USERS = new Message("Add new users");
	public static final Message ADD_ORDER_PROCESSOR = new Message("Add Order Batch Processor");
	public static final Message ADD_REMOVE_TABLES = new Message("Add/Remove Table");
	public static final Message ADD_TOP_LEVEL_ATTRIBUTE = new Message("Add Top Level Attribute");
	public static final Message ADDED_NEW_GROUP_N_PERMISSION_CANNOT_BE_SET = new Message("Added new group. Permissions cannot be set");
	/**
	 * Describes a key/value format in which pairs are separated by semicolons and each key is
	 * joined to its value by an equals sign; the sample attr1=abc;attr2=def is literal text, not a
	 * placeholder, and shows two such pairs.
	 */
	public static final Message ADDITIONAL_DATA_DESCRIPTION = new Message("Additional data, specified by semicolon-delimited list of key/value pairs (e.g. attr1=abc;attr2=def)");
	public static final Message ADMINISTRATION = new Message("Administration");
	public static final Message ADMINISTRATION_SHORT_LABEL = new Message("Admin");
	public static final Message ADVANCED_SKIN = new Message("Advanced");
	public static final Message ADVERTISE_WEB_SERVICES = new Message("Advertise Web Services");
    public static final Message ALL_ATTRIBUTES_UPLOADED_HAVE_ERRORS = new Message("All attributes uploaded have errors.");
    public static final Message ALL_COLUMNS_FROM_THIS_TABLE_ARE_ALREADY_MAPPED_CLICK_NEW = new Message("All columns from this table are already mapped. Click 'New...' to add a new column.");
	/**
	 * {0} sits between All and users, so it expects a name used as a qualifier; supplying Sales
	 * would read All Sales users are automatically members of this group.
	 */
	public static final Message ALL_COMPANY_USERS_ARE_AUTOMATICALLY_MEMBERS_OF_THIS_GROUP = new Message("All {0} users are automatically members of this group.");
	/**
	 * The ALL_ run is lowercase fragments with no subject, meant to sit between an attribute name
	 * and a value, for example Tags, then all start with, then a value. Each one quantifies over
	 * several values, with all of them required to match.
	 */
	public static final Message ALL_CONTAINS = new Message("all contain the text");
	public static final Message ALL_CONTAINS_IGNORE_CASE = new Message("all contain the text ignore case");
	public static final Message ALL_ENDS_WITH = new Message("all end with");
	public static final Message ALL_EQUAL_TO = new Message("all are equal to");
	public static final Message ALL_EQUAL_TO_IGNORE_CASE = new Message("all are equal to ignore case");
	public static final Message ALL_GREATER_THAN = new Message("all are greater than");
	public static final Message ALL_GREATER_THAN_OR_EQUAL_TO = new Message("all are greater than or equal to");
	/**
	 * Unlike the neighbouring comparisons, this phrase and the one below it need no value after
	 * them, because they test only whether a value is present or absent.
	 */
	public static final Message ALL_IS_NOT_NULL = new Message("all have a value");
	public static final Message ALL_IS_NULL = new Message("all have no value");
	public static final Message ALL_LESS_THAN = new Message("all are less than");
	public static final Message ALL_LESS_THAN_OR_EQUAL_TO = new Message("all are less than or equal to");
	public static final Message ALL_LOGGERS = new Message("All Loggers");
	public static final Message ALL_STARTS_WITH = new Message("all start with");
	public static final Message ALL_USER_SESSIONS = new Message("All User Sessions");
	public static final Message ALLOCATIONS_ROW_COLUMNS = new Message("Allocations Row Columns");
	/**
	 * These password questions phrase different rules: this one speaks of more than two
	 * consecutive identical characters, the one at ALLOW_REPEATING_CHARACTERS speaks of repeated
	 * characters or numbers in general, and the one at ALLOW_THREE_OR_MORE speaks of a run of
	 * three characters taken from the username.
	 */
	public static final Message ALLOW_MORE_THAN_TWO_CONSECUTIVE_IDENTICAL_CHARACTERS_IN_PASSWORD = new Message("Allow more than two consecutive identical characters in password?");
	public static final Message ALLOW_MULTI_CUSTOMER_URL_FOR_ALL = new Message("Allow Multi Customer URL For All?");
	public static final Message ALLOW_MULTIPLE_CA_HEADER = new Message("Allow multiple Cost allocation headers");
	public static final Message ALLOW_REPEATING_CHARACTERS_OR_NUMBERS_IN_PASSWORD = new Message("Allow repeating characters or numbers in password?");
	/**
	 * Describes the setting labelled on the next line; the text says that spaces become allowed in
	 * usernames when the property is true.
	 */
	public static final Message ALLOW_SPACES_IN_USERNAME_DESCRIPTION = new Message("Spaces will be allowed in the username if this proprty is set to true.");
	public static final Message ALLOW_SPACES_IN_USERNAME_LABEL = new Message("Allow Spaces in Username");
	public static final Message ALLOW_THREE_OR_MORE_CHARACTERS_FROM_USERNAME_IN_PASSWORD = new Message("Allow sequence of three or more characters from username in password?");
	public static final Message ALLOWED = new Message("Allowed");
	public static final Message ALLOWS_MULTIPLE_CA_HEADER = new Message("Allows to have multiple Cost allocation headers");
    public static final Message ALLOWS_NULL_QUESTIONMARK = new Message("Allows null?");
    /**
     * Describes the secondary mail server setting;
     * THE_MAILSERVER_THAT_EMAIL_NOTIFICATIONS_SHOULD_BE_SENT_TO further down carries the matching
     * description for the primary one.
     */
    public static final Message ALTERNATE_MAIL_SERVER_THAT_EMAIL_NOTIFICATIONS_SHOULD_BE_SENT_TO = new Message("Alternate mailserver that email notifications should be sent to.");
	public static final Message AN_ORDER_WITH_THE_SAME_ORDER_ID_ALREADY_EXISTS = new Message("An order with the same Order ID already exists in the system. Please provide a different Order ID.");
	public static final Message AND = new Message("AND");
    /**
     * The text is the single camel-case token AndOr, without a slash or space, unlike the plain
     * AND on the line above.
     */
    public static final Message AND_OR = new Message("AndOr");
    /**
     * The backslash-escaped quotes put literal double quotes around {0} in the text; given Status,
     * it would read Another attribute named "Status" already exists.
     */
    public static final Message ANOTHER_ATTRIBUTE_ALREADY_EXISTS = new Message("Another attribute named \"{0}\" already exists.");
	public static final Message ANTI_VIRUS = new Message("Anti Virus");
	/**
	 * The scan-error text below takes no arguments, while the infected-file text after it takes
	 * two values in a fixed order: {0} is the virus name and {1} the attachment name, so the virus
	 * comes first even though the attachment is the subject.
	 */
	public static final Message ANTI_VIRUS_ERROR_SCANNING = new Message("The virus scanner encountered errors scanning the attachment. The file cannot be attached.");
	public static final Message ANTI_VIRUS_INFECTED_FILE = new Message("The virus scanner detected virus {0} in the attachment {1}. The file cannot be attached.");
	/**
	 * The ANY_ run repeats the ALL_ run phrase for phrase with any in place of all, requiring at
	 * least one value to match; if a phrase is added to one run, the parallel entry in the other
	 * keeps the two lists in step.
	 */
	public static final Message ANY_CONTAINS = new Message("any contain the text");
	public static final Message ANY_CONTAINS_IGNORE_CASE = new Message("any contain the text ignore case");
	public static final Message ANY_ENDS_WITH = new Message("any end with");
	public static final Message ANY_EQUAL_TO = new Message("any are equal to");
	public static final Message ANY_EQUAL_TO_IGNORE_CASE = new Message("any are equal to ignore case");
	public static final Message ANY_GREATER_THAN = new Message("any are greater than");
	public static final Message ANY_GREATER_THAN_OR_EQUAL_TO = new Message("any are greater than or equal to");
	public static final Message ANY_IS_NOT_NULL = new Message("any have a value");
	public static final Message ANY_IS_NULL = new Message("any have no value");
	public static final Message ANY_LESS_THAN = new Message("any are less than");
	public static final Message ANY_LESS_THAN_OR_EQUAL_TO = new Message("any are less than or equal to");
	public static final Message ANY_STARTS_WITH = new Message("any start with");
	public static final Message APPLICATIONS = new Message("Applications");
    /**
     * Two placeholders, each wrapped in single quotes: {0} is the task and {1} the assignee, so
     * given Review and admin it reads Assign Task 'Review' to 'admin'.
     */
    public static final Message ASSIGN_TASK = new Message("Assign Task '{0}' to '{1}'");
    public static final Message ASSIGNMENT_AND_REMOVAL_OF_ROLES = new Message("Assignment and removal of roles");
    public static final Message AT_ACQUISITION = new Message("At Acquisition");
    /**
     * The extension list and the MIME-type list are separate settings, each labelled here, with
     * the description of the MIME-type list on the line after next.
     */
    public static final Message ATTACHMENTS_ALLOWED_FILE_EXT = new Message("Supported file extensions");
    public static final Message ATTACHMENTS_ALLOWED_MIME_TYPES = new Message("Supported mime types");
    /**
     * The text carries an external reference address as plain characters and names the word all,
     * in single quotes, as the value that admits every type.
     */
    public static final Message ATTACHMENTS_ALLOWED_MIME_TYPES_DESC = new Message("Please refer to http://reference.sitepoint.com/html/mime-types-full for details on the MIME types, suffixes and their description. For supporting all the types, please enter 'all' in the configuration.");
    public static final Message ATTACHMENTS_ANTI_VIRUS_SERVER_NAME = new Message("Anti Virus Server Host Name");
    public static final Message ATTACHMENTS_ANTI_VIRUS_SERVER_PORT = new Message("Anti Virus Server Port");
    public static final Message ATTACHMENTS_ANTI_VIRUS_SERVER_TIMEOUT = new Message("Anti Virus Server Timeout");
    /**
     * There is no space between {0} and the opening parenthesis, so given Invoice and 12 the text
     * reads Attachments successfully updated on Invoice(12).
     */
    public static final Message ATTACHMENTS_SUCCESSFULLY_UPDATED_ON = new Message("Attachments successfully updated on {0}({1})");
    public static final Message ATTRIBUTE_MAP = new Message("Attribute Map");
    public static final Message AUTHENTICATION = new Message("Authentication");
	public static final Message AUTO_CLOSE_ORDER_JOB = new Message("Auto Close Order Job");
    public static final Message AUTO_CLOSE_ORDER_JOB_NOTIFICATION_EMAIL = new Message("Auto Close Order Job Notification Email");
    public static final Message AVAILABLE_RATE_PLANS = new Message("Available Rate Plans");
	public static final Message AVERAGE_RESPONSE_TIME = new Message("Average Response Time");

	public static final Message BACKGROUND_COLOR = new Message("Background Color");
	public static final Message BACKGROUND_CONTRAST = new Message("Background Contrast");
	public static final Message BACKS_UP_THE_CURRENT_CONFIGURATION = new Message("Backs up the current configuration");
	public static final Message BACKUP = new Message("Backup");
	/**
	 * The escaped quotes put literal double quotes around {0}, so the name of the item being
	 * imported appears quoted inside the text.
	 */
	public static final Message BACKUP_BEFORE_IMPORT = new Message("Backup before import \"{0}\"");
	public static final Message BACKUPS = new Message("Backups");
	public static final Message BANK_ACCOUNT_DETAILS = new Message("Bank Account Details");
	public static final Message BANK_ACCOUNTS = new Message("Bank Accounts");
	public static final Message BASIC_SKIN = new Message("Basic");
	/**
	 * {0} is wrapped in single quotes and expects the name of the batch definition that could not
	 * be found.
	 */
	public static final Message BATCH_DEFINITION_NOT_FOUND = new Message("Batch definition '{0}' not found.");
	public static final Message BATCH_DEFINITION_PARAM = new Message("Batch Definition");
	public static final Message BATCH_DEFINITION_PARAM_DESCRIPTION = new Message("The batch definition that should be used to extract data.");
	public static final Message BATCH_DOWNLOAD_FILENAME_PARAM = new Message("Batch Download Filename");
	public static final Message BATCH_DOWNLOAD_FILENAME_PARAM_DESCRIPTION = new Message("Name of the batch download file");
	public static final Message BATCH_DOWNLOAD_PATH_PARAM = new Message("Batch Download Path");
	public static final Message BATCH_DOWNLOAD_PATH_PARAM_DESCRIPTION = new Message("Path to where the batch download file was generated");
	public static final Message BATCH_DOWNLOAD_RECURRING_JOB = new Message("Batch Download Recurring Job");
	public static final Message BATCH_DOWNLOAD_RECURRING_JOB_DESCRIPTION = new Message("Runs the batch download utility to extract data from the system and drop it into a specified directory");
	public static final Message BATCH_PROCESSOR_NAME_NOT_FOUND = new Message("Batch Processor '{0}' not found!");
	public static final Message BATCH_SIZE = new Message("Batch Size");
	public static final Message BATCH_UPLOAD = new Message("Batch Upload");
	/**
	 * In Java source the double backslash yields one backslash followed by t, so users see the two
	 * characters \t as an example rather than a real tab, followed by a comma and a pipe with
	 * spaces between them.
	 */
	public static final Message BATCH_UPLOAD_FILE_DELIMITER_HELP_TEXT = new Message("The actual delimiter character on the file, e.g. \\t , |");
	public static final Message BATCH_UPLOAD_ID = new Message("Batch Upload Id");
	public static final Message BATCH_UPLOAD_IDS = new Message("Batch Upload Ids");
	/**
	 * The text ends with a space and a colon and has no placeholder, so any status value has to be
	 * shown after it rather than inside it.
	 */
	public static final Message BATCH_UPLOAD_STATUS = new Message("Batch Upload Status :");
	public static final Message BAYER_FEED = new Message("Acme Feed");
	public static final Message BAYER_HR_FEED_OUTPUT = new Message("Acme HR Feed output");
    /**
     * The entity is written into this text as a fixed name, while TAX_ENTITY_ID_FOR_0 further down
     * carries the same sentence with {0} in its place.
     */
    public static final Message BAYER_TAX_ENTITY_ID = new Message("Tax Entity Id for Acme.");
	public static final Message BEANSHELL = new Message("BeanShell");
	public static final Message BENCHMARKING = new Message("Benchmarks");
	public static final Message BETWEEN = new Message("is within");
	public static final Message BILLING_ACCOUNT = new Message("Billing Account");
	/**
	 * The text is an upper-case identifier with underscores rather than prose, and it differs from
	 * the constant's name by dropping the trailing _UPPERCASE.
	 */
	public static final Message BILLING_CIRCUIT_ID_UPPERCASE = new Message("BILLING_CIRCUIT_ID");
	public static final Message BILLING_ISSUE = new Message("Billing Issue");
	public static final Message BOOKMARKS = new Message("Bookmarks");
	public static final Message BROADCAST = new Message("Broadcast");
	public static final Message BROADCAST_EVENT = new Message("Broadcast Event");
	public static final Message BUCKET = new Message("Bucket");
	public static final Message BUILD_DATE = new Message("Build date");
    public static final Message BULK_CONFIGURATION = new Message("Bulk Configuration");
	public static final Message BULK_QUERIES = new Message("Bulk Queries");
	/**
	 * The warning is a numbered list broken with \n newlines; it begins with a space before 1.,
	 * whereas items 2 and 3 start straight after their newlines, and the word NOT is capitalized
	 * within the second item.
	 */
	public static final Message BULK_UPDATE_WARNING = new Message(" 1. Specify value(s) to update, leave fields blank to ignore. \n2. Note that workflows will NOT be executed as a result of bulk changes. \n3. This will take a few minutes depending on the number of rows you are updating");
	public static final Message BUSINESS_ADDRESS = new Message("Business Address");
	public static final Message BUSINESS_PROCESS_ENGINE_SYSTEM_JOB = new Message("Business Process Engine System Job");
	public static final Message BUSINESS_PROCESS_WORKFLOW = new Message("Business Process/Workflow");
	public static final Message BUTTON = new Message("Button");
	public static final Message BUTTON_GROUP = new Message("Button Group");

	public static final Message CALENDAR = new Message("Calendar");
    public static final Message CALL_WEB_SERVICE = new Message("Call Web Service");
	/**
	 * {0} expects what the attributes belong to, placed at the end after for.
	 */
	public static final Message CAN_NOT_FOUND_ANY_ATTRIBUTE_FOR_0 = new Message("Cannot found any attributes for {0}");
    /**
     * {0} opens the sentence and expects the name of the vendor already marked as preferred; the
     * rest states that only one preferred vendor is allowed.
     */
    public static final Message CAN_NOT_HAVE_MORE_THAN_ONE_PREFERRED_VENDOR = new Message("{0} is marked as preferred. Only one preferred vendor is allowed.");
    /**
     * Three placeholders: {0} and {1} are the two field names and {2} the shared attribute, so
     * given A, B and Cost it reads The fields A and B are mapped to same attribute Cost.
     */
    public static final Message CAN_NOT_MIGRATE_TWO_FIELDS_MAPPED_TO_SAME_ATTRIBUTE = new Message("The fields {0} and {1} are mapped to same attribute {2}. Please select any one of them to migrate.");
    public static final Message CANNOT_REMOVE_CUSTOMER_SINCE_SYSTEM_ADMIN = new Message("Customers cannot be removed from this user since he is a System Administrator");
	/**
	 * The text is fixed and takes no arguments; it names two possible causes, the Job Server not
	 * configured or not running, without saying which applied.
	 */
	public static final Message CANNOT_RUN_G2_INTEGRATION_BECAUSE_THE_JOB_SERVER_IS_EITHER_NOT_CONFIGURED_OR_IS_NOT_RUNNING = new Message("Cannot run G2 integration job, because the Job Server is either not configured or is not running. Please contact your system administrator for help.");
	public static final Message CASCADE_CHANGES_TO_OTHER_GROUPS_ROLES = new Message("Cascade changes to other groups/roles?");
	public static final Message CERTIFICATE_EMBEDDED_WITH_SAML = new Message("Certificate Embedded With Saml");
	public static final Message CHANGE_PASSWORD_HTML = new Message("Change Password Html");
	public static final Message CHANGE_PASSWORD_TARGET = new Message("Change Password Target");
	public static final Message CHANGE_PASSWORD_URL = new Message("Change Password Url");
	public static final Message CHANGES_SAVED = new Message("Changes Saved");
	public static final Message CHECKBOX = new Message("Checkbox");
	public static final Message CIRCUIT_AND_ORDERS = new Message("Circuit and Orders");
	public static final Message CIRCUIT_TYPE_IDENTIFIERS = new Message("Circuit Type Identifiers");
	public static final Message CLEAN_UP_LINE_ITEMS_WITH_NO_INVOICE = new Message("Clean Up Line Items With No Invoice");
	/**
	 * The text carries a camel-case job name run together as one word, followed by completed
	 * successfully.
	 */
	public static final Message CLEAN_UP_LINE_ITEMS_WITH_NO_INVOICE_JOB_COMPLETED_SUCCESFULLY = new Message("CleanUpLineItemsWithNoInvoiceJob completed successfully");
	/**
	 * {0} expects the address of the portal, placed at the end after at.
	 */
	public static final Message CLICK_OK_TO_REDIRECT_TO_COMPANY_PORTAL = new Message("Click on OK to be redirected to your company portal at {0}");
	public static final Message CLUSTER = new Message("Cluster");
	public static final Message CLUSTER_CONFIGURATION_CHANGED = new Message("Cluster Configuration Changed");
	public static final Message COLUMN = new Message("Column");
	public static final Message COLUMN_ALIGNMENT = new Message("Column Alignment");
	public static final Message COLUMN_DEFINITION = new Message("Column definition");
    public static final Message COLUMN_EMAIL_IS_NOT_FOUND_IN_THE_FILE = new Message("Column mail is not found in the file");
	public static final Message COLUMN_WIDTH = new Message("Column Width");
	public static final Message COMMIT_AFTER_EVERY_STEP = new Message("Commit after every step");
	public static final Message COMPARE = new Message("Compare");
	public static final Message COMPARES_TWO_CONFIGURATIONS = new Message("Compares two configurations");
	/**
	 * {0} comes before Differences, so given Groups it reads Groups Differences.
	 */
	public static final Message COMPONENT_DIFFERENCES = new Message("{0} Differences");
	public static final Message COMPONENT_TYPE = new Message("Component Type");
	public static final Message COMPONENT_TYPES_TO_COMPARE = new Message("Component types to compare");
	public static final Message COMPONENT_TYPES_TO_SHOW = new Message("Components to show");
	public static final Message CONFIGURATION_BACKUP = new Message("Configuration Backup");
	public static final Message CONFIGURATION_BACKUP_DESCRIPTION = new Message("Backs up group and role configurations");
	public static final Message CONFIGURATION_DIFF = new Message("Configuration Diff Utility");
	public static final Message CONFIGURATION_HAS_BEEN_BACKED_UP = new Message("Configuration has been backed up.");
	/**
	 * {0} expects the version label that the configuration was restored to, placed at the end
	 * before the full stop.
	 */
	public static final Message CONFIGURATION_HAS_BEEN_RESTORED_TO_VERSION = new Message("Configuration has been restored to {0}.");
	/**
	 * There is a single placeholder, so several missing group ids have to arrive already joined
	 * into one value to fill {0}.
	 */
	public static final Message CONFIGURATION_VERSION_REFERENCES_GROUP_IDS_WHICH_DO_NOT_EXIST_ANYMORE = new Message("Configuration version references group ids that do not exist anymore: {0}");
	public static final Message CONFIGURE_PASSWORD_CHARACTERS_REPEAT = new Message("Configure if password can contain repeating charaters or numbers");
	/**
	 * This description writes the count as the digit 3, whereas the matching error text at
	 * PASSWORD_MUST_NOT_CONTAIN_SEQUENCE writes three (3).
	 */
	public static final Message CONFIGURE_PASSWORD_USERNAME_CHARACTER_SEQUENCE = new Message("Configure if password can have sequence of 3 or more characters from username.");
	/**
	 * {0} expects the group name, giving for example Configure Security for Admins.
	 */
	public static final Message CONFIGURE_SECURITY_FOR_GROUP = new Message("Configure Security for {0}");
	public static final Message CONNECTION = new Message("Connection");
	public static final Message CONTAINS = new Message("contains the text");
	public static final Message CONTAINS_IGNORE_CASE = new Message("contains the text ignore case");
	public static final Message CONTINUE_PROCESSING = new Message("Continue Processing...");
	public static final Message CONTROL_GROUPS = new Message("Control Groups");
	public static final Message CONTROLS = new Message("Controls");
	public static final Message COST_ALLOCATION_HEADER_ACCESS = new Message("Enable Cost Allocation Header");
	public static final Message COST_ALLOCATION_HEADER_ACCESS_LIST = new Message("Cost Allocation Header Access List");
	public static final Message COST_CENTER_MANAGER_BATCH = new Message("Cost Center Manager Batch");
	/**
	 * {0} expects the kind of related object that was looked up; the two Insufficient data texts
	 * further down use the same slot for create and lookup failures.
	 */
	public static final Message COULD_NOT_FIND_RELATED_OBJECT = new Message("Could not find related {0}.");
	/**
	 * The escaped quotes put literal double quotes around {0}, the query name for which no factory
	 * was found.
	 */
	public static final Message COULDNT_FIND_FACTORY_FOR_QUERY = new Message("Couldn't find factory for query \"{0}\".");
	public static final Message CPU_UTILIZATION = new Message("Cpu utilization");
	/**
	 * The question mark here is part of the text, not a placeholder, and there is a space before
	 * it.
	 */
	public static final Message CREATE_A_NEW = new Message("Create a new ?");
	public static final Message CREATE_FORM = new Message("Create Form");
	public static final Message CREATION_DATE = new Message("Creation Date");
	/**
	 * Three texts cover disabled scripting: this one blocks creating or editing a script, the one
	 * at IMPORT_OF_COMPONENTS lets an import finish without the script, and the one after that
	 * refuses importing workflows or processes that carry Java steps.
	 */
	public static final Message CREATION_OR_EDIT_OF_BEANSHELL_IS_DISABLED = new Message("Creation or edit of BeanShell script is disabled. Please contact System Administrator.");
	public static final Message CSV = new Message("CSV");
	public static final Message CURRENCY_ATTRIBUTE = new Message("Currency Attribute");
	public static final Message CURRENCY_DATE_ATTRIBUTE = new Message("Currency Date Attribute");
	public static final Message CURRENT_QUERY = new Message("Current Query");
	public static final Message CUSTOMIZER = new Message("Customizer");

	public static final Message DATA_ACTIONS = new Message("Data Actions");
	/**
	 * The text is a yes/no question about enlarging the database column and takes no arguments, so
	 * neither size appears in it.
	 */
	public static final Message DATABASE_COLUMN_SIZE_IS_LESS_THAN_THE_ATTRIBUTE_SIZE_DO_YOU_WANT_TO_INCREASE_THE_SIZE_OF_THE_COLUMN_IN_DATABASE = new Message("Database column size is less than the attribute size, Do you want to increase the size of the column in database?");
    public static final Message DATE_CHOOSER = new Message("Date Chooser");
    public static final Message DATE_FORMAT = new Message("Date Format");
    public static final Message DATE_WITH_TIME = new Message("Date with time");
	public static final Message DAYS = new Message("Days");
	public static final Message DEFAULT_GROUP = new Message("Default Group");
	public static final Message DEFAULT_GROUP_WAS_NOT_FOUND = new Message("Default Group was not found");
	public static final Message DEFAULT_ROLE = new Message("Default Role");
	public static final Message DEFAULT_SKIN = new Message("Default Skin");
	public static final Message DEFAULT_SKIN_DESC = new Message("Defines the default skin setting for all users.");
	public static final Message DEFINITION_NAME = new Message("Definition Name");
	public static final Message DEFINITION_TYPE = new Message("Definition Type");
	public static final Message DELETE_STEP = new Message("Delete Step");
	public static final Message DEMO_MODE = new Message("Demo Mode");
	public static final Message DEMO_MODE_DESCRIPTION = new Message("Enables/disables certain features to facilitate demonstrations.");
	public static final Message DIRECTIVES = new Message("Directives");
	public static final Message DISABLE = new Message("Disable");
	public static final Message DISABLE_RESUME_PROCESSING = new Message("Disable Resume Processing");
	public static final Message DISABLED = new Message("Disabled");
	public static final Message DISABLED_FIELDS = new Message("Disabled Fields");
	public static final Message DISCONNECT_ORDER_PROCESSOR = new Message("Disconnect Order Batch Processor");
	public static final Message DISPLAY_CHANGE_PASSWORD = new Message("Display Change Password");
	public static final Message DISPLAY_DETAILS_ON_SYSTEM_ERROR_DIALOGS = new Message("Display Details on System Error Dialogs");
	public static final Message DISPLAY_ROWCOUNT = new Message("Display row count?");
	public static final Message DISPLAY_ROWCOUNT_DESCRIPTION = new Message("Enables calculation of row-counts beside query folders to improve performance");
	public static final Message DISTINCT = new Message("Distinct");
	public static final Message DO_NOT_UPDATE = new Message("Do not update");
	public static final Message DOWNLOAD_CATALOG_FILE_PATH = new Message("Download Catalog File Path");
	public static final Message DOWNLOAD_CATALOG_JOB = new Message("Download Catalog Job");
	public static final Message DOWNLOAD_FILE_FROM_THIS_BATCH_UPLOAD_DEFINITION = new Message("Download File from this batch upload definition");
	/**
	 * {0} expects what is being downloaded, giving for example Download Orders.
	 */
	public static final Message DOWNLOAD_OBJECTS = new Message("Download {0}");
    /**
     * {0} expects an elapsed duration, and the fixed suffix marks it as still counting, for
     * example 2 minutes, 5 seconds (Still Running).
     */
    public static final Message DURATION_STILL_RUNNING = new Message("{0} (Still Running)");
    public static final Message DYNAMICALLY_ASSIGNED_USERS = new Message("Dynamically Assigned Users");

    public static final Message EDIT_ATTACHMENT_ALWAYS = new Message("Edit attachments always");
    public static final Message EDIT_ATTACHMENT_ALWAYS_DESC = new Message("Edit attachments irrespective of object editability");
    public static final Message EDIT_FORM_SELECT_EXPRESSION = new Message("Edit Form Select Expression");
    public static final Message EMAIL_ADDRESS_NOT_FOUND_IN_RECORDS = new Message("Email Address not found in our records");
	public static final Message EMPLOYEE_MODIFICATION_DATE_COLUMN = new Message("Employee modification date column");
	public static final Message EMPLOYEE_USERNAME_COLUMN = new Message("Employee username column");
	public static final Message EMPLOYEE_USERNAME_COLUMN_HELP_TEXT = new Message("The column to be used for username lookup");
	public static final Message EMPLOYEE_WHERE_CLAUSE = new Message("Employee where clause");
	public static final Message ENABLE = new Message("Enable");
	public static final Message ENABLE_DISABLE = new Message("Enable/Disable");
    public static final Message ENABLE_DISABLE_INCREMENTAL_UPDATES = new Message("Enable/Disable Incremental Updates");
	public static final Message ENABLE_OR_DISABLE_THE_SELECTED_INDEXES = new Message("Enable or disable the selected indexes.");
	public static final Message ENABLE_RESPONSE_TIME_STORAGE = new Message("Enable Response Time Storage");
	public static final Message ENABLE_RESUME_PROCESSING = new Message("Enable Resume Processing");
	public static final Message ENABLE_ROWCOUNT = new Message("Enable Row Count User Preference");
	public static final Message ENABLE_SHOW_LOGIN = new Message("Enable Show Login");
	public static final Message ENABLE_USER_SECURITY_QUESTION_ANSWER = new Message("Enable User Security Question/Answer feature");
	public static final Message ENABLE_USER_SECURITY_QUESTION_ANSWER_DESC = new Message("Enables the User Security Question/Answer feature if turned on.");
	public static final Message ENABLE_USER_SKIN_PREFERENCE = new Message("Enable Default Skin User Preference");
	public static final Message ENABLE_USER_SKIN_PREFERENCE_DESC = new Message("Governs the user's ability to set their skin preference.");
	public static final Message ENABLED_APPLICATIONS = new Message("Enabled Applications");
	public static final Message ENABLES_DISABLES_ROWCOUNT_USER_PREFERENCE = new Message("Governs the user's ability to enable/disable row count preference.");
	public static final Message END_TIME = new Message("End Time");
	public static final Message ENDS_WITH = new Message("ends with");
    public static final Message ENTERPRISE_SEARCH_ON_BILLING_ACCOUNT = new Message("Enterprise Search on Billing Account");
    public static final Message ENTERPRISE_SEARCH_ON_BILLING_ISSUE = new Message("Enterprise Search on Billing Issue");
    public static final Message ENTERPRISE_SEARCH_ON_CIRCUIT = new Message("Enterprise Search on Circuit");
    public static final Message ENTERPRISE_SEARCH_ON_CONTRACT = new Message("Enterprise Search on Contract");
    public static final Message ENTERPRISE_SEARCH_ON_COST_SAVINGS = new Message("Enterprise Search on Cost Savings");
    public static final Message ENTERPRISE_SEARCH_ON_EQUIPMENT = new Message("Enterprise Search on Equipment");
    public static final Message ENTERPRISE_SEARCH_ON_FINANCE_ACCOUNT = new Message("Enterprise Search on Finance Account");
    public static final Message ENTERPRISE_SEARCH_ON_INVOICE = new Message("Enterprise Search on Invoice");
    public static final Message ENTERPRISE_SEARCH_ON_INVOICE_LOAD = new Message("Enterprise Search on Invoice Load");
    public static final Message ENTERPRISE_SEARCH_ON_LINE_ITEM = new Message("Enterprise Search on Line Item");
    public static final Message ENTERPRISE_SEARCH_ON_LOCATION = new Message("Enterprise Search on Location");
    public static final Message ENTERPRISE_SEARCH_ON_ORDER = new Message("Enterprise Search on Order");
    public static final Message ENTERPRISE_SEARCH_ON_PROJECT = new Message("Enterprise Search on Project");
    public static final Message ENTERPRISE_SEARCH_ON_SERVICE_PROVIDER = new Message("Enterprise Search on Service Provider");
    public static final Message ENTERPRISE_SEARCH_ON_TASK = new Message("Enterprise Search on Task");
    public static final Message ENTERPRISE_SEARCH_ON_TICKET = new Message("Enterprise Search on Ticket");
	public static final Message ENTITY = new Message("Entity");
	public static final Message ENTITY_NAME = new Message("Entity Name");
	public static final Message EQUAL_TO = new Message("is equal to");
	public static final Message EQUAL_TO_IGNORE_CASE = new Message("is equal to ignore case");
	public static final Message ERROR_OCCURRED_WHILE_SENDING_EMAIL = new Message("An error has occurred when trying to send an email.");
	public static final Message ERROR_RESOLVING_PERSISTENT_PROXY = new Message("An error occurred while trying to resolve value for {0}");
	public static final Message EVENT_DATA = new Message("Event Data");
	/**
	 * The limits of 250,000 rows here and 25,000 below are written into the text with thousands
	 * separators; they are not placeholders, so the wording stays the same whatever limit is
	 * actually enforced.
	 */
	public static final Message EXCEEDING_THE_MAXIMUM_ROWS_ALLOWED_FOR_EXECUTING_REPORT = new Message("Reports can not execute that returns rows more than 250,000.");
    public static final Message EXCEEDING_THE_MAXIMUM_VALUE_OF_OOTB_DOWNLOAD_LIMIT = new Message("Can not have download limit more than 25,000.");
    /**
     * {0} is wrapped in single quotes and expects the job name, giving for example Execute
     * 'Backup'.
     */
    public static final Message EXECUTE_JOBNAME = new Message("Execute '{0}'");
	public static final Message EXECUTE_JOBS = new Message("Execute Jobs");
	public static final Message EXECUTE_SYSTEM_JOB = new Message("Execute System Job");
	public static final Message EXPLICIT_RATE_PLANS = new Message("Explicit Rate Plans");
	public static final Message EXPORT_MUTATOR = new Message("Export Mutator");
	public static final Message EXPRESSION_CONTROL = new Message("Expression Control");

	public static final Message FAIL = new Message("Fail");
	public static final Message FEATURE_NOT_AVAILABLE = new Message("Feature is not available because the system is not yet configured properly.  Please contact your System Administrator.");
	public static final Message FIELDS_PER_ROW = new Message("Fields Per Row");
	public static final Message FILE_ALREADY_EXISTS = new Message("File Already Exists");
	public static final Message FILE_ATTACHMENT = new Message("File Attachment");
	public static final Message FILE_REPOSITORY_HOME = new Message("File Repository Home");
	public static final Message FILE_REPOSITORY_HOME_EXISTS_ON_THIS_NODE = new Message("File Repository Home exists on this node");
	/**
	 * {0} comes after two spaces following Error received:, so the wording of the underlying error
	 * is appended at the end of the sentence.
	 */
	public static final Message FILES_CANNOT_BE_ACCESSED = new Message("Files cannot be accessed at this time because the Job Server is either not configured or is not running.  Error received:  {0}");
	/**
	 * {0} expects the file name or names, and the question asks whether to override them.
	 */
	public static final Message FILES_WITH_NAME_ALREADY_EXISTS_OBJECTS = new Message("File(s) with name {0} already exists. Do you want to override?");
	public static final Message FILTERS = new Message("Filters");
	public static final Message FINANCE_ACCOUNT = new Message("Finance Account");
	public static final Message FINANCIAL_INSTITUTES = new Message("Financial Institutes");
	public static final Message FINANCIAL_INSTITUTION_DETAILS = new Message("Financial Institution Details");
	public static final Message FIXED_FILE_DOWNLOAD_FORMAT_NOT_SUPPORTED = new Message("Please select another format for file download as Batch definition is not of type fixed width.");
	public static final Message FIXED_WIDTH = new Message("Fixed Width");
	public static final Message FOLDERS = new Message("Folders");
	public static final Message FORGOT_PASSWORD = new Message("Forgot Password?");
	/**
	 * {0} is filled with the new password and placed directly in the sentence; the description two
	 * lines down says this is the email sent on a forgotten password.
	 */
	public static final Message FORGOT_PASSWORD_BODY = new Message("Your password has been reset to {0}.");
	public static final Message FORGOT_PASSWORD_DESCRIPTION = new Message("Email that will be sent when a user forgets their password.");
	public static final Message FORGOT_USERNAME = new Message("Forgot Username?");
	/**
	 * The body is two lines split by \n, with {0} the username on the first and {1} the
	 * organization on the second, and two spaces after each colon.
	 */
	public static final Message FORGOT_USERNAME_BODY_TEXT = new Message("Username:  {0}\nOrganization:  {1}");
	public static final Message FORGOT_USERNAME_DESCRIPTION = new Message("Email that will be sent when a user forgets their username.");
	public static final Message FORGOT_USERNAME_PASSWORD = new Message("Forgotten Username/Password");
	public static final Message FORM_LABEL = new Message("Form Label");
	public static final Message FORM_REGISTRY_ENTRIES = new Message("Form Registry Entries");
	/**
	 * These format hints list bracketed tokens separated by commas with no spaces, so a value of
	 * three parts reads name,directory,date without blanks between them.
	 */
	public static final Message FORMAT_INVOICE_FORMAT_NAME_DIRECTORY_NAME_DATE = new Message("Format:  [invoiceFormatName],[directoryName],[date]");
	public static final Message FORMAT_JOB_ID = new Message("Format:  [jobId]");
	public static final Message FORMAT_PROCESS_ID_JOB_ID = new Message("Format:  [processId],[jobId]");
    /**
     * {0} expects the type of object and {1} the expression that matched more than one.
     */
    public static final Message FOUND_MORE_THAN_ONE_OBJECT_MATCHING_EXPRESSION = new Message("Found more than one {0} matching expression: {1}");
	public static final Message G2_INTEGRATION_FILE_PATH = new Message("G2 Integration File Path");
	public static final Message G2_INTEGRATION_JOB = new Message("G2 Integration Job");
	public static final Message G2_INTEGRATION_JOB_NOTIFICATION_EMAIL = new Message("G2 Integration Job Notification Email");
	public static final Message GENERAL_CONFIGURATION = new Message("General Configuration");
	public static final Message GENERATE_AN_EXCEL_FILE_WITH_BAYER_HR_FEED_DATA = new Message("Generate an excel file with Acme HR Feed data");
	public static final Message GENERATE_DOCUMENTATION = new Message("Generated Documentation");
	public static final Message GENERATE_JALVOLIO_METADATA_EXCEL_SHEET = new Message("Generate Globex Metadata Excel Sheet");
	public static final Message GENERATE_SCRUBBED_ID_JOB = new Message("Scrub Circuit Id");
    public static final Message GENERATE_SCRUBBED_ID_JOB_DESC = new Message("Scrub Circuit Ids to only include alphanumeric characters.");
	public static final Message GENERATE_WEB_SERVICES = new Message("Generate Web Services");
	public static final Message GENERATE_WEB_SERVICES_COMPLETE = new Message("Generate Web Services Complete");
	public static final Message GENERIC_INSERT = new Message("Generic Insert");
	public static final Message GENERIC_INSERT_UPDATE = new Message("Generic Insert/Update");
	public static final Message GENERIC_UPDATE = new Message("Generic Update");
    public static final Message GL_CODES_THAT_MANAGED_BY_THE_CURRENT_USER = new Message("GL Codes that are managed by the current user");
    /**
     * The parentheses are part of the text, so it can be shown directly as a marker next to a
     * value.
     */
    public static final Message GLOBAL = new Message("(Global)");
	public static final Message GRAPH = new Message("Graph");
	public static final Message GREATER_THAN = new Message("is greater than");
	public static final Message GREATER_THAN_OR_EQUAL_TO = new Message("is greater than or equal to");
	public static final Message GROUP_BATCH_PROCESSOR = new Message("Group Batch Processor");
	public static final Message GROUP_EXIST = new Message("Group with this name already exists");
	/**
	 * These two texts mirror each other: with {0} naming a group, this one reports it present in
	 * the target but missing from the source, and the next one reports the reverse.
	 */
	public static final Message GROUP_EXISTS_HERE_BUT_NOT_IN_FILE = new Message("{0} exists in target, but not in source");
	public static final Message GROUP_EXISTS_IN_FILE_BUT_NOT_HERE = new Message("{0} exists in source, but not in target");
	public static final Message GROUP_EXISTS_N_PERMISSION_CANNOT_BE_SET = new Message("Group exists. Permissions cannot be set");
	public static final Message GROUP_OBJECT_PROCESSOR_SELECTION_ERROR = new Message("The selected Group/Role business object can be used only in conjunction with Group Batch Processor");
	public static final Message GROUPS_N_ROLES = new Message("Groups & Roles");
	public static final Message GROUPS_ROLES = new Message("Groups/Roles");

	public static final Message HELP_TEXT = new Message("Help Text");
	public static final Message HIDDEN_FIELDS = new Message("Hidden Fields");
	public static final Message HIGH = new Message("High");
	public static final Message HOME_ADDRESS = new Message("Home Address");
	public static final Message HR_BATCH = new Message("HR Batch");
	public static final Message HR_INFO_SECURITY_REQUIRED = new Message("HR Info Security Required");
	public static final Message HR_STATUS_OF_EMPLOYEES_TO_SUSPEND = new Message("HR Status of employees to suspend");
	/**
	 * The help text gives a sample list D,T,R with no spaces after the commas, matching the
	 * comma-separated form it asks for.
	 */
	public static final Message HR_STATUS_OF_EMPLOYEES_TO_SUSPEND_HELP_TEXT = new Message("HR Status of employees to suspend should be comma separated list. For example: D,T,R");
    public static final Message HTML_FOR_THIS_MODULE_HAS_NOT_BEEN_CONFIGURED = new Message("HTML for this module has not been configured.");
	public static final Message IBM_PROPRIETARY_MESSAGE = new Message("This message may contain information that is proprietary to Initech, its customers, and partners. If you have received it in error, please notify Initech immediately.");
	public static final Message ID_BIG_I = new Message("Id");
	public static final Message IGNORE = new Message("Ignore");
	/**
	 * {0} expects the number of invoice loads whose images were updated.
	 */
	public static final Message IMAGES_SUCCESSFULLY_UPDATED_ON_ALL_INVOICE_LOADS = new Message("Images successfully updated on {0} invoice loads");
	public static final Message IMPORT_OF_COMPONENTS_WITH_BEANSHELL_IS_DISABLED = new Message("Import of component(s) with BeanShell script is disabled. Please click finish to continue import without BeanShell script, otherwise contact System Administrator.");
    public static final Message IMPORT_OF_WF_BP_WITH_JAVASTEP_IS_DISABLED = new Message("Import of Workflow or Business Process with JavaStep(s) is disabled. Please contact System Administrator.");
    public static final Message IMPORT_PHRASES = new Message("Import Phrases");
	/**
	 * The set phrases here and at NOT_IN below follow the same lowercase fragment style as the
	 * other comparisons, written to sit between an attribute and its values.
	 */
	public static final Message IN = new Message("is in the set");
	public static final Message INBOUND_FEED_COLUMNS = new Message("Inbound Feed Columns");
	/**
	 * {0} expects a plural type name, since the text reads Include logically deleted followed by
	 * it.
	 */
	public static final Message INCLUDE_LOGICALLY_DELETED_RECORDS = new Message("Include logically deleted {0}");
	public static final Message INCORRECT_HR_MANAGER_LEVEL = new Message("Incorrect hr manager level");
	public static final Message INITIAL_LOAD_PERFORMED_SUCCESSFULLY = new Message("Initial load performed successfully");
	public static final Message INITIALLY_COLLAPSED = new Message("Initially Collapsed");
	public static final Message INSERT_ERRORS = new Message("Insert Errors");
	public static final Message INSERTED = new Message("Inserted");
	public static final Message INSUFFICIENT_DATA_PROVIDED_TO_CREATE_RELATED_OBJECT = new Message("Insufficient data provided to create related {0}.");
	public static final Message INSUFFICIENT_DATA_PROVIDED_TO_LOOKUP_RELATED_OBJECT = new Message("Insufficient data provided to lookup related {0}.");
	/**
	 * The escaped quotes put literal double quotes around {0}, the single offending character
	 * found in the attribute name.
	 */
	public static final Message INVALID_CHARACTER_FOUND_IN_ATTRIBUTE_NAME = new Message("Invalid character \"{0}\" found in attribute name.");
	public static final Message INVALID_DATA = new Message("Invalid data");
	/**
	 * {0} expects the name of the file that was refused.
	 */
	public static final Message INVALID_EXT_OR_MIME_TYPE = new Message("Unsupported attachment type. The file {0} cannot be attached.");
	public static final Message INVALID_FILE_FORMAT_UPLOADED_ONLY_EXCEL_FILES_ARE_SUPPORTED = new Message("Invalid file format uploaded. Only excel files are supported");
	public static final Message INVALID_FORMAT_COMBINATION_SELECTED = new Message("Invalid format combination selected.");
	public static final Message INVALID_SEED_DATA = new Message("Invalid seed data: {0}");
	public static final Message INVOICE_CONVERTERS = new Message("Invoice Converters");
	public static final Message INVOICE_ROW_COLUMNS = new Message("Invoice Row Columns");
	public static final Message IR_SCRUBBED_CIRCUIT_ID = new Message("IR_SCRUBBED_CIRCUIT_ID");
	/**
	 * The wording users see here is is anything and, on the next line, is not specified, rather
	 * than any mention of null.
	 */
	public static final Message IS_NOT_NULL = new Message("is anything");
	public static final Message IS_NULL = new Message("is not specified");

	public static final Message JOB_COMPLETED = new Message("Job Completed");
	public static final Message JOB_EMAIL_PREFERENCE = new Message("Send an e-mail based on Job completion status");
	public static final Message JOB_STATUS = new Message("Job Status");
	public static final Message JOB_THAT_ADVANCES_MILESTONES_TO_CLOSE_ORDER = new Message("Job that advances milestones to close order");
	public static final Message JOB_THAT_DOWNLOADS_CATALOG = new Message("Job that downloads catalog(products, rate plans, accessories) at specified path");
    public static final Message JOB_THAT_LOOKS_FOR_MATCHING_FILES_ON_GIVEN_FILE_PATH_AND_RUNS_G2_INTEGRATION_ON_EACH_FILE_IT_FINDS = new Message("Job that looks for matching files on given file path and runs G2 Integration on each file it finds.");
	public static final Message JOB_THAT_MONITORS_SYMMETRIC_DS_AND_REPORTS_ERRORS_IF_ANY = new Message("Job that monitors Symmetric DS and reports errors (if any).");
	public static final Message JOB_THAT_UPLOADS_CATALOG = new Message("Job that uploads catalog(products, rate plans, accessories) at specified path");
	public static final Message JOB_USED_TO_UPDATE_DATA_IN_BULK = new Message("Job used to update data in bulk");
	public static final Message JOBS_RUNNING = new Message("Jobs Running");

	public static final Message LABEL_ROW_COLUMNS = new Message("Label Row Columns");
	public static final Message LAST_NATURAL_RESUME_COMPLETE = new Message("Last natural resume complete");
	public static final Message LAST_NATURAL_RESUME_START = new Message("Last natural resume start");
	public static final Message LAST_PROGRAMMATIC_RESUME_COMPLETE = new Message("Last programmatic resume complete");
	public static final Message LAST_PROGRAMMATIC_RESUME_START = new Message("Last programmatic resume start");
	public static final Message LAST_SUCCESSFUL_NATURAL_RESUME = new Message("Last successful natural resume");
	public static final Message LAST_SUCCESSFUL_PROGRAMMATIC_RESUME = new Message("Last successful programmatic resume");
	public static final Message LESS_THAN = new Message("is less than");
	/**
	 * The text begins with a less-than sign, so it reads as a bound: under a second, not an exact
	 * duration.
	 */
	public static final Message LESS_THAN_ONE_SECOND = new Message("< 1 second");
	public static final Message LESS_THAN_OR_EQUAL_TO = new Message("is less than or equal to");
	public static final Message LINE = new Message("Line");
	public static final Message LINE_ITEM_ROW_COLUMNS = new Message("Line Item Row Columns");
	public static final Message LIST_THE_APPLICATIONS_WHICH_ARE_SSO_ENABLED = new Message("Check the applications which are SSO enabled.");
	/**
	 * The description asks for entity names separated by commas, the same separator the HR status
	 * help text uses.
	 */
	public static final Message LIST_THE_ENTITIES_TO_WHICH_COST_ALLOCATION_HEADER_IS = new Message("List the entities to which cost allocation header is allowed. Separate with commas for multiple entities.");
	/**
	 * {0} expects the object type; the rest describes a locator that is either a primary key or
	 * semicolon-separated key=value pairs, the same format as ADDITIONAL_DATA_DESCRIPTION, with
	 * the same literal sample.
	 */
	public static final Message LOCATOR_DESCRIPTION = new Message("Locator for this {0} - either the primary key or a semicolon-delimited list of key/value pairs (e.g. attr1=abc;attr2=def)");
	public static final Message LOG_CONNECTIONS_IN_USE = new Message("Log Connections In Use");
	public static final Message LOG_FILE = new Message("Log File");
	public static final Message LOG_FILE_SIZE = new Message("Log File Size");
	public static final Message LOG_FILES_MAY_BE_FOUND_AS_CONFIGURED_BELOW = new Message("Log files may be found, as configured below:");
	public static final Message LOG_FORMAT = new Message("Log Format");
	public static final Message LOG_SQL = new Message("Log SQL");
	public static final Message LOG_TO_CONSOLE = new Message("Log to Console");
	public static final Message LOG_TO_FILE = new Message("Log to File");
	public static final Message LOG_VIEWER = new Message("Log Viewer");
	public static final Message LOGIN_ATTEMPTS = new Message("Login Attempts");
	public static final Message LOGIN_BANNER_TEXT = new Message("Login Dialog Text");
	/**
	 * The description runs over several lines split by \n, with a space after most newlines, and
	 * states that leaving the field blank and updating the properties returns the banner to its
	 * default text.
	 */
	public static final Message LOGIN_BANNER_TEXT_DESC = new Message("Use this property to configure the login dialog banner text.\n Default: Leave the text area blank and click update properties to revert back to default message \n\n Caution:Any alteration of this text may reduce the legal protection of the system in some jurisdictions. \n");
	public static final Message LOGIN_DIALOG_WARNING_MESSAGE = new Message("WARNING:By accessing and using this application, you are consenting to system monitoring for network administration and security purposes. Anyone who attempts to modify, gain unauthorized access to, or exceed authorized access to this system is subject to criminal, civil, administrative, and legal action and/or penalties.");
	public static final Message LOW = new Message("Low");

	public static final Message MAIL_SMTP_AUTH = new Message("Mail SMTP auth");
	public static final Message MAIL_SMTP_PORT = new Message("Mail SMTP port");
	public static final Message MAIL_SMTP_STARTTLS = new Message("Mial SMTP STARTTLS");
    public static final Message MAIL_SYSTEM_JOB = new Message("Mail System Job");
    public static final Message MATCHED_ACTION = new Message("Action to take when matched:");
    public static final Message MAX_RANGE = new Message("Maximum Range");
	/**
	 * The text ends with a space after Range, inside the quotes, so that space is part of the
	 * message.
	 */
	public static final Message MAX_RANGE_SHOULD_BE_GREATER_THAN_MIN_RANGE = new Message("Maximum Range should be greater than Minimum Range ");
	public static final Message MEDIAN_RESPONSE_TIME = new Message("Median Response Time");
	public static final Message MEDIUM = new Message("Medium");
	/**
	 * Three placeholders: {0} is the kind of container the members belong to, {1} what they can
	 * view, and {2} the kind whose row-level settings are overridden.
	 */
	public static final Message MEMBERS_OF_THIS_0_CAN_VIEW_ALL_1_SUPERCEDES_OTHER_2_ROW_LEVEL_SECURITY_SETTINGS = new Message("Members of this {0} can view all {1} (supercedes other {2} row-level security settings)");
	public static final Message MIGRATE = new Message("Migrate");
	public static final Message MIGRATE_TO = new Message("Migrate to...");
	public static final Message MIGRATE_TRACKING = new Message("Migrate Tracking");
    public static final Message MIGRATE_TRACKING_DESCRIPTION = new Message("Migrate Tracking of entities to 6x style");
    public static final Message MIGRATION_UTILITIES = new Message("Migration Utilities");
	public static final Message MILESTONE_TEMPLATE_UTILITY = new Message("Milestone Template Utility");
	/**
	 * {0} expects the count of migrated templates, placed at the start of the sentence.
	 */
	public static final Message MILESTONES_MIGRATED = new Message("{0} Milestone templates were migrated");
	public static final Message MIN_LENGTH = new Message("Minimum Length");
	public static final Message MIN_RANGE = new Message("Minimum Range");
	/**
	 * These four descriptions are paired with the PASSWORD_MINIMUM_ labels further down:
	 * lowercase, numeric, special and uppercase, each naming the kind of character counted.
	 */
	public static final Message MINIMUM_NUMBER_OF_LOWER_CASE_CHARACTERS_IN_PASSWORD = new Message("Configure minimum number of lowercase characters that can be used in password");
	public static final Message MINIMUM_NUMBER_OF_NUMERIC_CHARACTERS_IN_PASSWORD = new Message("Configure minimum number of numeric characters that can be used in password");
	public static final Message MINIMUM_NUMBER_OF_SPECIAL_CHARACTERS_IN_PASSWORD = new Message("Configure minimum number of speical characters (like ?/#@ etc) that can be used in password");
	public static final Message MINIMUM_NUMBER_OF_UPPER_CASE_CHARACTERS_IN_PASSWORD = new Message("Configure minimum number of uppercase characters that can be used in password");
	public static final Message MISSING_ACTION = new Message("Action to take when missing:");
    /**
     * {0} expects the name of the bundle that could not be found.
     */
    public static final Message MISSING_RESOURCE_BUNDLE = new Message("Missing resource bundle: {0}");
    public static final Message MODIFICATIONS_TO_BASE_COMPONENTS = new Message("Modifications to base components");
	public static final Message MODIFIED_COMPONENTS = new Message("Modified Components");
	/**
	 * The escaped quotes put literal double quotes around Default in the text.
	 */
	public static final Message MODULES_CAN_ONLY_BE_ADDED_FROM_THE_DEFAULT_ROLE = new Message("Modules can only be added from the \"Default\" role.");
	public static final Message MONITOR_SYMMETRIC_DS_JOB = new Message("Monitor Symmetric DS Job");
	public static final Message MONITOR_SYMMETRIC_DS_JOB_EMAIL = new Message("Monitor Symmetric DS Job Email");
	public static final Message MONTH_YEAR = new Message("Month/Year");
	public static final Message MORE_THAN_ONE_FILE_FOUND = new Message("More than one file found");
	public static final Message MULTI_CUSTOMER_FEATURES_ENABLED = new Message("Multi-customer features enabled");

	/**
	 * These three duration texts hold the parts as separate values: 7384 seconds split as 2 hours,
	 * 3 minutes and 4 seconds fills this one as 2 hours, 3 minutes, 4 seconds, while 64 seconds
	 * would use N_MINUTES_SECONDS as 1 minutes, 4 seconds; the unit words do not change with the
	 * number.
	 */
	public static final Message N_HOURS_MINUTES_SECONDS = new Message("{0} hours, {1} minutes, {2} seconds");
	public static final Message N_MINUTES_SECONDS = new Message("{0} minutes, {1} seconds");
    /**
     * {0} expects the count and {1} the kind of object, giving for example 3 Groups imported.
     */
    public static final Message N_OBJECT_IMPORTED = new Message("{0} {1} imported");
	public static final Message N_SECONDS = new Message("{0} seconds");
	public static final Message NAMED_FORM = new Message("Named Form");
	public static final Message NAMED_FORM_NAME = new Message("Named Form Name");
	public static final Message NATURAL_RESUME_PROCESSING = new Message("Natural resume processing");
	public static final Message NEW_COMPONENTS = new Message("New Components");
	public static final Message NEW_COMPONENTS_ADDED_HERE_THAT_ARENT_FOUND_IN_THE_FILE = new Message("New components found in the target that aren't found in the source");
	public static final Message NEW_COMPONENTS_FOUND_IN_THE_FILE_THAT_ARENT_PRESENT_HERE = new Message("New components found in the source that aren't present in the target");
	public static final Message NEW_TABLE_NAME = new Message("New Table Name");
    public static final Message NO_ATTRIBUTES_UPLOADED = new Message("No attributes uploaded.");
	public static final Message NO_BUT_CAN_BE_ENABLED = new Message("No (but can be enabled)");
	/**
	 * {0} sits inside the parentheses and expects the name of what is missing on this node; the
	 * text on the line above covers the case where it can still be enabled.
	 */
	public static final Message NO_CANNOT_BE_ENABLED = new Message("No (cannot be enabled because {0} does not exist on this node)");
	public static final Message NO_FILES_FOUND_ON_THE_GIVEN_G2_INTEGRATION_FILE_PATH = new Message("No files found on the given G2 Integration File path");
	public static final Message NO_FORMAT = new Message("No Format");
	/**
	 * These four counters end with a space and a colon and take no placeholder, so each count has
	 * to be shown after the text.
	 */
	public static final Message NO_OF_ROWS_INSERTED_SUCCESSFULLY = new Message("No of rows inserted successfully :");
	public static final Message NO_OF_ROWS_INSERTED_WITH_ERRORS = new Message("No of rows inserted with errors :");
	public static final Message NO_OF_ROWS_UPDATED_SUCCESSFULLY = new Message("No of rows updated successfully :");
	public static final Message NO_OF_ROWS_UPDATED_WITH_ERRORS = new Message("No of rows updated with errors :");
	public static final Message NO_QUERY_TO_VIEW = new Message("No query to view!");
	public static final Message NO_RESULTS_RETURNED_BY_JOB = new Message("No results returned by job.");
	public static final Message NO_ROWS_FOUND = new Message("No rows found!");
	public static final Message NO_SECURITY_QUESTION_OR_ANSWER_HAS_BEEN_PROVIDED = new Message("There is no security question/answer provided for the user. Please contact your application administrator.");
	public static final Message NODE_IDS = new Message("Node IDs");
	/**
	 * The NONE_ run covers only text and equality tests, with none of the greater-than, less-than
	 * or has-a-value phrases that the ALL_ and ANY_ runs carry.
	 */
	public static final Message NONE_CONTAINS = new Message("none contain the text");
	public static final Message NONE_CONTAINS_IGNORE_CASE = new Message("none contain the text ignore case");
	public static final Message NONE_ENDS_WITH = new Message("none end with");
	public static final Message NONE_EQUAL_TO = new Message("none are equal to");
	public static final Message NONE_EQUAL_TO_IGNORE_CASE = new Message("none are equal to ignore case");
	public static final Message NONE_NOT_CONTAINS = new Message("none does not contain the text");
	public static final Message NONE_STARTS_WITH = new Message("none start with");
	/**
	 * The NOT_ entries negate single-value comparisons; this one is the bare word not, and only
	 * greater-than and less-than have negated forms, with no negated or-equal-to variants.
	 */
	public static final Message NOT = new Message("not");
	public static final Message NOT_CONTAINS = new Message("does not contain the text");
	public static final Message NOT_CONTAINS_IGNORE_CASE = new Message("does not contain the text ignore case");
	public static final Message NOT_ENDS_WITH = new Message("does not end with");
	public static final Message NOT_EQUAL_TO = new Message("is not equal to");
	public static final Message NOT_EQUAL_TO_IGNORE_CASE = new Message("is not equal to ignore case");
	public static final Message NOT_FOUND = new Message("Not Found");
	public static final Message NOT_GREATER_THAN = new Message("is not greater than");
	public static final Message NOT_IN = new Message("is not in the set");
	public static final Message NOT_LESS_THAN = new Message("is not less than");
	public static final Message NOT_STARTED = new Message("Not Started");
	public static final Message NOT_STARTS_WITH = new Message("does not start with");
	/**
	 * Two placeholders, each in single quotes and separated by a spaced colon: {0} is who is
	 * notified and {1} what they are told.
	 */
	public static final Message NOTIFY_USER_STEP = new Message("Notify '{0}' : '{1}'");
    public static final Message NOW = new Message("Now");
    /**
     * {0} expects the size figure, with MB appended after a space.
     */
    public static final Message NUM_MB = new Message("{0} MB");
    public static final Message NUMBER = new Message("Number");
    public static final Message NUMBER_FORMAT = new Message("Number Format");
    public static final Message NUMBER_OF_DAYS_WORTH_OF_BACKUPS_TO_KEEP = new Message("Number of days worth of backups to keep");
	public static final Message NUMBER_OF_LOG_FILES = new Message("Number of Log Files");
    public static final Message NUMBER_WITH_SEPARATOR = new Message("Number with separator");
    public static final Message OBJECT_DOES_NOT_EXIST = new Message("{0} does not exist!");
	public static final Message OBJECT_FORM = new Message("{0} Form");
	/**
	 * {0} expects the object and {1} the batch upload id, which sits inside square brackets after
	 * an equals sign; the text on the next line is the same with updated in place of created.
	 */
	public static final Message OBJECT_IS_CREATED_BY_THIS_BATCH_UPLOAD = new Message("{0} is created by Batch Upload [Batch Upload Id= {1}]");
	public static final Message OBJECT_IS_UPDATED_BY_THIS_BATCH_UPLOAD = new Message("{0} is updated by Batch Upload [Batch Upload Id= {1}]");
	public static final Message OBJECT_NOT_FOUND = new Message("{0} not found");
	public static final Message ON_CHANGE = new Message("On Change");
	public static final Message ON_SET = new Message("On Set");
	public static final Message ON_VALIDATE = new Message("On Validate");
	/**
	 * The first two texts restrict granting and revoking to the Admin user, while the next two
	 * restrict them to system administrators in general.
	 */
	public static final Message ONLY_ADMIN_USER_CAN_GRANT_SYSTEM_ADMINISTRATOR_ROLE = new Message("Only Admin user can grant System Administrator role.");
	public static final Message ONLY_ADMIN_USER_CAN_REVOKE_SYSTEM_ADMINISTRATOR_ROLE = new Message("Only Admin user can revoke System Administrator role.");
	public static final Message ONLY_SYS_ADMIN_USER_CAN_GRANT_SYSTEM_ADMINISTRATOR_ROLE = new Message("Only system administrators can grant System Administrator role");
	public static final Message ONLY_SYS_ADMIN_USER_CAN_REVOKE_SYSTEM_ADMINISTRATOR_ROLE = new Message("Only system administrators can revoke System Administrator role");
	public static final Message ONLY_SYSTEM_ADMINISTRATORS_CAN_PERFORM_THIS_ACTIVITY = new Message("Only system administrators can perform this activity.");
	public static final Message OVERRIDDEN = new Message("(Overridden)");

	public static final Message PARSE_ERRORS_FOUND = new Message("Parse errors found: {0}");
	public static final Message PARTIAL_UPLOAD = new Message("Suspend users not on file?");
	public static final Message PASSWORD_CANNOT_CONTAIN_REPEATING_CHARACTERS_OR_NUMBERS = new Message("Password cannot contain repeating characters or numbers.");
	public static final Message PASSWORD_EMAIL_BODY = new Message("Password Email Body");
	public static final Message PASSWORD_HAS_BEEN_RESET_AND_SENT_VIA_EMAIL = new Message("Password has been reset and sent via email");
	public static final Message PASSWORD_MINIMUM_LOWER_CASE = new Message("Minimum number of lowercase characters in password");
	/**
	 * Each of these rule texts takes one count in {0}; given 2,
	 * PASSWORD_MUST_CONTAIN_MINIMUM_NUMERIC_CHARACTER_OBJECTS reads Password must contain at least
	 * 2 number(s).
	 */
	public static final Message PASSWORD_MINIMUM_LOWER_CASE_CHARACTERS_SHOULD_BE_AT_LEAST_OBJECTS = new Message("Minimum number of lower case characters in password should be at least {0}.");
	public static final Message PASSWORD_MINIMUM_NUMERIC_CHARACTERS = new Message("Minimum number of numeric characters in password");
	public static final Message PASSWORD_MINIMUM_NUMERIC_CHARACTERS_SHOULD_BE_AT_LEAST_OBJECTS = new Message("Minimum number of numeric characters in password should be at least {0}.");
	public static final Message PASSWORD_MINIMUM_SPECIAL_CHARACTERS = new Message("Minimum number of special characters in password");
	public static final Message PASSWORD_MINIMUM_SPECIAL_CHARACTERS_SHOULD_BE_AT_LEAST_OBJECTS = new Message("Minimum number of special characters in password should be at least {0}.");
	public static final Message PASSWORD_MINIMUM_UPPER_CASE = new Message("Minimum number of uppercase characters in password");
	public static final Message PASSWORD_MINIMUM_UPPER_CASE_CHARACTERS_SHOULD_BE_AT_LEAST_OBJECTS = new Message("Minimum number of upper case characters in password should be at least {0}.");
	public static final Message PASSWORD_MUST_CONTAIN_MINIMUM_LOWER_CASE_OBJECTS = new Message("Password must contain at least {0} lowercase letter(s) (e.g. a, b, c, d, etc.).");
	public static final Message PASSWORD_MUST_CONTAIN_MINIMUM_NUMERIC_CHARACTER_OBJECTS = new Message("Password must contain at least {0} number(s) (e.g. 0, 1, 2, 3, etc.).");
	public static final Message PASSWORD_MUST_CONTAIN_MINIMUM_SPECIAL_CHARACTERS_OBJECTS = new Message("Password must contain at least {0} special character(s) (e.g. !, @, #, $, etc.).");
	public static final Message PASSWORD_MUST_CONTAIN_MINIMUM_UPPER_CASE_OBJECTS = new Message("Password must contain at least {0} uppercase letter(s) (e.g. A, B, C,etc.).");
	/**
	 * Four counts in a fixed order split over several lines by \n: {0} lowercase, {1} uppercase,
	 * {2} numbers and {3} special characters, so given 1, 1, 2 and 0 the third line reads 2
	 * number(s).
	 */
	public static final Message PASSWORD_MUST_HAVE_AT_LEAST_OBJECTS = new Message("Password must have at least \n {0} lowercase letter(s) (a to z), \n{1} uppercase letter(s) (e.g. A, B, C, D, etc.),\n {2} number(s) (e.g. 0, 1, 2, 3, etc.), and \n {3} special character(s) (e.g. ? / @ # etc).");
	public static final Message PASSWORD_MUST_NOT_CONTAIN_SEQUENCE_OF_THREE_OR_MORE_CHARACTERS_FROM_USERNAME = new Message("Password must not contain sequence of three (3) or more characters from the username.");
	public static final Message PASSWORD_RESET = new Message("Password Reset");
	public static final Message PASSWORD_RESET_DESCRIPTION = new Message("Email that will be sent to a user when their password is reset.");
	public static final Message PASSWORD_RESET_SINGLE_EMAIL = new Message("Password Reset (Single Email)");
	public static final Message PASSWORD_RESET_TWO_EMAILS = new Message("Password Reset (Two Emails)");
	public static final Message PASSWORD_RESET_TWO_EMAILS_DESCRIPTION = new Message("Body of the two emails that will be sent a user when their password is reset.");
	/**
	 * {0} expects the pause length here and, on the next line, the moment the pause ends.
	 */
	public static final Message PAUSE_STEP = new Message("Pause {0}");
	public static final Message PAUSE_UNTIL_STEP = new Message("Pause until {0}");
	public static final Message PAYMENT_DETAILS = new Message("Payment Details");
	public static final Message PAYMENT_TYPE = new Message("Payment Type");
	public static final Message PERCENTAGE = new Message("Percentage");
	/**
	 * The heading says the thresholds come in increasing order, and the four labels below number
	 * them first to fourth.
	 */
	public static final Message PERCENTILE_THRESHOLD = new Message("Percentile Thresholds in increasing order");
	public static final Message PERCENTILE_THRESHOLD_1 = new Message("1st Percentile Threshold");
	public static final Message PERCENTILE_THRESHOLD_2 = new Message("2nd Percentile Threshold");
	public static final Message PERCENTILE_THRESHOLD_3 = new Message("3rd Percentile Threshold");
	public static final Message PERCENTILE_THRESHOLD_4 = new Message("4th Percentile Threshold");
	public static final Message PERFORM_INITIAL_LOAD = new Message("Perform Initial Load");
	public static final Message PHRASE = new Message("Phrase");
	public static final Message PHRASES_SUCCESSFULLY_IMPORTED = new Message("Phrases successfully imported.");
	public static final Message PIPE_DELIMITED = new Message("Pipe Delimited");
	public static final Message PK_UNZIP_EXECUTABLE = new Message("Pk Unzip Executable");
	/**
	 * The characters this text forbids, commas, semicolons and equals signs, are the same ones the
	 * key/value texts above use as separators.
	 */
	public static final Message PLEASE_ENTER_A_DISPLAY_VALUE_WITHOUT_COMMAS = new Message("Please enter string values without commas, semi-colons or equal signs.");
	public static final Message PLEASE_ENTER_A_VALID_CURRENCY_ATTRIBUTE = new Message("Please enter a valid currency attribute");
	public static final Message PLEASE_ENTER_A_VALID_CURRENCY_DATE_ATTRIBUTE = new Message("Please enter a valid currency date attribute");
	public static final Message PLEASE_ENTER_A_VALID_DOWNLOAD_LIMIT = new Message("Please enter a valid download limit.");
	public static final Message PLEASE_ENTER_A_VALID_USERNAME = new Message("Please enter a valid Username.");
	public static final Message PLEASE_PROVIDE_A_SECURITY_ANSWER = new Message("Please provide a security answer.");
	public static final Message PLEASE_PROVIDE_TABLE_NAME = new Message("Please provide table name.");
	public static final Message PLEASE_PROVIDE_VALID_MASTER_VALUE = new Message("Please provide valid Master value for the account.");
	public static final Message PLEASE_PROVIDE_VALID_SUB_ACCOUNT_NUMBER = new Message("Please provide valid Subaccount Number.");
	public static final Message PLEASE_SELECT_A_FORM_TO_DERIVE_FROM = new Message("Please select a form to derive from.");
	public static final Message PLEASE_SELECT_A_SECURITY_ANSWER = new Message("Security answer");
	public static final Message PLEASE_SELECT_A_SECURITY_QUESTION = new Message("Security question");
	public static final Message PLEASE_SELECT_A_SPECIFIC_CUSTOMER_BEFORE_ATTEMPTING_THIS_ACTION = new Message("Please select a specific customer before attempting this action.");
	public static final Message PLEASE_SELECT_AN_ATTRIBUTE = new Message("Please select an attribute");
	/**
	 * The bound forty is written into the text in words, not as a placeholder.
	 */
	public static final Message PLEASE_SELECT_NAME_LESS_THAN_OR_EQUAL_FORTY_CHARACTERS = new Message("Please enter a form name less than than forty characters.");
	/**
	 * These three prompts follow the same pattern for cities, countries and states, each offering
	 * to check all of them as an alternative to choosing.
	 */
	public static final Message PLEASE_SELECT_ONE_OR_MORE_CITIES_OR_CHECK_ALL_CITIES = new Message("Please select one or more cities or check all cities.");
	public static final Message PLEASE_SELECT_ONE_OR_MORE_COUNTRIES_OR_CHECK_ALL_COUNTRIES = new Message("Please select one or more countries or check all countries.");
	public static final Message PLEASE_SELECT_ONE_OR_MORE_STATES_OR_CHECK_ALL_STATES = new Message("Please select one or more states or check all states.");
	public static final Message PLEASE_SPECIFY_EXPRESSION_TO_USE_OR_NAME_FOR_NAMED_FORM = new Message("Please specify an Expression to use OR a name for Named form");
	public static final Message POPUP_FORM = new Message("Popup Form");
	public static final Message POPUP_LIST = new Message("Popup List");
	public static final Message POPUP_TREE = new Message("Popup Tree");
	public static final Message POSTAL_CODE_PLUS_FOUR = new Message("Postal code + 4");
	public static final Message PRECEDENCE_MUST_BE_UNIQUE = new Message("Precedence must be unique");
	public static final Message PREFERENCES_CHANGED = new Message("Preferences Changed");
	public static final Message PREVIOUS_TABLE_NAME = new Message("Previous Table Name");
	public static final Message PRIMARY_CUSTOMER = new Message("Primary Customer");
	public static final Message PRIMARY_KEY_QUESTIONMARK = new Message("Primary key?");
	/**
	 * {0} sits between Primary and Folders, and the text ends with an ellipsis.
	 */
	public static final Message PRIMARY_SUBMODULE_FOLDERS = new Message("Primary {0} Folders...");
	public static final Message PRIMARY_SUBMODULES = new Message("Primary Sub-modules");
    public static final Message PROBLEM_USE_OUR_BASIC_UPLOAD_CONTROL = new Message("Problems? Use our basic upload control");
    public static final Message PROCESS_LOWERCASE = new Message("process");
	public static final Message PROCESSES_THE_BAYER_HR_FEED = new Message("Processes the Acme HR feed.");
	public static final Message PROCESSES_WILL_NOW_BE_RESUMED = new Message("Processes will now be resumed.  (This may take some time depending on how many processes are selected.)");
	public static final Message PROCESSING_DETAILS = new Message("Processing Details");
	public static final Message PROGRAMMATIC_RESUME_PROCESSING = new Message("Programmatic resume processing");
	public static final Message PROGRAMMATIC_WAKEUP = new Message("Programmatic Wakeup");
	/**
	 * The text ends with a space before the question mark.
	 */
	public static final Message PURGE_GLCODE_MANAGERS = new Message("Purge GL Code Managers for the customer ?");

	public static final Message QUERY_SAVED = new Message("Query Saved");

	public static final Message RADIO_BUTTON = new Message("Radio Button");
    public static final Message RATE_SUBLINEITEM_UPDATED_SUCCESSFULLY = new Message("Rates on all SubLine Items updated successfully");
	public static final Message RAW_HTML = new Message("HTML");
	public static final Message READ_ONLY = new Message("Read Only");
	public static final Message RECENT_ACTIVITY = new Message("Recent Activity");
	public static final Message REF = new Message("Ref");
	public static final Message REFRESH_EXPLICITLY_ASSIGNED_OBJECTS_FLAGS = new Message("Refresh Explicitly Assigned Objects Flags");
	public static final Message REFRESH_WORKFLOW_FLAGS = new Message("Refresh Workflow Flags");
	public static final Message RELATED_OBJECTS = new Message("Related Objects");
	public static final Message RELEASE = new Message("Release");
	public static final Message RELOAD_PROPERTIES = new Message("Reload Properties");
	public static final Message RELOAD_ROLES_AND_GROUPS = new Message("Reload Roles And Groups");
	public static final Message REMEMBER_LOGIN_ID = new Message("Remember Username on Login");
	public static final Message REMEMBER_LOGIN_ID_DESCRIPTION = new Message("Remember Username on Successful Login for the convenience of users.");
	public static final Message REMOVE_GROUP = new Message("Remove Group");
	public static final Message REMOVE_SESSION = new Message("Remove Session");
	public static final Message REPORT_UTILITIES = new Message("Report Utilities");
	public static final Message RERUN = new Message("Rerun");
    public static final Message RERUN_BATCH = new Message("Rerun Batch");
    public static final Message RESET_LOGGERS = new Message("Reset Loggers");
    public static final Message RESET_MESSAGE_CACHE = new Message("Reset Message Cache");
    public static final Message RESET_MESSAGE_CACHE_COMPLETED_SUCCESSFULLY = new Message("Reset message cache is completed successfully");
	public static final Message RESET_PASSWORD_UPON_REACTIVATION = new Message("Reset Password Upon User Reactivation");
	/**
	 * The description spans two lines split by \n and states that true, the default, both expires
	 * and resets the password, while false only expires it.
	 */
	public static final Message RESET_PASSWORD_UPON_REACTIVATION_DESC = new Message("Upon user reactivation, if true (default), user password expired and reset.\nOtherwise, user password is expired but not reset.");
	public static final Message RESET_TO_DEFAULT = new Message("Reset to default");
	public static final Message RESPONSE_TIME = new Message("Response Time Monitoring");
	public static final Message RESTART_PROCESS = new Message("Restart Process");
	public static final Message RESTORE = new Message("Restore");
	public static final Message RESTORE_CONFIGURATION = new Message("Restore configuration to selected version?");
	public static final Message RESUME_PROCESSES = new Message("Resume Processes");
	public static final Message RESUME_PROCESSES_AND_WORKFLOWS = new Message("Resume Processes & Workflows");
	public static final Message RESUME_PROCESSING = new Message("Resume Processing");
	public static final Message REVIEW_ORDER_FORM_CONFIGURATIONS = new Message("Review Order Form Configurations");
	public static final Message REVIEW_ORDER_FORMS = new Message("Review Order Forms");
	public static final Message RICH_TEXT_AREA = new Message("Rich Text Area");
	public static final Message ROLLS_BACK_THE_CURRENT_CONFIGURATION_TO_THE_SELECTED_VERSION = new Message("Rolls back the current configuration to the selected version");
	public static final Message ROW_NUMBER = new Message("Row Number");
	public static final Message ROWCOUNT = new Message("Row Count");
    public static final Message ROWS_SKIPPED = new Message("Rows Skipped");
    public static final Message RUN_BULK_UPDATE_NOW = new Message("Run Bulk Update Now");
	public static final Message RUNNING = new Message("Running");
	public static final Message RUNNING_SINCE = new Message("Running since");

	public static final Message SAML_ASSERTION_PARAM_NAME = new Message("Saml Assertion Param Name");
    public static final Message SAML_VERSION = new Message("SAML Version");
    public static final Message SAVE_QUERY = new Message("Save Query");
    public static final Message SCRUBBED_ID_SUCCESSFULLY_GENERATED = new Message("Scrubbed Ids are generated and updated successfully");
    public static final Message SCRUBBING_ENABLED = new Message("Scrubbing Enabled");
    public static final Message SEARCH_BILLING_ACCOUNT = new Message("Search Billing Account");
    public static final Message SEARCH_BILLING_ISSUE = new Message("Search Billing Issue");
    public static final Message SEARCH_CIRCUIT = new Message("Search Circuit");
    public static final Message SEARCH_CONTRACT = new Message("Search Contract");
    public static final Message SEARCH_COST_SAVINGS = new Message("Search Cost Savings");
    public static final Message SEARCH_CRITERIA = new Message("Search criteria");
    public static final Message SEARCH_EQUIPMENT = new Message("Search Equipment");
    public static final Message SEARCH_FINANCE_ACCOUNT = new Message("Search Finance Account");
    public static final Message SEARCH_INVOICE = new Message("Search Invoice");
    public static final Message SEARCH_INVOICE_LOAD = new Message("Search Invoice Load");
    public static final Message SEARCH_LINE_ITEM = new Message("Search Line Item");
    public static final Message SEARCH_LOCATION = new Message("Search Location");
    public static final Message SEARCH_ORDER = new Message("Search Order");
    public static final Message SEARCH_PROJECT = new Message("Search Project");
    public static final Message SEARCH_SERVICE_PROVIDER = new Message("Search Service Provider");
    public static final Message SEARCH_TASK = new Message("Search Task");
    public static final Message SEARCH_TICKET = new Message("Search Ticket");
    public static final Message SEARCHABLE = new Message("Searchable");
    public static final Message SEARCHABLE_ENTITIES = new Message("Searchable Entities");
    public static final Message SECURITY_PROFILES = new Message("Security Profiles");
	public static final Message SECURITY_QUESTION = new Message("Security Question");
	public static final Message SECURITY_QUESTION_ANSWER_HELP_TEXT = new Message("The question and answer you provide here will be used to help reset your password.");
	/**
	 * Five fixed security questions, numbered 1 to 5 in their names; the text of each is complete
	 * and takes no arguments.
	 */
	public static final Message SECURITY_QUESTION_OPTION_1 = new Message("What is your mother's Maiden Name?");
	public static final Message SECURITY_QUESTION_OPTION_2 = new Message("What is the last name of your best friend?");
	public static final Message SECURITY_QUESTION_OPTION_3 = new Message("What is the name of the person who sold you your first bike?");
	public static final Message SECURITY_QUESTION_OPTION_4 = new Message("In which city were you born?");
	public static final Message SECURITY_QUESTION_OPTION_5 = new Message("What is the name of your high school?");
    public static final Message SELECT_BO_FOR_MIGRATING_TRACKING_INFO = new Message("Select Entity for which tracking info should be migrated");
	public static final Message SELECT_FORM_TO_BE_CONFIGURED = new Message("Select the form that you want to be configured");
	public static final Message SELECT_GROUPS_TO_CREATE_FORM_FOR = new Message("Select groups to create form for");
	public static final Message SELECT_ROLES_TO_CREATE_FORM_FOR = new Message("Select roles to create form for");
	public static final Message SELECT_SHOW_ON_FORM = new Message("Select Show On Form");
	public static final Message SELECTED_ATTRIBUTE_IS_NOT_SUPPORTED_FOR_SORTING = new Message("Selected Attribute is not supported for sorting.");
    public static final Message SELECTED_RATE_PLANS = new Message("Selected Rate Plans");
	/**
	 * The two schedule choices are named in the text inside single quotes.
	 */
	public static final Message SELECTIONS_FOR_THE_RECCURRING_JOB_HAVE_BEEN_MADE_PLEASE_CHECK_FOR_ANY_INCONSISTENCIES = new Message("Selections for the recurring job have been made in both 'Every Day of the Month' and 'Every Day of the Week', please check for any inconsistencies.");
	public static final Message SEMICOLON_DELIMITED = new Message("Semicolon Delimited");
	public static final Message SEND_EMAIL = new Message("Send Email");
	public static final Message SEND_SEPARATE_USER_ACTIVATION_EMAIL_FOR_USERNAME_AND_PASSWORD = new Message("Send separate user activation email for username and password");
	public static final Message SEND_UNSENT_EMAILS = new Message("Send Unsent Emails");
	public static final Message SENT = new Message("Sent");
	public static final Message SERVICE_ORDER_ID = new Message("Service Order Id");
	public static final Message SERVICE_PROVIDER_DETAILS = new Message("Service Provider Details");
	public static final Message SERVICE_PROVIDER_INFO = new Message("Service Provider Info");
	/**
	 * {0} expects the service type, written after Service Type = at the end.
	 */
	public static final Message SERVICE_TYPE_IS_NOT_A_VALID_CIRCUIT_TYPE = new Message("No related Circuit/Equipment Type found for Service Type = {0}");
	public static final Message SESSION_FAILOVER_ENABLED = new Message("Session Failover Enabled");
	public static final Message SESSION_FAILOVER_ENABLED_DESCRIPTION = new Message("Set to true to enable failover of web sessions.");
	public static final Message SESSIONS = new Message("Sessions");
	public static final Message SET_TO_TRUE_TO_COMMIT_WORK_AFTER_EACH_WORKFLOW_STEP = new Message("Set to true to commit work after each workflow step.");
	public static final Message SHARED_FILE_REPOSITORY_HOME = new Message("Shared File Repository Home");
	public static final Message SHORT_LABEL = new Message("Short Label");
	/**
	 * {0} is the name of the value being checked, while the final 0 is a literal digit; given
	 * Batch Size the text reads Batch Size should be greater than 0.
	 */
	public static final Message SHOULD_BE_GREATER_THAN_0 = new Message("{0} should be greater than 0");
	public static final Message SHOULD_DISPLAY_COUNT_ON_ATTACHMENT_TAB = new Message("Should display count on attachment tab?");
    public static final Message SHOULD_INCLUDE_LOGICALLY_DELETED_RECORDS = new Message("Include logically deleted records");
	public static final Message SHOULD_SEND_SEPARATE_USER_ACTIVATION_EMAIL_FOR_USERNAME_AND_PASSWORD = new Message("Should send separate user activation email for username and password ?");
	public static final Message SHOULD_SEND_USER_ACTIVATION_EMAIL = new Message("Should send user an email upon (re)activation");
	public static final Message SHOULD_SEND_USER_ACTIVATION_EMAIL_DESC = new Message("Applicable only when Reset Password Upon User Reactivation is false");
    public static final Message SHOW_AUX_ID_FOR_LOCATION = new Message("Show Aux Id for Location");
    public static final Message SHOW_BATCH_TRACKING = new Message("Show Batch Tracking");
	public static final Message SHOW_LOGICAL_DELETES = new Message("Show Logical Deletes");
	public static final Message SHOW_TOTALS = new Message("Show Totals");
	/**
	 * The limit 4000 is written into the text, not passed as a value.
	 */
	public static final Message SIZE_CANNOT_BE_MORE_THAN_4000 = new Message("Size cannot be more than 4000");
	public static final Message SKIP = new Message("Skip");
	public static final Message SKIPPED_REASON = new Message("Skipped Reason");
	public static final Message SMTP_CONNECTION_TIME_OUT = new Message("SMTP Connection Timeout (ms)");
	public static final Message SMTP_MAIL_AUTH_DESCRIPTION = new Message("Enable SMTP Authentication?");
	public static final Message SMTP_MAIL_PORT_DESCRIPTION = new Message("The SMTP port for which incoming mail connections will be accepted");
	public static final Message SMTP_MAIL_STARTTLS_DESCIPTION = new Message("Enable SMTP STARTTLS?");
	public static final Message SMTP_PRIMARY_MAIL_SERVER = new Message("SMTP Primary Mail Server");
	public static final Message SMTP_SECONDARY_MAIL_SERVER = new Message("SMTP Secondary Mail Server");
	public static final Message SMTP_SOCKET_IO_TIME_OUT = new Message("SMTP Socket IO Timeout (ms)");
	public static final Message SOCIAL_SECURITY_NUMBER = new Message("Social Security Number");
	/**
	 * These two descriptions give 60000ms as the default in their own text, so that figure is
	 * fixed wording, not read from any setting.
	 */
	public static final Message SOCKET_CONNECTION_TIMEOUT_VALUE = new Message("Socket connection timeout value in milliseconds. Default is 60000ms.");
	public static final Message SOCKET_IO_TIMEOUT_VALUE = new Message("Socket I/O timeout value in milliseconds. Default is 60000ms.");
	/**
	 * {0} expects the username; the text after it covers the reset-password case with the same
	 * slot.
	 */
	public static final Message SORRY_CAN_NOT_ACTIVATE_USER_SINCE_THE_USER_DOES_NOT_BELONG_TO_ANY_ROLES = new Message("Sorry, can not activate user {0} since the user does not belong to any roles.");
	public static final Message SORRY_CAN_NOT_RESET_USER_PASSWORD_SINCE_THE_USER_DOES_NOT_BELONG_TO_ANY_ROLES = new Message("Sorry, can not reset password for user {0} since the user does not belong to any roles.");
	/**
	 * {0} expects the kind of object being created and {1} the parent it was placed under.
	 */
	public static final Message SORRY_YOU_CAN_NOT_CREATE_A_OBJECT_UNDER_OBJECT = new Message("Sorry, you can not create a {0} under {1}");
	public static final Message SORTABLE = new Message("Sortable");
	public static final Message SQL_QUERIES = new Message("SQL Queries");
	/**
	 * {0} is the number of queries and {1} the rows affected, on a second line after \n; given 3
	 * and 12 it reads 3 SQL Querie(s) executed successfully. then 12 row(s) affected.
	 */
	public static final Message SQL_QUERIES_EXECUTED_SUCCESSFULLY = new Message("{0} SQL Querie(s) executed successfully.\n{1} row(s) affected.");
    public static final Message SQL_QUERY_DOWNLOAD_LIMIT = new Message("SQL Query Download Limit");
    public static final Message SQL_QUERY_DOWNLOAD_LIMIT_DESC = new Message("This is the maximum download limit for SQL Query results");
	/**
	 * {0} expects the number of reports migrated, and the second line names where to find them,
	 * with -> between menu levels.
	 */
	public static final Message SQL_QUERY_MIGRATED_SUCCESSFULLY = new Message("{0} Report(s) migrated successfully. \nPlease view report under Reporting -> Shared Reports -> Custom");
	/**
	 * The help text carries a fully qualified class name as plain characters, so that name stays
	 * the same even if the class itself is renamed.
	 */
	public static final Message SSO_ADAPTER_HELP_TEXT = new Message("Class name for SSO Adpater implementation, OOTB Class name is com.jalvolio.security.sso.SAMLSSOAdapter");
	public static final Message SSO_AUTHENTICATION_FAILED = new Message("SSO User authentication failed.");
	public static final Message SSO_ENABLED_APPLICATIONS = new Message("SSO Enabled Applications");
	public static final Message START_TIME = new Message("Start Time");
	public static final Message STARTS_WITH = new Message("starts with");
	public static final Message STOP_ACTIVE_WORKFLOWS = new Message("Stop Active Workflows");
    public static final Message STOP_PROCESSING = new Message("Stop Processing");
	public static final Message STOP_PROCESSING_AND_DELETE = new Message("Stop Processing and Delete");
	public static final Message STORE_CIRCUIT_FORMS = new Message("Store Circuit Forms");
	public static final Message SUB_ACCOUNT_NUMBER_SHOULD_BE_NULL_FOR_MASTER_ACCOUNT = new Message("Subaccount number should be null for Master account.");
	public static final Message SUB_MODULES = new Message("Sub Modules");
	public static final Message SUBSTRING = new Message("SUBSTRING()");
	/**
	 * The SUM_ run holds only equality and ordering tests, comparing the total of several values
	 * against one operand.
	 */
	public static final Message SUM_EQUAL_TO = new Message("sum is equal to");
	public static final Message SUM_GREATER_THAN = new Message("sum is greater than");
	public static final Message SUM_GREATER_THAN_OR_EQUAL_TO = new Message("sum is greater than or equal to");
	public static final Message SUM_LESS_THAN = new Message("sum is less than");
	public static final Message SUM_LESS_THAN_OR_EQUAL_TO = new Message("sum is less than or equal to");
	/**
	 * Labels a setting about 5.x allocations; the description on the next line uses the same
	 * wording.
	 */
	public static final Message SUPPORT_5X_ALLOCATIONS_DISPLAY_FOR_MASTER_INVOICES = new Message("Support 5.x allocations display for master invoices");
	public static final Message SUPPORT_5X_ALLOCATIONS_DISPLAY_FOR_MASTER_INVOICES_DESC = new Message("Supports the display of 5.x allocations for master invoices");
	public static final Message SUPPRESS_EMAIL_NOTIFICATIONS = new Message("Suppress email notifications");
	public static final Message SYMMETRIC_DS_ENABLED = new Message("Symmetric DS Enabled");
	public static final Message SYNCHRONIZE = new Message("Synchronize");
	public static final Message SYNCHRONIZE_ALL = new Message("Synchronize All");
	public static final Message SYNCHRONIZE_ALL_QUESTION = new Message("Synchronize All?");
	public static final Message SYNCHRONIZE_CELLCTOR_USERS = new Message("Synchronize Cellector Users");
	public static final Message SYNCHRONIZE_CELLCTOR_USERS_TO_JALVOLIO_USER_TABLE = new Message("Synchronize Cellector Users to Globex user table");
	public static final Message SYNCHRONIZE_DEVICE_IDS_TO_USAGE_HISTORY_TABLE = new Message("Synchronize device ids from userdevice to usage history table");
	public static final Message SYNCHRONIZE_TRIGGERS = new Message("Synchronization Triggers");
	public static final Message SYNCHRONIZE_USAGE_HISTORY_DEVICE_IDS = new Message("Synchronize Usage History Device Ids");
	public static final Message SYSTEM_ADMIN_ROLE_CANT_BE_REVOKED_FROM_ADMIN = new Message("System Administrator role cannot be revoked from Admin user");
	public static final Message SYSTEM_EVENTS = new Message("System Events");
	public static final Message SYSTEM_JOB_SCHEDULED = new Message("System job scheduled.");
	public static final Message SYSTEM_JOBS = new Message("System Jobs");
	public static final Message SYSTEM_STATUS = new Message("System Status");

	public static final Message TAB_DELIMITED = new Message("Tab Delimited");
	public static final Message TABLE_NAME_ALREADY_IN_USE = new Message("Table with the given name already exists.");
	public static final Message TABLE_NAME_DETAILS = new Message("Table Name Details");
	public static final Message TABLE_REGISTRIES = new Message("Table Registries");
	public static final Message TABLE_REGISTRY_ENTRIES = new Message("Table Registry Entries");
	public static final Message TABLES = new Message("Tables");
	public static final Message TAX_ENTITY = new Message("Tax Entity");
    public static final Message TAX_ENTITY_ID = new Message("Tax Entity Id");
    public static final Message TAX_ENTITY_ID_FOR_0 = new Message("Tax Entity Id for {0}.");
    public static final Message TEM = new Message("TEM");
	public static final Message TEMPLATES = new Message("Templates");
	/**
	 * {0} opens each of these deletion texts and expects the item's name;
	 * TENANT_CANNOT_BE_DELETED_AS_DEFINEDAS_PRIMARY uses {0} twice, so given Region it reads
	 * Region cannot be deleted because it is defined as Primary Region.
	 */
	public static final Message TENANT_CANNOT_BE_DELETED_AS_ACTIVE_USERS_EXIST = new Message("{0} cannot be deleted because it has associated active users.");
	public static final Message TENANT_CANNOT_BE_DELETED_AS_DEFINEDAS_DEFAULT_FOR_ADMIN_USER = new Message("{0} cannot be deleted because it is defined as Default for 'admin' user.");
	public static final Message TENANT_CANNOT_BE_DELETED_AS_DEFINEDAS_PRIMARY = new Message("{0} cannot be deleted because it is defined as Primary {0}.");
	public static final Message TENANT_CANNT_BE_DELETED_AS_DEFINEDAS_DEFAULT = new Message("{0} cannot be deleted because it is defined as default.");
	public static final Message TEXT_AREA = new Message("Text Area");
	public static final Message TEXT_FIELD = new Message("Text Field");
	public static final Message TEXT_FILE_DELIMITER = new Message("Text File Delimiter");
    /**
     * {0} expects the base row-level rule and sits on its own line between \n breaks, with the
     * invitation to add constraints on the line after.
     */
    public static final Message THE_BASE_ROW_LEVEL_SECURITY_IS_DEFINED_AS_0_YOU_CAN_FURTHER_RESTRICT_THE_ROW_LEVEL_SCURITY_BY_SPECIFYING_ADDITIONAL_CONSTRAINTS_BELOW = new Message("The base Row Level Security is defined as: \n {0}. \n You can further restrict the Row Level Security by specifying additional constraints below :");
    public static final Message THE_FILE_NAME_IS_NOT_A_VALID_FILE_PLEASE_UPLOAD_VALID_CSV_FILE = new Message("The file {0} is not a valid file. Please upload valid CSV file.");
    /**
     * The description says the path is relative to RMSHome, although it calls it the full path.
     */
    public static final Message THE_FULL_PATH_OF_G2_INTEGRATION_FILE_RELATIVE_TO_RMSHOME = new Message("The full path of G2 Integration file relative to RMSHome.");
    public static final Message THE_FULL_PATH_WHERE_CATALOG_HAS_TO_BE_DOWNLOADED = new Message("The full path on the file system (before file name) where catalog has to be downloaded.");
	public static final Message THE_LOCATION_OF_THE_PK_UNZIP_EXECUTABLE = new Message("The location of the PK Unzip executable.");
	public static final Message THE_MAILSERVER_THAT_EMAIL_NOTIFICATIONS_SHOULD_BE_SENT_TO = new Message("The mail server that email notifications should be sent to.");
	public static final Message THE_PATH_FROM_WHERE_CATALOG_HAS_TO_BE_UPLOADED = new Message("The path from where catalog has to be uploaded.");
    /**
     * {0} sits inside square brackets that are themselves inside escaped double quotes, and the
     * second line after \n asks for another attribute.
     */
    public static final Message THE_SELECTED_ATTRIBUTE_IS_ALREADY_MAPPED_TO_OBJECT = new Message("The selected attribute is already mapped to another column named \"[{0}]\". \n Please select different attribute.");
    /**
     * {0} expects the workflow's error text, placed on a new line inside square brackets.
     */
    public static final Message THE_WORKFLOW_HAS_AN_ERROR = new Message("The workflow has error(s) and activation is not possible until the error(s) are resolved. Error message is \n [{0}]");
	public static final Message THERE_IS_NO_USER_IN_THE_SYSTEM_THAT_MATCHES_THE_INFORMATION_PROVIDED = new Message("There is no user in the system that matches the information provided.");
	public static final Message THESE_CONFIGURATION_ARE_FOR_LEGACY_PURPOSE = new Message("These configuration(s) are for legacy purpose, please use form name directly on Invoice.");
	/**
	 * These two texts cover the two kinds of reference that block deactivating a currency: a user
	 * preference here, and an attribute or form default value on the next line.
	 */
	public static final Message THIS_CURRENCY_CAN_NOT_BE_DEACTIVATED_BECAUSE_REF_BY_ATLEAST_ONE_USER_PREFERENCE = new Message("This currency cannot be deactivated because it is referenced as a preference for at least one user");
	public static final Message THIS_CURRENCY_CAN_NOT_BE_DEACTIVATED_BECAUSE_REF_BY_ATTRIBUTE_OR_FORM_CONFIGURATION = new Message("This currency cannot be deactivated because it is referenced by at least one Attribute or Form configuration as a default value");
	public static final Message THIS_JOB_WILL_DELETE_LINE_ITEMS_WITH_NO_INVOICE = new Message("This job will delete all the line items with no invoice");
	/**
	 * {0} sits inside the parentheses and expects this node's identifier.
	 */
	public static final Message THIS_NODE = new Message("This Node ({0})");
	/**
	 * {0} expects the kind of object, giving for example This Invoice cannot be edited.
	 */
	public static final Message THIS_OBJECT_CANNOT_BE_EDITED = new Message("This {0} cannot be edited.");
    /**
     * The first description takes the entity through {0}, while the second carries a fixed entity
     * name in its text.
     */
    public static final Message THIS_PROPERTY_DEFINE_THE_TAX_ENTITY_ID_FOR_0 = new Message("This Property defines the tax entity id for {0}.");
    public static final Message THIS_PROPERTY_DEFINE_THE_TAX_ENTITY_ID_FOR_BAYER = new Message("This Property defines the tax entity id for Acme.");
	public static final Message THIS_TEXT_FILE_DELIMITER_FIELD_IS_REQUIRED_FOR_TEXT_FILE = new Message("This Text File Delimiter field is required for text file");
	public static final Message THREAD = new Message("Thread");
	public static final Message TIME = new Message("Time");
	public static final Message TIME_ZONE = new Message("Time Zone");
	public static final Message TOP_LEVEL_ATTRIBUTES = new Message("Top Level Attributes");
    /**
     * {0} expects the number of records and sits inside the parentheses at the end.
     */
    public static final Message TRACKING_MIGRATED_SUCCESSFULLY = new Message("Tracking successfully migrated to 6x style({0} records migrated)");
    public static final Message TRACKING_MIGRATION_UTILITY = new Message("Tracking Migration Utility");
	public static final Message TREE = new Message("Tree");
	public static final Message TREE_VIEW = new Message("Tree View");
	public static final Message TRIGGERS_SYNCHRONIZED_SUCCESSFULLY = new Message("Triggers synchronized successfully");
	public static final Message TRY_OUT_APPLET_TO_UPLOAD_MULTIPLE_FILES_AT_ONCE = new Message("Try our applet to upload multiple files at once");

    public static final Message UNABLE_TO_AUTHENTICATE_CERTIFICATE_NOT_VALID = new Message("Unable to authenticate, certificate is not valid.");
    public static final Message UNABLE_TO_AUTHENTICATE_INVALID_PARAMETERS = new Message("Unable to authenticate, invalid parameters.");
	/**
	 * Each of these authentication texts names one cause of failure and takes no arguments.
	 */
	public static final Message UNABLE_TO_AUTHENTICATE_INVALID_SIGNATURE_OR_ALTERED_CONTENTS = new Message("Unable to authenticate, invalid signature or altered contents.");
	public static final Message UNABLE_TO_AUTHENTICATE_ISSUER_NOT_VALID = new Message("Unable to authenticate, issuer is not valid.");
	public static final Message UNABLE_TO_AUTHENTICATE_KEYSTORE_NOT_CONFIGURED = new Message("Unable to authenticate, keystore is not configured.");
	public static final Message UNABLE_TO_AUTHENTICATE_PUBLIC_KEY_NOT_VALID = new Message("Unable to authenticate, public key is not valid.");
	public static final Message UNIQUE = new Message("Unique");
	public static final Message UNSUPPORTED_FILE_EXTENSION = new Message("One or more files attached have an unsupported file extension. Please attach valid file.");
	public static final Message UNUSED_ACCOUNTS = new Message("Unused Accounts");
	public static final Message UPDATE_BY_SUBMIT_TO_WORKFLOW_JOB = new Message("Update by Submit to workflow job");
	public static final Message UPDATE_ERRORS = new Message("Update Errors");
	public static final Message UPDATE_EXISTING_USERS = new Message("Update existing users");
	public static final Message UPDATE_IMAGES_ON_ALL_INVOICE_LOADS_JOBS = new Message("Update Images on all Invoice Loads Job");
	public static final Message UPDATE_IMAGES_ON_ALL_INVOICE_LOADS_JOBS_DESC = new Message("Updates the Images on Invoices of all Invoice Loads");
	public static final Message UPDATE_INVOICE_ATTACHMENTS_JOB = new Message("Update Invoice Attachments Job");
    public static final Message UPDATE_INVOICE_ATTACHMENTS_JOB_DESC = new Message("Updates Attachments on Invoices");
	public static final Message UPDATE_SUB_LINE_ITEM_RATE = new Message("Update SubLineItem Rate");
	public static final Message UPDATE_SUB_LINE_ITEM_RATE_DESC = new Message("One time post upgrade job to update SubLineItem Rate with SubLineItem CostPerUnit");
	public static final Message UPDATE_UPON_LOGIN = new Message("Update Upon Login");
	public static final Message UPDATED = new Message("Updated");
	public static final Message UPDATED_BY_BULK_UPDATE_UTILITY = new Message("Update by Bulk Update Utility");
	public static final Message UPDATED_SINCE = new Message("Updated Since");
	public static final Message UPLOAD_CATALOG_FILE_PATH = new Message("Upload Catalog File Path");
	public static final Message UPLOAD_CATALOG_JOB = new Message("Upload Catalog Job");
	/**
	 * The article an is fixed in the text before {0}, so it reads naturally only for type names
	 * that start with a vowel sound.
	 */
	public static final Message UPLOADED_DATA_FILE_SHOULD_BE_AN_0_FILE = new Message("Uploaded data file should be an {0} file");
	public static final Message UPLOADS_IN_PROGRESS = new Message("Uploads in Progress");
	public static final Message UPPER_CASE = new Message("Upper Case");
	public static final Message USE_SHARED_FILE_REPOSITORY_HOME_DIRECTORY = new Message("Use Shared File Repository Home directory");
	/**
	 * The description explains both settings: true means the App Server and Job Server share one
	 * filesystem, and false means the App Server hands file work to the Job Server.
	 */
	public static final Message USE_SHARED_FILE_REPOSITORY_HOME_DIRECTORY_DESCRIPTION = new Message("Set to true if both the App Server and the Job Server will read and write to the same physical filesystem; set to false to have the App Server delegate file operations to the Job Server.");
	public static final Message USER_CONTACT_ID = new Message("User Contact Id");
	public static final Message USER_DETAIL_MESSAGE = new Message("User Detail Message");
	public static final Message USER_HAS_BEEN_ACTIVATED = new Message("User has been activated.");
	public static final Message USER_HAS_BEEN_ACTIVATED_PASSWORD_RESET_AND_SENT_VIA_EMAIL = new Message("User has been activated and password has been reset and sent via email");
	/**
	 * {0} expects the username of the user just activated.
	 */
	public static final Message USER_HAS_BEEN_ACTIVATED_PASSWORD_SENT_VIA_EMAIL = new Message("User {0} has been activated and password has been sent via email.");
	public static final Message USER_HAS_CHANGED_THE_PASSWORD = new Message("User has changed the password.");
	public static final Message USER_IDENTIFIER_ATTRIBUTE = new Message("User Identifier Attribute");
	public static final Message USER_IDENTIFIER_VALUE = new Message("User Identifier Value");
	/**
	 * {0} is the username and {1} the number of failed attempts, so given admin and 5 it reads
	 * User admin locked out after 5 failed login attempts.
	 */
	public static final Message USER_LOCKED_OUT = new Message("User {0} locked out after {1} failed login attempts.");
	public static final Message USER_SECURITY = new Message("User Security");
	/**
	 * The whole text is {0} and {1} joined by a spaced hyphen, so it carries no words of its own.
	 */
	public static final Message USER_SESSION_DISPLAY_VALUE = new Message("{0} - {1}");
	public static final Message USER_SESSION_PURGE_SYSTEM_JOB = new Message("User Session Purge System Job");
	public static final Message USER_SESSIONS = new Message("User Sessions");
	public static final Message USERNAME_EMAIL_BODY = new Message("Username Email Body");
	public static final Message USERNAME_OR_SECURITY_ANSWER_INCORRECT = new Message("Either the username or the security answer that you entered is incorrect.");
	public static final Message USERS_HAVE_BEEN_ACTIVATED_PASSWORD_RESET_AND_SENT_VIA_EMAIL = new Message("User(s) have been activated and password(s) have been reset and sent via email");
	public static final Message USERS_HAVE_BEEN_ACTIVATED_PASSWORD_SENT_VIA_EMAIL = new Message("User(s) have been activated and password(s) have been sent via email");
	public static final Message UTC = new Message("UTC");

	public static final Message VALIDATE_AGAINST_SYSTEM_TIME = new Message("Validate Against System Time");
	public static final Message VALIDATE_FOR_CONSUMED_ASSERTION = new Message("Validate For Consumed Assertion");
	public static final Message VALIDATE_FOR_RECIPIENT_ATTRIBUTE_MATCH = new Message("Validate For Recipient Attribute Match");
	public static final Message VALIDATION_TYPE = new Message("Validation Type");
	/**
	 * Target Value and, on the next line, Source Value use the same target and source wording as
	 * the group comparison texts above.
	 */
	public static final Message VALUE_HERE = new Message("Target Value");
	public static final Message VALUE_IN_FILE = new Message("Source Value");
	public static final Message VENDOR_ALIAS_INFO = new Message("Alias Info");
	public static final Message VERSION = new Message("Version");
	public static final Message VIEW_CURRENT_QUERY = new Message("View Current Query");

	public static final Message WEB_SERVICE_CATALOG = new Message("Web Service Catalog");
	/**
	 * The text ends with a \n newline inside the quotes, so anything shown after it starts on a
	 * new line.
	 */
	public static final Message WEB_SERVICE_GENERATION_COMPLETE = new Message("Web service generation complete.\n");
	public static final Message WEB_SERVICE_URL_IS_NOT_SPECIFIED = new Message("Web Service URL is not specified!");
    public static final Message WHAT_CHARGE_CATEGORIES_SHOULD_BE_INCLUDED = new Message("What Charge Categories should be included?");
    public static final Message WHAT_RATE_PLANS_SHOULD_BE_INCLUDED = new Message("What Rate Plans should be included?");
    public static final Message WORKFLOW_LOG = new Message("Workflow Log");
	public static final Message WORKFLOW_LOWERCASE = new Message("workflow");
	public static final Message WOULD_YOU_LIKE_TO_CHANGE_THE_NAME_OF_THIS_TABLE = new Message("Would you like to change the name of this table?");

	public static final Message XML_DOWNLOAD_BATCH_PROCESSOR = new Message("XML Export");

	public static final Message YOU_ARE_LOGGED_OUT_OF_THE_SSO_SESSION = new Message("You are logged out of the SSO session.");
	/**
	 * showLogin appears in the text as one camel-case token.
	 */
	public static final Message YOU_ARE_NOT_AUTHORIZED_TO_ACCESS_SHOW_LOGIN = new Message("You are not authorized to authenticate using showLogin when SSO is turned on.");
	public static final Message YOU_ARE_NOT_AUTHORIZED_TO_CREATE_A_BUSINESS_PROCESS = new Message("You are not authorized to create a business process");
	/**
	 * These two texts cover the two standalone set-ups: this one refuses Store inside a standalone
	 * TEM application and points to the separate instance, and the next refuses TEM inside a
	 * standalone Store application.
	 */
	public static final Message YOU_CANNOT_ACCESS_STORE = new Message("You cannot access Store since this is a standalone TEM application. Please use the standalone Store application that is running on its own instance.");
	public static final Message YOU_CANNOT_ACCESS_TEM = new Message("You cannot access TEM since this is a standalone Store application.");
	/**
	 * {0} and {1} each appear twice; with B as the would-be manager and A as the user it reads You
	 * cannot assign B as manager of A, since B reports to A.
	 */
	public static final Message YOU_CANNOT_ASSIGN_MANAGER_AS_MANAGER_OF_USER_SINCE_MANAGER_REPORTS_TO_USER = new Message("You cannot assign {0} as manager of {1}, since {0} reports to {1}");
	/**
	 * {0} expects the member and {1} the group it cannot be removed from.
	 */
	public static final Message YOU_CANNOT_REMOVE_THE_0_FROM_1_SINCE_THIS_IS_DYNAMIC_MEMBERSHIP = new Message("You cannot remove {0} from {1} since this is a dynamic membership.");
	public static final Message YOU_MUST_PROVIDE_A_FILE_DELIMITER_FOR_TEXT_FILE = new Message("You must provide a file delimiter for text file");
	public static final Message YOU_MUST_SELECT_AT_LEAST_ONE_GROUP_OR_ROLE = new Message("You must select at least one group or role.");
	/**
	 * After a blank line from \n\n, the three lines take {0} as the URL, {1} as the username and
	 * {2} as the password, in that order.
	 */
	public static final Message YOUR_PASSWORD_HAS_BEEN_RESET_AS_FOLLOWS = new Message("Your password has been reset as follows: \n\n URL: {0}\n Username: {1}\n Password: {2}");
	public static final Message YOUR_PASSWORD_HAS_BEEN_RESET_IF_NO_EMAIL_CALL = new Message("Your password has been reset and sent to the existing email in your profile. If you do not receive an email then contact your System Administrator.");
	public static final Message YOUR_PASSWORD_HAS_BEEN_RESET_IF_NO_EMAIL_CHECK_OR_CALL = new Message("Your password has been reset and sent to the existing email in your profile. If you do not receive an email then check the username that you entered or contact your System Administrator.");
	/**
	 * The order differs from YOUR_PASSWORD_HAS_BEEN_RESET_AS_FOLLOWS: here {0} is the user, {1}
	 * the URL and {2} the password, and the username is not printed on its own line.
	 */
	public static final Message YOUR_PASSWORD_HAS_BEEN_RESET_MAIL_PASSWORD = new Message("Password for User {0} has been reset as follows: \n\n URL: {1}\n Password: {2}");
	/**
	 * {0} is the user, {1} the URL and {2} the username; no password slot exists, and the text
	 * says the password follows in a separate notification.
	 */
	public static final Message YOUR_PASSWORD_HAS_BEEN_RESET_MAIL_USERNAME = new Message("Password for User {0} has been reset.\n You will receive a notification for password shortly.\n\n URL: {1}\n Username: {2}");
    /**
     * The placeholder order matches YOUR_PASSWORD_HAS_BEEN_RESET_AS_FOLLOWS: {0} URL, {1}
     * username, {2} password, each on its own line after a blank line.
     */
    public static final Message YOUR_USER_ACCT_IS_NOW_READY_TO_USE = new Message("Your user account is now ready to use: \n\n URL: {0}\n Username: {1}\n Password: {2}");
	/**
	 * The text takes no arguments, so the address the username was sent to is not repeated back to
	 * the user.
	 */
	public static final Message YOUR_USER_NAME_HAS_BEEN_SENT_IF_NO_EMAIL_CHECK_OR_CALL = new Message("Your username has been sent to the provided email address. If you do not receive an email then check the email address that you entered or contact your System Administrator.");

}
