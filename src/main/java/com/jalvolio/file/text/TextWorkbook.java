package com.jalvolio.file.text;

import com.jalvolio.exception.RMRuntimeException;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

/**
 * A workbook written as plain text in one encoding: one line per row, sheet after sheet.
 */
public class TextWorkbook
{
	private final String _encoding;
	private final TreeMap<Integer, List<String>> _sheets = new TreeMap<Integer, List<String>>();

	/**
	 * @param encoding the character set of the content, e.g. "UTF-8"
	 */
	public TextWorkbook(String encoding)
	{
		_encoding = encoding;
	}

	/**
	 * Adds a line to the sheet: the columns joined by the separator.
	 *
	 * @param separator the text between columns; null for a tab
	 */
	public void addRow(int sheet, String[] columns, String separator)
	{
		_sheets.computeIfAbsent(sheet, s -> new ArrayList<String>()).add(String.join(separator == null ? "\t" : separator, columns));
	}

	/**
	 * @return the lines of every sheet, in sheet order, each ended by a new line, in the encoding
	 */
	public byte[] getContent()
	{
		StringBuilder sb = new StringBuilder();
		for ( List<String> lines : _sheets.values() )
			for ( String line : lines )
				sb.append(line).append('\n');
		try
		{
			return sb.toString().getBytes(_encoding);
		}
		catch (UnsupportedEncodingException e)
		{
			throw new RMRuntimeException(e);
		}
	}
}
