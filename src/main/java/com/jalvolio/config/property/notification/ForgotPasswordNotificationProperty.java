/*
 * Configures the forgot-password notification as two editable messages, a subject and then a body,
 * in the notifications category. Both are anchored to the application user definition.
 */
package com.jalvolio.config.property.notification;

import com.jalvolio.config.message.MessagePropertyDefinition;
import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessageAdministration;
import com.jalvolio.model.ApplicationUser;

public class ForgotPasswordNotificationProperty extends MessagePropertyDefinition {

    public ForgotPasswordNotificationProperty() {
        super(MessageAdministration.FORGOT_PASSWORD,
              Message.NOTIFICATIONS,
              MessageAdministration.FORGOT_USERNAME_PASSWORD,
              MessageAdministration.FORGOT_PASSWORD_DESCRIPTION);
        // Registration order sets display order, so the subject's edit button comes before the
        // body's.
        addConfigurableMessage(Message.SUBJECT, MessageAdministration.FORGOT_PASSWORD, ApplicationUser.DEFINITION);
        addConfigurableMessage(Message.BODY, MessageAdministration.FORGOT_PASSWORD_BODY, ApplicationUser.DEFINITION);
    }

}
