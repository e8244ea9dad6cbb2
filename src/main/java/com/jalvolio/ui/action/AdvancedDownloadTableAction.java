/*
 * Downloads a table's rows to a file after checking size limits. actionPerformed starts doDownload
 * with all checks on and no file type chosen. doDownload first applies the row-count,
 * download-limit and warning-threshold checks. It then either opens a DownloadTableDialog, whose
 * choices go to doDownloadBasedOnSelection, or downloads the given type directly through a default
 * batch definition. Download failures are shown in an ErrorDialog and are not rethrown.
 */
package com.jalvolio.ui.action;

import com.jalvolio.batch.generic.DefaultDownloadBatchProcessor;
import com.jalvolio.exception.DownloadException;
import com.jalvolio.file.FileType;
import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessageCommon;
import com.jalvolio.model.BatchUploadDefinition;
import com.jalvolio.ui.button.Buttons;
import com.jalvolio.ui.dialog.BaseDialog;
import com.jalvolio.ui.dialog.DialogListener;
import com.jalvolio.ui.dialog.ErrorDialog;
import com.jalvolio.ui.dialog.MessageDialog;
import com.jalvolio.ui.image.BaseImage;
import com.jalvolio.ui.table.BaseTable;
import com.jalvolio.ui.table.DownloadTableDialog;
import com.jalvolio.util.ResourcePath;

import nextapp.echo2.app.event.ActionEvent;

public class AdvancedDownloadTableAction extends AbstractAction {

	private BaseTable _table;
	/**
	 * Row count above which the user must confirm the download; the check needs a value greater
	 * than zero, so zero or a negative value turns the confirmation off.
	 */
	private int _warningThreshold = 1000; // by default.

    public AdvancedDownloadTableAction(BaseTable table) {
        super(
        		Message.DOWNLOAD.append("..."),
        		MessageCommon.DOWNLOAD_DATA_TO_XLS_CSV_ETC,
        		BaseImage.getImage(ResourcePath.IMAGE_ICON, "download")
        		);

        _table = table;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
    	doDownload(true, null);
    }

    /**
     * With checkThresholds false all guards are skipped; the confirmation callback uses this so a
     * confirmed download is not checked again. A null type means the user picks the format in a
     * dialog.
     */
    public void doDownload(boolean checkThresholds, final FileType type){
    	if (checkThresholds){
    		int totalRowCount = _table.getTotalRowCount();
        	if (totalRowCount == 0){
        		new MessageDialog(
        				Message.INFORMATION,
        				Message.THERE_ARE_NO_ROWS_TO_DOWNLOAD,
        				Buttons.OK
        				).setVisible(true);
        		return;
        	}

        	// A limit of -1 blocks downloads, a positive limit caps the row count, and any other
        	// value means no cap; for example, a limit of 500 with 600 rows shows the error below.
        	int downloadLimit = _table.getDownloadLimit();

        	// This label appears only in the "not allowed" message; a table with no business
        	// object definition is reported as a query.
        	String entityDownloaded = "Business Object";
        	if (_table.getBusinessObjectDefinition() == null) {
        		entityDownloaded = "Query";
        	}

        	if (downloadLimit == -1) {
        		// downloads are disallowed altogether.
        		new MessageDialog(
        				Message.ERROR,
        				Message.SORRY_DOWNLOADS_ARE_NOT_ALLOWED_ON_THIS.args(entityDownloaded),
        				Buttons.OK
        				).setVisible(true);
        		return;
        	}

        	if (downloadLimit > 0 && totalRowCount > downloadLimit) {
        		new MessageDialog(
        				Message.ERROR,
        				Message.SORRY_DOWNLOADS_ARE_LIMITED_TO_MAXIMUM_OF_OBJECT_ROWS.args(downloadLimit),
        				Buttons.OK
        				).setVisible(true);
        		return;
        	}

        	// With the default of 1000, a 1500-row table prompts here; OK calls doDownload(false,
        	// type) again, so the chosen type is kept and the checks are not repeated.
        	if (_warningThreshold > 0 && totalRowCount > _warningThreshold) {
        		MessageDialog areYouSure = new MessageDialog(
        				getDescription(),
        				Message.THIS_WILL_DOWNLOAD_ROWS_OF_DATA_OBJECTS.args(_table.getTotalRowCount()),
        				Buttons.OK_CANCEL);
            	areYouSure.addListener(new DialogListener() {
    				public void dialogClosed(BaseDialog dialog) {
    					if (! dialog.isCanceled()) {
    						doDownload(false, type);
    					}
    				}
            	});

            	areYouSure.setVisible(true);
            	return;
        	}
    	}

    	if (type == null) {
	    	// With no type, the dialog collects the title, file type and batch definition, and the
	    	// download runs only if the dialog was not cancelled.
	    	DownloadTableDialog downloadDialog = new DownloadTableDialog(_table);
	    	downloadDialog.addListener(new DialogListener() {
				public void dialogClosed(BaseDialog dialog) {
					if (! dialog.isCanceled()) {
						doDownloadBasedOnSelection((DownloadTableDialog) dialog);
					}
				}
	    	});
	    	downloadDialog.setVisible(true);
    	} else {
    		// skip the dialog and download directly.
	    	BatchUploadDefinition batchDefn = _table.createDefaultBatchUploadDefinition(
	    			new DefaultDownloadBatchProcessor());
        	// The direct path has no dialog, so the table's base download filename is used as the
        	// title.
        	String title = _table.getBaseDownloadFilename();
	    	try {
	    		batchDefn.download(_table, title, type);
			} catch (DownloadException e) {
				new ErrorDialog(e).setVisible(true);
			}
    	}
    }

	protected void doDownloadBasedOnSelection(DownloadTableDialog downloadDialog) {
    	String title = downloadDialog.getDownloadTitle();
    	FileType fileType = downloadDialog.getFileType();
    	BatchUploadDefinition batchDefn = downloadDialog.getBatchDefinition();

    	try {
    		batchDefn.download(_table, title, fileType);
		} catch (DownloadException e) {
			new ErrorDialog(e).setVisible(true);
		}
	}
}
