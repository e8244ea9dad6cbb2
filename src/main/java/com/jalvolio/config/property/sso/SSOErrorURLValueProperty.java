package com.jalvolio.config.property.sso;

import com.jalvolio.config.PropertyDefinition;
import com.jalvolio.i18n.Message;
import com.jalvolio.metadata.ControlType;

public class SSOErrorURLValueProperty extends PropertyDefinition {

	/**
	 * Constructor for the property containing the URL to go to for an
	 * SSO authentication error.
	 */
	public SSOErrorURLValueProperty() {

		// The default is an empty string rather than null. Nothing here checks that a saved value
		// is a well-formed URL.
		super("LOTS.sso.ERROR_URL_VALUE", "", true);

		setCategory(Message.SINGLE_SIGN_ON);
		setControlType(ControlType.TEXT_FIELD);
		setGroup(Message.ADAPTER);
		setLabel(Message.SSO_ERROR_URL);
	}
}
