package com.jalvolio.metadata.format;

/**
 * An IPv4 address: four numbers from 0 to 255 joined by dots.
 */
class IPAddressFormat extends PatternFormat
{
	private static final String OCTET = "(25[0-5]|2[0-4]\\d|1\\d\\d|[1-9]?\\d)";

	IPAddressFormat()
	{
		super(150, "IP Address", OCTET + "(\\." + OCTET + "){3}");
	}
}
