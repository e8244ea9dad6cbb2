/*
 * Holds the session inactivity timeout, which is stored in seconds but edited in minutes.
 * saveOrUpdate multiplies the entered minutes by 60 before passing them to the base class, and
 * createControl divides the stored seconds by 60 for display, so the two conversions must change
 * together. validate checks the raw minute text before it is saved.
 */
package com.jalvolio.config.property.user;

import com.jalvolio.config.PropertyDefinition;
import com.jalvolio.exception.RMException;
import com.jalvolio.exception.RMRuntimeException;
import com.jalvolio.exception.ValidationException;
import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessageAdministration;
import com.jalvolio.ui.form.control.FormControl;

public class MaxInactiveIntervalProperty extends PropertyDefinition {
	
	public MaxInactiveIntervalProperty () {
		super("LOTS.client.MAX_INACTIVE_INTERVAL",
				Integer.valueOf(3600));
    	setCategory(MessageAdministration.USER_SECURITY);
    	setGroup(MessageAdministration.USER_SESSIONS);
    	setLabel(Message.SESSION_TIMEOUT_IN_MINUTES);
    	setDescription(Message.NUMBER_OF_MINUTES_OF_INACTIVITY_AFTER_WHICH_SESSION);
	}
	
    @Override
	public String saveOrUpdate(Object newValue) throws RMException {
        // Store the value in seconds
        try {
            // For example, an entry of 30 is saved as 1800. A null value fails on toString before
            // any parsing.
            newValue = Integer.parseInt(newValue.toString()) * 60;
        } catch (NumberFormatException e) {
            throw new RMRuntimeException(e);
        }
        return super.saveOrUpdate(newValue);
    }
    
	    @Override
	public synchronized void validate(Object proposedValue) throws ValidationException {
	    super.validate(proposedValue);
	    if (null != proposedValue && proposedValue.toString().length() > 0) {
            try {
                int minutes = Integer.parseInt(proposedValue.toString());
                // Zero and negative minutes are rejected here, and text such as "abc" reaches the
                // catch below with the same message.
                if (minutes <= 0) {
                    throw new ValidationException(Message.PLEASE_ENTER_A_VALID_NUMBER_OF_MINUTES);
                }
            } catch (NumberFormatException e) {
                throw new ValidationException(Message.PLEASE_ENTER_A_VALID_NUMBER_OF_MINUTES);
            }
        } else {
            throw new ValidationException(Message.PLEASE_ENTER_A_VALUE);
        }
    }
	    
	    @Override
	    public FormControl createControl() {
	        FormControl ctrl = super.createControl();
	        int value = Integer.parseInt(getValue() + "");
	        if (value < 0) {
				// A negative stored value is replaced by the timeout definition's default.
				value = PropertyDefinition.MAX_INACTIVE_INTERVAL.getDefaultInt();
	        }
	        // Integer division truncates, so the default 3600 shows as 60 and 90 seconds would
	        // show as 1.
	        int noOfMinutes = value/60;
	        ctrl.setValue(Integer.valueOf(noOfMinutes));
	        return ctrl;
	    }
}
