/*
 * Collects the labels, help texts, status words and error messages for scheduled jobs as public
 * static final Message constants in a holder class that cannot be instantiated. They cover a file
 * copy job that moves files between sites with a transfer mode and optional PGP encryption or
 * decryption through a GPG executable, a business process job that runs a chosen process on a
 * schedule, and a memory utilization monitor. Every constant is created once when the class is
 * initialized and is never reassigned. A few texts carry {0} or {1} placeholder markers for names,
 * ids or results.
 */
package com.jalvolio.i18n;

public class MessageJob {

	/**
	 * These three labels are the transfer mode choices for the file copy job.
	 */
	public static final Message ASCII = new Message ("ASCII");
	public static final Message BINARY = new Message ("Binary");
	public static final Message AUTO = new Message ("Auto");
	public static final Message GPG_EXECUTABLE_PATH = new Message ("GPG Executable Path");
	public static final Message IS_PGP_ENCRYPTION_DECRYPTION_REQUIRED = new Message ("Is PGP Encryption/Decryption required?");
	public static final Message PGP_PASSWORD = new Message ("PGP password");
	/**
	 * {0} is the name of the absent parameter.
	 */
	public static final Message MISSING_PARAMETER = new Message ("Missing parameter: {0}");
	public static final Message NUM_FILES_COPIED = new Message ("Number of files copied");
	public static final Message MISSING_APPLICATION_ACCOUNT = new Message ("Missing application account parameter!");
	/**
	 * The escaped quotes put the site name from {0} inside quotation marks, and {1} is the
	 * application account id.
	 */
	public static final Message COULDNT_LOCATE_SITE_WITHIN_APPLICATION_ACCOUNT = new Message ("Could not locate site \"{0}\" within application account id {1}!");
	public static final Message FILE_FOR_DECRYPTION_IS_EMPTY_AND_IS_DELETED = new Message ("File for decryption is empty and has been deleted");
	public static final Message BATCH_UPLOAD_JOB_COMPLETED_SUCCESSFULLY_ON_BATCH_UPLOAD = new Message ("Batch upload job completed successfully on batch upload: {0}");
	public static final Message JOB_DID_NOT_RETURN_ANY_RESULTS = new Message ("Job did not return any results.");
	/**
	 * {0} is the command's result, so a result of 2 gives "GPG Command failed with result 2".
	 */
	public static final Message GPG_COMMAND_FAILED_WITH_RESULT = new Message ("GPG Command failed with result {0}");
	/**
	 * {0} and {1} are joined by a literal dot into a file name, so report and txt give "Decrypted
	 * file: report.txt is empty and has been deleted".
	 */
	public static final Message DECRYTED_FILE_DELETED = new Message ("Decrypted file: {0}.{1} is empty and has been deleted");
	public static final Message UNRECOGNIZED_RUNTIME_PARAMETER_FOUND_IN_DIRECTORY = new Message ("Unrecognized runtime parameter found in directory: {0}");
	public static final Message BUSINESS_PROCESS_JOB_NAME = new Message ("Business Process Job");
	public static final Message MEMORY_UTILIZATION_MONITOR = new Message ("Memory Utilization Monitor");
	public static final Message BUSINESS_PROCESS_JOB_DESCRIPTION = new Message ("Executes the specified business process according to the schedule of your choosing.");
	public static final Message FILE_COPY_JOB_NAME = new Message ("File Copy Job");
	public static final Message BUSINESS_PROCESS = new Message ("Business Process");
	public static final Message BUSINESS_PROCESS_DESCRIPTION = new Message ("The business process to execute.");
	public static final Message TO_SITE_DESCRIPTION = new Message ("The site to which the files should be copied.");
	/**
	 * This text matches the one on the next line, but each new expression builds its own object,
	 * so the two constants are never the same instance.
	 */
	public static final Message FILE_COPY_JOB_DESCRIPTION = new Message ("Copies files from one site to another.");
	public static final Message COPY_FILE_FROM_ONE_SITE_TO_ANOTHER = new Message ("Copies files from one site to another.");
	public static final Message FROM_FILES = new Message ("From Files");
	public static final Message FROM_SITE = new Message ("From Site");
	public static final Message TO_SITE = new Message ("To Site");
	public static final Message TO_DIR = new Message ("To Directory");
	public static final Message TRANSFER_MODE = new Message ("Transfer Mode");
	public static final Message DELETE_FROM_FILES_AFTER_COPYING = new Message ("Delete \"transferred files\" after transferring?");
	public static final Message FROM_DIR = new Message ("From Directory");
	public static final Message FROM_SITE_DESCRIPTION = new Message ("The site from which the files should be copied.");
	public static final Message DECRYPT_ENCRYPT = new Message ("Decrypt/Encrypt");
	public static final Message ADD_EXTENSION = new Message ("Add Extension");
	public static final Message ADD_EXTENSION_TO_FILE_AFTER_DECRYPTION = new Message ("Add extension to file after decrypting.");
	/**
	 * Status words for a finished run, in lower case like "failed" further down, suited to the
	 * middle of a sentence.
	 */
	public static final Message ABORTED = new Message ("aborted");
	public static final Message COMPLETED_SUCCESSFULLY = new Message ("completed successfully");
	public static final Message NAME_OF_FILE_AFTER_COPYING = new Message ("Name of file after copying.");
	public static final Message TRANSFER_MODE_DESCRIPTION = new Message ("The transfer mode to use (used for ftp transfers).");
	/**
	 * This text matches TRANSFER_MODE_DESCRIPTION, and like every other constant here it is a
	 * separate object.
	 */
	public static final Message THE_TRANSFER_MODE_USED_FOR_FTP = new Message ("The transfer mode to use (used for ftp transfers).");
	public static final Message TO_FILES = new Message ("To Files");
	public static final Message GPG_ENCRYPTION_DECRYPTION = new Message ("GPG Encryption/Decryption");
	public static final Message PGP_ENCRYPT = new Message ("PGP Encrypt");
	public static final Message PATH_TO_GPG_EXECUTABLE_FOR_PGP_ENCRYPTION_DECRYPTION = new Message ("Path to the GPG Executable for PGP Encryption/Decryption");
	public static final Message PGP_DECRYPT_ENCRYPT_OPTIONS = new Message ("PGP Decrypt/Encrypt Additional Options");
	public static final Message PGP_DECRYPT = new Message ("PGP Decrypt");
	public static final Message PGPPASSPHRASE = new Message ("PGP Passphrase");
	public static final Message DELETE_FROM_FILES = new Message ("Delete After Copying");
	public static final Message FAILED = new Message ("failed");
	public static final Message MEMORY_UTILIZATION_MONITOR_DESCRIPTION = new Message ("Monitors memory utilization and sends notification if memory is utilized greater than the specified threshold.");
	public static final Message THE_SITE_FROM_WHICH_FILE_SHOULD_BE_COPIED = new Message ("The site from which the files should be copied.");
	/**
	 * The two file-list descriptions differ only in the capital W of Wildcards.
	 */
	public static final Message THE_COMMA_DEMITED_LIST_OF_FILES_TO_BE_COPIED = new Message ("The comma-delimited list of files that should be copied (Wildcards may be used).");
	public static final Message FROM_FILES_DESCRIPTION = new Message ("The comma-delimited list of files that should be copied (wildcards may be used).");
	/**
	 * Explains how the source directory is resolved: it can be relative to "File Repository Home"
	 * or a directory on the site, and the root directory is taken when none is given.
	 */
	public static final Message DIRECTORY_FROM_WHICH_FILE_SHOULD_BE_COPIED = new Message ("The \"From Directory\" can be a directory relative to \"File Repository Home\" or the directory in the destination Site where the files are copied to, if not provided it will take the Root directory");
	public static final Message THE_SITE_TO_WHICH_FILE_SHOULD_BE_COPIED = new Message ("The site to which the files should be copied.");
	public static final Message DIRECTORY_TO_WHICH_FILE_SHOULD_BE_COPIED = new Message ("The \"To Directory\" can be a directory relative to \"File Repository Home\" or the directory in the destination Site where the files are copied to.");
	public static final Message DO_YOU_WANT_PGP_ENCRYPT_DECRYPT = new Message ("Do you want PGP Encrypt/Decrypt?");

	/**
	 * Private, so the holder cannot be instantiated; callers use only the static fields.
	 */
	private MessageJob() {
		// Hide constructor.
	}
}
