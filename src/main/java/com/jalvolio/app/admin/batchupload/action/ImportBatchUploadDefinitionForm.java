/*
 * Form for importing a batch upload definition from a file. The user uploads a file and picks the
 * business object class the definition applies to. The constructor builds a file control that
 * stores the upload in a temporary directory named per form instance, and getAttachmentsDirectory
 * reports that same directory for any persistent object. This keeps the uploaded file where the
 * form's attachment handling expects it.
 */
package com.jalvolio.app.admin.batchupload.action;

import com.jalvolio.i18n.Message;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.model.BatchUploadDefinition;
import com.jalvolio.or.Persistent;
import com.jalvolio.ui.file.FileControl;
import com.jalvolio.ui.file.FileControlFactory;
import com.jalvolio.ui.form.BaseForm;
import com.jalvolio.ui.form.FormMode;
import com.jalvolio.ui.form.control.SelectControl;

import java.io.File;

public class ImportBatchUploadDefinitionForm extends BaseForm
{
    private SelectControl _objectClassNameCtrl;
    private FileControl _fileControl;
    private String _tmpDirectory = null;


    public ImportBatchUploadDefinitionForm()
    {
        setPreferredHeight(500);
        setPreferredWidth(900);
        setTitle(Message.IMPORT_BATCH_UPLOAD_DEFINITION);
        addGroup(Message.SELECT_FILE_TO.args(Message.IMPORT));
        // The millisecond timestamp gives each form instance its own subdirectory under
        // attachments/tmp, so separate imports do not share a folder unless two forms are created
        // in the same millisecond.
        _tmpDirectory = "attachments" + File.separator + "tmp" + File.separator + System.currentTimeMillis();
        // The same temporary path is passed for both directory arguments, and the control opens in
        // edit mode so a file can be chosen.
        _fileControl = FileControlFactory.getInstance().createFileControl(Message.FILE, false, _tmpDirectory, _tmpDirectory, FormMode.EDIT);
        addControl(_fileControl);
        startNewRow();

        _objectClassNameCtrl = new SelectControl(Message.BUSINESS_OBJECT, true);
        // Each option stores the class name as its value and shows the definition's name, so the
        // bound attribute receives the class name.
        for (BusinessObjectDefinition bod: BatchUploadAction.getBatchUploadableObjects())
            _objectClassNameCtrl.addOption(bod.getClassName(), bod.getName());
        bindControl(BatchUploadDefinition.OBJECT_CLASS_NAME, _objectClassNameCtrl);
        addControl(_objectClassNameCtrl);
    }

    /**
     * The object argument is ignored, so every attachment for this form resolves to the
     * per-instance temporary directory.
     */
    @Override
    public String getAttachmentsDirectory(Persistent object)
    {
        return _tmpDirectory;
    }

    public SelectControl getObjectClassNameCtrl()
    {
        return _objectClassNameCtrl;
    }

}
