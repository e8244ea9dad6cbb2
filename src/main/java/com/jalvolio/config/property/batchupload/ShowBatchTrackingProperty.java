/*
 * Defines a client administration flag for batch upload tracking, off by default and shown as a
 * checkbox.
 */
package com.jalvolio.config.property.batchupload;

import com.jalvolio.config.PropertyDefinition;
import com.jalvolio.i18n.MessageAdministration;
import com.jalvolio.metadata.ControlType;

public class ShowBatchTrackingProperty extends PropertyDefinition {

    public ShowBatchTrackingProperty() {
        // Boolean.FALSE is the default, which fits the checkbox control set below.
        super("LOTS.client.SHOW_BATCH_TRACKING",  Boolean.FALSE, false);
        setCategory(MessageAdministration.ADMINISTRATION);
        setControlType(ControlType.CHECKBOX);
        setGroup(MessageAdministration.BATCH_UPLOAD);
        setLabel(MessageAdministration.SHOW_BATCH_TRACKING);
        setDescription(MessageAdministration.SHOW_BATCH_TRACKING);
    }
}
