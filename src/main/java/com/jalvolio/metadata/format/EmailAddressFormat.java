package com.jalvolio.metadata.format;

/**
 * An e-mail address: a name, "@" and a domain with at least one dot.
 */
class EmailAddressFormat extends PatternFormat
{
	EmailAddressFormat()
	{
		super(140, "Email Address", "[^@\\s]+@[^@\\s.]+(\\.[^@\\s.]+)+");
	}
}
