/*
 * Defines the administration setting that lists allowed attachment file extensions, with a
 * built-in default list edited in a text area under the attachments group.
 */
package com.jalvolio.config.property.attachment;

import com.jalvolio.config.PropertyDefinition;
import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessageAdministration;
import com.jalvolio.metadata.ControlType;

public class FileExtensionsAllowedProperty extends PropertyDefinition {

    /**
     * The default is one comma-separated string of extensions with no dots or spaces, built from
     * literals grouped by kind. Each piece except the last ends in a comma, so neighbors are
     * joined by exactly one comma and nothing trails the final entry.
     */
    private static final String ALLOWED_FILE_EXT = ""
            // Documents
            + "docx,log,msg,rtf,txt,wpd,wps,"
            // Text and Data
            + "csv,dat,efx,gbr,key,pps,ppt,pptx,sdf,vcf,xml,"
            // Graphics and Design
            + "indd,pct,pdf,qxd,qxp,rels,"
            // Spreadsheets
            + "xlr,xls,xlsx,"
            // Web and Code
            + "htm,html,"
            // Compressed files
            + "rar,zip,zipx,"
            // Images
            + "bmp,gif,jpg,png,psd,pspimage,thm,tif,yuv"
    ;

     public FileExtensionsAllowedProperty() {
        super("LOTS.file.ALLOWED_FILE_EXT", ALLOWED_FILE_EXT);
        setCategory(MessageAdministration.ADMINISTRATION);
        setGroup(Message.ATTACHMENTS);
        setLabel(MessageAdministration.ATTACHMENTS_ALLOWED_FILE_EXT);
        setDescription(MessageAdministration.ATTACHMENTS_ALLOWED_MIME_TYPES_DESC);
        setControlType(ControlType.TEXT_AREA);
    }
}
