package com.jalvolio.metadata.format;

import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessageCommon;

/**
 * A US ZIP+4 code, "12345-6789"; nine digits without the dash are taken too.
 */
class PostalCodePlusFourFormat extends PatternFormat
{
	PostalCodePlusFourFormat()
	{
		super(110, "Postal code + 4", "\\d{5}-?\\d{4}");
	}

	protected Message getError(String text)
	{
		return MessageCommon.PLEASE_ENTER_A_VALID_POSTAL_CODE;
	}

	protected String normalize(String text)
	{
		String digits = digits(text);
		return digits.substring(0, 5) + "-" + digits.substring(5);
	}
}
