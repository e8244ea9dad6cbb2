/*
 * Configures the forgot-username notification with an editable subject and body. It shares its
 * group with the forgot-password setting, and both messages are anchored to the application user
 * definition.
 */
package com.jalvolio.config.property.notification;

import com.jalvolio.config.message.MessagePropertyDefinition;
import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessageAdministration;
import com.jalvolio.model.ApplicationUser;

public class ForgotUsernameNotificationProperty extends MessagePropertyDefinition {

    public ForgotUsernameNotificationProperty() {
        super(MessageAdministration.FORGOT_USERNAME,
              Message.NOTIFICATIONS,
              MessageAdministration.FORGOT_USERNAME_PASSWORD,
              MessageAdministration.FORGOT_USERNAME_DESCRIPTION);

        addConfigurableMessage(Message.SUBJECT, MessageAdministration.FORGOT_USERNAME, ApplicationUser.DEFINITION);
        // The body's arguments are filled with the literal tokens "{0}" and "[organization]", so
        // the default body carries those tokens in place of real values.
        addConfigurableMessage(
                Message.BODY,
                MessageAdministration.FORGOT_USERNAME_BODY_TEXT.args("{0}", "[organization]"),
                ApplicationUser.DEFINITION
        );
    }

}
