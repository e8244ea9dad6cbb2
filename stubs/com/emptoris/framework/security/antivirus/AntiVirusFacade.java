/*
 * Stand-in for the outside antivirus framework (com.emptoris.framework.security.antivirus), which no
 * registry serves. Written from its callers in the Jalvolio code: only the members they use.
 */
package com.emptoris.framework.security.antivirus;

import com.emptoris.framework.security.antivirus.providers.clam.ClamScanEngine;

import java.io.InputStream;

/**
 * The one entry point for scanning: passes each stream to the scan engine it was given.
 */
public class AntiVirusFacade
{
	private ClamScanEngine _provider;

	/**
	 * @param provider the engine that scans
	 */
	public void setProvider(ClamScanEngine provider)
	{
		_provider = provider;
	}

	/**
	 * Scans the stream to its end.
	 *
	 * @param in the content to scan
	 * @return what the engine found
	 * @throws AntiVirusException when no engine is set or the engine cannot scan
	 */
	public ScanResult scan(InputStream in) throws AntiVirusException
	{
		if (_provider == null)
			throw new AntiVirusException("No antivirus scan engine is set");
		return _provider.scan(in);
	}
}
