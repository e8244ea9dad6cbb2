/*
 * Each constant pairs a translatable label with a file extension, written without a dot, and the
 * MIME content type for that kind of file.
 */
package com.jalvolio.file;

import com.jalvolio.i18n.Message;

/**
 * The kinds of file a table downloads to.
 */
public enum FileType
{
	CSV(new Message("Comma separated values (CSV)"), "csv", "text/csv"),
	TEXT(new Message("Tab delimited text"), "txt", "text/plain"),
	PDF(new Message("PDF"), "pdf", "application/pdf");

	private final Message _label;
	private final String _extension;
	private final String _contentType;

	FileType(Message label, String extension, String contentType)
	{
		_label = label;
		_extension = extension;
		_contentType = contentType;
	}

	/**
	 * The label is a Message, so its text is rendered in the current user's language each time it
	 * is read.
	 */
	public Message getLabel()
	{
		return _label;
	}

	public String getExtension()
	{
		return _extension;
	}

	public String getContentType()
	{
		return _contentType;
	}
}
