/*
 * Configures the single-email password reset notification as an editable subject and body. Both
 * are anchored to the application user definition and sit under the password reset group of
 * notifications.
 */
package com.jalvolio.config.property.notification;

import com.jalvolio.config.message.MessagePropertyDefinition;
import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessageAdministration;
import com.jalvolio.model.ApplicationUser;

public class PasswordReset1EmailNotificationProperty extends MessagePropertyDefinition {

    public PasswordReset1EmailNotificationProperty() {
        super(MessageAdministration.PASSWORD_RESET_SINGLE_EMAIL,
              Message.NOTIFICATIONS,
              MessageAdministration.PASSWORD_RESET,
              MessageAdministration.PASSWORD_RESET_DESCRIPTION);

        // Because two messages are registered, each edit button is labeled with its short name,
        // such as Subject, instead of a plain Edit.
        addConfigurableMessage(Message.SUBJECT, Message.RESET_PASSWORD, ApplicationUser.DEFINITION);
        addConfigurableMessage(
                Message.BODY,
                MessageAdministration.YOUR_PASSWORD_HAS_BEEN_RESET_AS_FOLLOWS,
                ApplicationUser.DEFINITION
        );
    }

}
