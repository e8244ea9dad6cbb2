package com.jalvolio.ui.file;

/**
 * How many files may be selected at once in a file browser.
 */
public enum FileSelectionMode
{
	ONE_FILE, MULTIPLE_FILES
}
