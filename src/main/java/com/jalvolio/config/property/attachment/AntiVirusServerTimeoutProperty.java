/*
 * Declares the administration setting for the anti-virus server timeout, with a default of 10000,
 * edited in a text field under the anti-virus group.
 */
package com.jalvolio.config.property.attachment;

import com.jalvolio.config.PropertyDefinition;
import com.jalvolio.i18n.MessageAdministration;
import com.jalvolio.metadata.ControlType;

public class AntiVirusServerTimeoutProperty extends PropertyDefinition {

    public AntiVirusServerTimeoutProperty() {
        super("LOTS.file.ANTI_VIRUS_SERVER_TIMEOUT", 10000);
        setCategory(MessageAdministration.ADMINISTRATION);
        setGroup(MessageAdministration.ANTI_VIRUS);
        setLabel(MessageAdministration.ATTACHMENTS_ANTI_VIRUS_SERVER_TIMEOUT);
        // One message serves as both the label and the description.
        setDescription(MessageAdministration.ATTACHMENTS_ANTI_VIRUS_SERVER_TIMEOUT);
        setControlType(ControlType.TEXT_FIELD);
    }
}
