/*
 * Configures the two-email password reset variant. It registers one editable message for the
 * username email and one for the password email, both anchored to the application user definition
 * and placed in the password reset group.
 */
package com.jalvolio.config.property.notification;

import com.jalvolio.config.message.MessagePropertyDefinition;
import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessageAdministration;
import com.jalvolio.model.ApplicationUser;

public class PasswordReset2EmailNotificationProperty extends MessagePropertyDefinition {

    public PasswordReset2EmailNotificationProperty() {
        super(MessageAdministration.PASSWORD_RESET_TWO_EMAILS,
              Message.NOTIFICATIONS,
              MessageAdministration.PASSWORD_RESET,
              MessageAdministration.PASSWORD_RESET_TWO_EMAILS_DESCRIPTION);


        // No subject message is registered here. The short names become the edit button labels,
        // with the username email first.
        addConfigurableMessage(MessageAdministration.USERNAME_EMAIL_BODY,
                               MessageAdministration.YOUR_PASSWORD_HAS_BEEN_RESET_MAIL_USERNAME,
                               ApplicationUser.DEFINITION);
        addConfigurableMessage(MessageAdministration.PASSWORD_EMAIL_BODY,
                               MessageAdministration.YOUR_PASSWORD_HAS_BEEN_RESET_MAIL_PASSWORD,
                               ApplicationUser.DEFINITION);
    }

}
