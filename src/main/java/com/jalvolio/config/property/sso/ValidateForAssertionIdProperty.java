/*
 * Declares the VALIDATE_FOR_ASSERTION_ID key, a boolean that is off by default and shown as a
 * checkbox in the validation group rather than the adapter group.
 */
package com.jalvolio.config.property.sso;

import com.jalvolio.config.PropertyDefinition;
import com.jalvolio.i18n.Message;
import com.jalvolio.metadata.ControlType;

public class ValidateForAssertionIdProperty extends PropertyDefinition {

	public ValidateForAssertionIdProperty () {
		super("LOTS.sso.VALIDATE_FOR_ASSERTION_ID", Boolean.valueOf(false), true);

		setCategory(Message.SINGLE_SIGN_ON);
		setControlType(ControlType.CHECKBOX);
		setGroup(Message.VALIDATION);
	}

}
