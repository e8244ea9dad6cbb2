package com.jalvolio.metadata.format;

import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessageCommon;

/**
 * A US ZIP code of five digits, optionally followed by "-" and four more.
 */
class PostalCodeFormat extends PatternFormat
{
	PostalCodeFormat()
	{
		super(100, "Postal code", "\\d{5}(-\\d{4})?");
	}

	protected Message getError(String text)
	{
		return MessageCommon.PLEASE_ENTER_A_VALID_POSTAL_CODE;
	}
}
