package com.jalvolio.app.security.antivirus;

import com.emptoris.framework.security.antivirus.AntiVirusFacade;
import com.emptoris.framework.security.antivirus.providers.clam.ClamScanEngine;
import com.jalvolio.config.ApplicationProperties;

/**
 *
 * This class serves as the central location for retrieving a properly configured antivirus scanner instance. The scanner
 * is a ClamAV engine configured from the ATTACHMENTS_ANTI_VIRUS_SERVER_* application properties. Furthermore, this class
 * is lazy loaded; that is, the scanner is not instantiated unless it is requested.
 *
 * @see AntiVirusFacade
 */
public class AntiVirusHelper
{
	//==================================================================
	// Static Variables
	//==================================================================
	
	private static final AntiVirusHelper s_instance = new AntiVirusHelper();
	
	//==================================================================
	// Instance Variables
	//==================================================================
	
	private AntiVirusFacade _scanner;
	
	//==================================================================
	// Constructors
	//==================================================================
	
	private AntiVirusHelper()
	{
		
	}
	
	//==================================================================
	// Static Methods
	//==================================================================
	
	public static AntiVirusHelper getInstance()
	{
		// Created eagerly when the class loads, but it builds no scanner until getScanner is first
		// called.
		return s_instance;
	}
	
	//==================================================================
	// Instance Methods
	//==================================================================
	
	//------------------------------------------------------------------
	// Public Methods
	//------------------------------------------------------------------
	
	/**
	 * Returns an instance of the antivirus scanner, if one is required. If no antivirus scanner is required,
	 * this method may return null.
	 *
	 * @return returns null if no antivirus scanner could be instantiated; returns a scanner implementation if possible.
	 */
	public synchronized AntiVirusFacade getScanner()
	{
		// A scanner is built only when a server name is configured. While the name is null, every
		// call returns null and checks the property again. Once built, the same facade is returned
		// until reset.
		if (_scanner == null && 
			ApplicationProperties.ATTACHMENTS_ANTI_VIRUS_SERVER_NAME != null)
		{
			ClamScanEngine provider = new ClamScanEngine();
			provider.setHost(ApplicationProperties.ATTACHMENTS_ANTI_VIRUS_SERVER_NAME);
			provider.setPort(ApplicationProperties.ATTACHMENTS_ANTI_VIRUS_SERVER_PORT);
			provider.setTimeout(ApplicationProperties.ATTACHMENTS_ANTI_VIRUS_SERVER_TIMEOUT);
			
			// Building and assigning happen inside this synchronized method, so other callers
			// never see the facade before its provider is set.
			_scanner = new AntiVirusFacade();
			_scanner.setProvider(provider);
		}
		
		return _scanner;
	}
	
	/**
	 * Wipe the current anti-virus implementation. This flushes out the current scanner and will cause this class
	 * to reload the scanner.
	 */
	public synchronized void reset()
	{
		// The next getScanner call rebuilds from the current property values, so changed host,
		// port or timeout take effect.
		_scanner = null;
	}
	
	/**
	 * True if anti-virus scanning is enabled, false otherwise.
	 *
	 * @return returns whether anti-virus is enabled based on the configured anti-virus server name
	 */
	public boolean isAntiVirusEnabled()
	{
		// Has the side effect of building and caching the scanner if it does not exist yet.
		return getScanner() != null;
	}
}
