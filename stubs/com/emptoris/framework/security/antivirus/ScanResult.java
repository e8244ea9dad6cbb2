/*
 * Stand-in for the outside antivirus framework (com.emptoris.framework.security.antivirus), which no
 * registry serves. Written from its callers in the Jalvolio code: only the members they use.
 */
package com.emptoris.framework.security.antivirus;

import java.util.ArrayList;
import java.util.List;

/**
 * The outcome of one scan, read from the replies of a clamd server: "stream: OK" is clean,
 * "stream: &lt;name&gt; FOUND" names a finding, and any other reply (such as one ending in "ERROR") is a failed scan.
 */
public class ScanResult
{
	private static final String FOUND = " FOUND";

	private final List<String> _virusNames = new ArrayList<String>();
	private boolean _error;

	/**
	 * @param replies the replies of the server to one scan, one per finding
	 */
	public ScanResult(List<String> replies)
	{
		for (String reply : replies)
		{
			String text = reply.trim();
			if (text.endsWith(FOUND))
			{
				String name = text.substring(0, text.length() - FOUND.length());
				_virusNames.add(name.substring(name.indexOf(':') + 1).trim());
			}
			else if (!text.endsWith(": OK"))
				_error = true;
		}
		if (replies.isEmpty())
			_error = true;
	}

	/**
	 * @return true when the scanner found at least one virus
	 */
	public boolean isInfected()
	{
		return !_virusNames.isEmpty();
	}

	/**
	 * @return true when the scanner could not scan the content
	 */
	public boolean isError()
	{
		return _error;
	}

	/**
	 * @return the names of the viruses found, joined with ", "; empty when none was found
	 */
	public String getSimpleVirusNameString()
	{
		return String.join(", ", _virusNames);
	}
}
