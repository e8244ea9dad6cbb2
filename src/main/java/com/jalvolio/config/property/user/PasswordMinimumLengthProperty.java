/*
 * Holds the minimum password length, which defaults to 8. validate rejects any value below the
 * floor reported by SecurityPolicyHelper, so administrators can raise the minimum but cannot set
 * it below that policy.
 */
package com.jalvolio.config.property.user;

import com.jalvolio.config.PropertyDefinition;
import com.jalvolio.exception.ValidationException;
import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessageAdministration;
import com.jalvolio.security.SecurityPolicyHelper;

public class PasswordMinimumLengthProperty extends PropertyDefinition {
	
	public PasswordMinimumLengthProperty () {
		super("LOTS.client.PASSWORD_MINIMUM_LENGTH", Integer.valueOf(8), true);
    	setCategory(MessageAdministration.USER_SECURITY);
    	setGroup(Message.PASSWORD);
    	setLabel(Message.PASSWORD_MINIMUM_LENGTH);
    	setDescription(Message.REQUIRED_MINIMUM_NUMBER_OF_CHARACTERS_IN_PASSWORD);
	}
	
	@Override
	public synchronized void validate(Object o) throws ValidationException {
		super.validate(o);
        // Null or empty input skips parsing and fails in the else branch with a request for a
        // value.
        if (null != o && o.toString().length() > 0) {
            try {
                int passwordMinLength = Integer.parseInt(o.toString());
                // The floor is read on every validation. If it is 6, entering 4 fails with a
                // message carrying 6, while 6 or more passes.
                int allowedpasswordMinLength = SecurityPolicyHelper.getPasswordMinimumLength();
                if (passwordMinLength < allowedpasswordMinLength) {
                    throw new  ValidationException(Message.PASSWORD_LENGTH_SHOULD_BE_AT_LEAST_OBJECTS
                    		.args(Integer.valueOf(allowedpasswordMinLength)));
                }
            } catch(NumberFormatException e) {
                throw new ValidationException(Message.PLEASE_ENTER_A_VALID_NUMBER);
            }
        } else {
            throw new ValidationException(Message.PLEASE_ENTER_A_VALUE);
        }
	}

}
