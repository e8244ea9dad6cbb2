package com.jalvolio.ui.bpm;

import com.jalvolio.bpm.BusinessProcess;
import com.jalvolio.exception.RMException;
import com.jalvolio.exception.RMRuntimeException;
import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessageBuffer;
import com.jalvolio.or.Persistent;
import com.jalvolio.ui.action.DataAction;
import com.jalvolio.ui.button.Buttons;
import com.jalvolio.ui.dialog.BaseDialog;
import com.jalvolio.ui.dialog.DialogListener;
import com.jalvolio.ui.dialog.MessageDialog;
import com.jalvolio.ui.image.BaseImage;
import com.jalvolio.ui.table.TableRowInterval;
import com.jalvolio.util.ResourcePath;

import nextapp.echo2.app.event.ActionEvent;

/**
 * Stop a business process (or workflow). A dialog is displayed requesting
 * confirmation, before end users actually stop a process. If successful, the
 * stopped process is removed from display in the table after the
 * table is refreshed. If a stopped process is still visible in the
 * table, then something has gone wrong...
 */
@SuppressWarnings("serial")
public class StopProcessAction extends DataAction {
	
	private String _typeName;
	
	/**
	 * Default Constructor
	 */
	public StopProcessAction() {

		this("process");

	} // End Default Constructor

	/**
	 * Constructor
	 */
	protected StopProcessAction(String type) {

		super(BusinessProcess.DEFINITION, Message.STOP, Message.BLANK,
				BaseImage.getImage(ResourcePath.IMAGE_ICON, "stop"), true, true);

		// Only active processes of the given type are listed, so a stopped process leaves the
		// table on the next refresh.
		setBaseRule(BusinessProcess.TYPE.isEqualTo(type).and(
				BusinessProcess.STATUS.isEqualTo("active")));

		// Any type other than "workflow" is labelled "process".
		_typeName = "process";

		// The description and confirmation dialog title/content depend on the process type
		if (type.equals("workflow")) {

			_typeName = "workflow";

		} // End If

		setDescription(Message.STOP.append(" " + _typeName).append(Message.ENDING_S));

	} // End Constructor

	@Override
	public void actionPerformed(ActionEvent e) {

		// Display confirmation dialog
		MessageDialog dialog = null;
		if (_typeName.equalsIgnoreCase("workflow")) {

			dialog = new MessageDialog(Message.STOP_WORKFLOW_S, Message.STOPPING_AN_ACTIVE_WORKFLOW_WILL_CAUSE,
					Buttons.YES_NO);

		} else {

			dialog = new MessageDialog(Message.STOP_PROCESS_S, Message.STOPPING_AN_ACTIVE_PROCESS_WILL_CAUSE,
					Buttons.YES_NO);

		} // End If-Else 

		dialog.addListener(new DialogListener() {

			public void dialogClosed(BaseDialog d) {

				// If user confirms stoping the process, then stop the selected process(es)
				if (!d.isCanceled()) {

					doStopProcesses();
				} // End If

			} // End Method

		});

		dialog.setVisible(true);

	} // End Method

	/**
	 * Stop any processes selected, ignoring unselected processes
	 */
	private void doStopProcesses() {

		MessageBuffer errors = null;
		if (getTable() != null) {

			for (TableRowInterval interval : getTable().getSelectionIntervals()) {

				int firstRow = interval.getFirstRow();
				int lastRow = interval.getLastRow();
				// The last row is inclusive, and each row is checked again so only selected rows
				// are stopped.
				for (int i = firstRow; i <= lastRow; i++) {

					if (getTable().isSelected(i)) {

						// A failure on one row is collected and the loop goes on with the
						// remaining rows.
						try {

							stopProcess((BusinessProcess) getTable().getObject(i));
						} // End Try
						catch (RMException e) {

							// The newline is added only between entries, so the first error has no
							// leading blank line.
							if (errors == null) {

								errors = new MessageBuffer();
							} // End If
							else {

								errors.append("\n");
							} // End If-Else

							errors.append("* ");
							errors.append(e.getReason());

						} // End Try-Catch

					} // End If

				} // End For Loop

			} // End For Loop

			// The table is refreshed once, after every selected row has been tried.
			getTable().refresh();

		} // End If
		else if (getForm() != null) {

			try {

				stopProcess((BusinessProcess) getForm().getObject());

			} // End Try
			catch (RMException e) {

				errors = new MessageBuffer();
				errors.append(e.getReason());

			} // End Try-Catch

		} // End If-Else
		else {

			// With neither a table nor a form there is no process to stop.
			throw new RMRuntimeException();
		} // End Else

		// If any objects failed to be stopped display an error
		if (errors != null) {

			new MessageDialog(Message.ERROR, Message.ONE_OR_MORE_OBJECTS.args(_typeName, errors.toMessage()),
					Buttons.OK).setVisible(true);

		} // End If

	} // End Method

	/**
	 * Cancels/Fails a business process (or workflow).
	 * @param process Business process to cancel.
	 * @throws RMException Thrown if unable to cancel given business process.
	 */
	private void stopProcess(BusinessProcess process) throws RMException {

		// If stopping a workflow, then try to track the action on the associated source object
		if (process.isWorkflow()) {

			// Any failure reaching or tracking the source object is swallowed, so a missing source
			// never blocks stopping the workflow itself.
			try {

				// Even if the source object has been deleted, retrieve the source object to support the trigger data actions logic
				Persistent source = process.getSource();

				// Track the stopping action.
				createDataActionTracking(source);

			} // End Try
			catch (Throwable t) {
				// Silently ignore exceptions
			} // End Catch

		} // End If

		// Track the stopping action
		createDataActionTracking(process);

		// The status is read before setFailed so the field tracking below can record both the old
		// and the new value.
		String oldStatus = process.getStatus();

		process.setFailed();

		process.commit();

		//	Track the value of the status field
		createFieldTracking(process, BusinessProcess.STATUS, oldStatus, process.getStatus());

		// If stopping a workflow, then trigger any data action workflows that reference the associated source object
		if (process.isWorkflow()) {

			// As above, a source failure here still lets the process's own data action workflows
			// be triggered.
			try {

				// Even if the source object has been deleted, retrieve the source object to support the trigger data actions logic
				Persistent source = process.getSource();

				triggerDataActionWorkflows(source);

			} // End Try
			catch (Throwable t) {
				// Silently ignore exceptions
			} // End Catch

		} // End If 

		triggerDataActionWorkflows(process);

	} // End Method

} // End Class
