/*
 * Declares a boolean key under user security that, unlike the SSO flags, defaults to true. The
 * flag stays on unless an administrator clears its checkbox.
 */
package com.jalvolio.config.property.user;

import com.jalvolio.config.PropertyDefinition;
import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessageAdministration;
import com.jalvolio.metadata.ControlType;

public class ShouldSendUserActivationEmailProperty extends PropertyDefinition {
	
	public ShouldSendUserActivationEmailProperty () {
		super("LOTS.client.SHOULD_SEND_USER_ACTIVATION_EMAIL", Boolean.TRUE, true);
    	setCategory(MessageAdministration.USER_SECURITY);
    	setGroup(Message.SECURITY);
    	setLabel(MessageAdministration.SHOULD_SEND_USER_ACTIVATION_EMAIL);
    	setDescription(MessageAdministration.SHOULD_SEND_USER_ACTIVATION_EMAIL_DESC);
    	setControlType(ControlType.CHECKBOX);
	}
}
