/*
 * Defines the anti-virus server port setting, with 3310 as its default.
 */
package com.jalvolio.config.property.attachment;

import com.jalvolio.config.PropertyDefinition;
import com.jalvolio.i18n.MessageAdministration;
import com.jalvolio.metadata.ControlType;

/**
 * The TCP port of the ClamAV server that scans uploads.
 */
public class AntiVirusServerPortProperty extends PropertyDefinition {

    public AntiVirusServerPortProperty() {
        // The Integer default makes validate accept only whole numbers. It also makes getValue
        // parse a stored value as an Integer, and getDefaultInt returns 3310.
        super("LOTS.file.ANTI_VIRUS_SERVER_PORT", 3310);
        setCategory(MessageAdministration.ADMINISTRATION);
        setGroup(MessageAdministration.ANTI_VIRUS);
        setLabel(MessageAdministration.ATTACHMENTS_ANTI_VIRUS_SERVER_PORT);
        setDescription(MessageAdministration.ATTACHMENTS_ANTI_VIRUS_SERVER_PORT);
        setControlType(ControlType.TEXT_FIELD);
    }
}
