/*
 * Declares the key that holds the SAML assertion parameter name, with a null default. No control
 * type is set here, so the base definition's default applies.
 */
package com.jalvolio.config.property.sso;

import com.jalvolio.config.PropertyDefinition;
import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessageAdministration;

public class SamlAssertionParamNameProperty extends PropertyDefinition {

	public SamlAssertionParamNameProperty () {
        super("LOTS.sso.SAML_ASSERTION_PARAM_NAME", null, true);
    	setCategory(Message.SINGLE_SIGN_ON);
    	setGroup(Message.SAML);
    	setLabel(MessageAdministration.SAML_ASSERTION_PARAM_NAME);
	}
}
