/*
 * Related-records tab that lists the batch uploads of a batch upload definition. It reuses the
 * content built by RelatedTableTab and relabels the four count columns. The new headers use the
 * name of the object type the definition targets.
 */
package com.jalvolio.app.admin.batchuploaddefinition;

import com.jalvolio.app.admin.batchupload.BatchUploadTable;
import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessageAdministration;
import com.jalvolio.metadata.Attribute;
import com.jalvolio.model.BatchUpload;
import com.jalvolio.model.BatchUploadDefinition;
import com.jalvolio.or.Persistent;
import com.jalvolio.or.SortDirection;
import com.jalvolio.ui.form.RelatedTableTab;

import nextapp.echo2.app.Component;

public class BatchUploadTab extends RelatedTableTab
{
    public BatchUploadTab(Attribute attribute, Attribute orderByAttribute, SortDirection direction)
    {
        super(attribute, orderByAttribute, direction);
    }

    @Override
    protected Component createRelatedContent(Persistent object)
    {
        // The cast requires the related content for this attribute to be a BatchUploadTable, and
        // the object passed in must be a BatchUploadDefinition.
        BatchUploadTable batchUploadTable = (BatchUploadTable)super.createRelatedContent(object);
        BatchUploadDefinition defn = (BatchUploadDefinition)object;
        // The plural name is used as stored and joined by a space to the translated word. For a
        // plural name "Orders", the inserts column reads "Orders" followed by the translated ADDED
        // text.
        batchUploadTable.getColumn(BatchUpload.INSERTS_COUNT).setHeaderValue(defn.getObjectPluralName() + " " + Message.ADDED.getTranslatedText());
        batchUploadTable.getColumn(BatchUpload.UPDATES_COUNT).setHeaderValue(defn.getObjectPluralName() + " " + MessageAdministration.UPDATED.getTranslatedText());
        // The error headers wrap the simple name in a Message and translate it, unlike the plural
        // name used above.
        batchUploadTable.getColumn(BatchUpload.INSERT_ERRORS_COUNT).setHeaderValue(new Message(defn.getObjectSimpleName()).getTranslatedText() + " " + MessageAdministration.INSERT_ERRORS.getTranslatedText());
        batchUploadTable.getColumn(BatchUpload.UPDATE_ERRORS_COUNT).setHeaderValue(new Message(defn.getObjectSimpleName()).getTranslatedText() + " " + MessageAdministration.UPDATE_ERRORS.getTranslatedText());
        return batchUploadTable;
    }

}
