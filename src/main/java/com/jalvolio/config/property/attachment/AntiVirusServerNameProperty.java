package com.jalvolio.config.property.attachment;

import com.jalvolio.config.PropertyDefinition;
import com.jalvolio.i18n.MessageAdministration;
import com.jalvolio.metadata.ControlType;

/**
 * The host name of the ClamAV server that scans uploads; empty turns scanning off.
 */
public class AntiVirusServerNameProperty extends PropertyDefinition {

    public AntiVirusServerNameProperty() {
        super("LOTS.file.ANTI_VIRUS_SERVER_NAME", "");
        setCategory(MessageAdministration.ADMINISTRATION);
        setGroup(MessageAdministration.ANTI_VIRUS);
        setLabel(MessageAdministration.ATTACHMENTS_ANTI_VIRUS_SERVER_NAME);
        setDescription(MessageAdministration.ATTACHMENTS_ANTI_VIRUS_SERVER_NAME);
        setControlType(ControlType.TEXT_FIELD);
    }
}
