/*
 * Declares the companion boolean key for bypassing the SSO logout dialog. Like the error-dialog
 * key, it defaults to false and appears as a checkbox in the single sign-on adapter group.
 */
package com.jalvolio.config.property.sso;

import com.jalvolio.config.PropertyDefinition;
import com.jalvolio.i18n.Message;
import com.jalvolio.metadata.ControlType;

public class SSOByPassLogoutDialogProperty extends PropertyDefinition {

	/**
	 * Constructor for the property that bypasses the SSO logout dialog.
	 */
	public SSOByPassLogoutDialogProperty() {

		super("LOTS.sso.BY_PASS_LOGOUT_DIALOG", Boolean.valueOf(false), true);

		setCategory(Message.SINGLE_SIGN_ON);
		setControlType(ControlType.CHECKBOX);
		setGroup(Message.ADAPTER);
		setLabel(Message.SSO_BY_PASS_LOGOUT_DIALOG);
	}
}
