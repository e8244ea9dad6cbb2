/*
 * Declares a boolean key, false by default and shown as a checkbox, which its description ties to
 * selecting SAML 1.0.
 */
package com.jalvolio.config.property.sso;

import com.jalvolio.config.PropertyDefinition;
import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessageAdministration;
import com.jalvolio.metadata.ControlType;

public class SSOSamlVersionProperty extends PropertyDefinition {

	public SSOSamlVersionProperty() {

		super("LOTS.sso.SAML_VERSION", Boolean.valueOf(false), true);

		// Category and group are built here from literal text rather than the shared message
		// constants that the sibling keys use.
		setCategory(new Message("Single Sign-on"));
		setGroup(new Message("SAML"));
		setControlType(ControlType.CHECKBOX);
		setLabel(MessageAdministration.SAML_VERSION);
		setDescription(new Message("Used to set SAML1.0 version"));
	}
}
