/*
 * Declares a boolean configuration key for bypassing the SSO error dialog. It defaults to false
 * and appears as a checkbox in the adapter group of the single sign-on category.
 */
package com.jalvolio.config.property.sso;

import com.jalvolio.config.PropertyDefinition;
import com.jalvolio.i18n.Message;
import com.jalvolio.metadata.ControlType;

public class SSOByPassErrorDialogProperty extends PropertyDefinition {

	public SSOByPassErrorDialogProperty() {

		super("LOTS.sso.BY_PASS_ERROR_DIALOG", Boolean.valueOf(false), true);

		setCategory(Message.SINGLE_SIGN_ON);
		setControlType(ControlType.CHECKBOX);
		setGroup(Message.ADAPTER);
		setLabel(Message.SSO_BY_PASS_ERROR_DIALOG);
	}
}
