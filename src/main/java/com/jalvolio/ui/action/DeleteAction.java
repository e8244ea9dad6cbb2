package com.jalvolio.ui.action;

import com.jalvolio.bpm.WorkflowTrigger;
import com.jalvolio.exception.RMException;
import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessageCommon;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.or.PersistenceService;
import com.jalvolio.or.Persistent;
import com.jalvolio.security.Group;
import com.jalvolio.ui.button.Buttons;
import com.jalvolio.ui.dialog.BaseDialog;
import com.jalvolio.ui.dialog.DialogListener;
import com.jalvolio.ui.dialog.ErrorDialog;
import com.jalvolio.ui.dialog.MessageDialog;
import com.jalvolio.ui.form.BaseForm;
import com.jalvolio.ui.form.FormDialog;
import com.jalvolio.ui.image.BaseImage;
import com.jalvolio.util.ResourcePath;

import nextapp.echo2.app.Component;
import nextapp.echo2.app.event.ActionEvent;

/**
 * Deletes, once confirmed, the selected objects of a table or the object of a form.
 */
public class DeleteAction extends DataAction implements DialogListener
{
	public DeleteAction()
	{
		this(null);
	}

	public DeleteAction(BusinessObjectDefinition<? extends Persistent> bod)
	{
		super(bod, new Message("Delete"), new Message("Delete"), BaseImage.getImage(ResourcePath.IMAGE_ICON, "delete"), true, true);
	}

	@Override
	public void actionPerformed(ActionEvent e)
	{
		BusinessObjectDefinition bod = getBusinessObjectDefinition();
		Message plural = bod == null ? new Message("") : bod.getPlural();
		MessageDialog dialog = new MessageDialog(MessageCommon.DELETE_SELECTED_OBJECTS.args(plural),
			MessageCommon.DELETE_SELECTED_OBJECTS_CONFIRM.args(plural), Buttons.YES_NO);
		dialog.addListener(this);
		dialog.setVisible(true);
	}

	/**
	 * Deletes after Yes: a form deletes its object itself; a table's objects are deleted, with
	 * their delete workflows, in one commit and the table is read again.
	 */
	@Override
	public void dialogClosed(BaseDialog dialog)
	{
		if (dialog.isCanceled())
			return;
		try
		{
			if (getForm() != null)
			{
				getForm().doDelete();
				closeFormDialog(getForm());
			}
			else
			{
				PersistenceService ps = PersistenceService.getInstance();
				for (Persistent object : getSelectedObjects())
					WorkflowTrigger.delete(object);
				ps.commit();
				getTable().clearSelection(true);
				getTable().refresh();
			}
		}
		catch (RMException e)
		{
			new ErrorDialog(e).setVisible(true);
		}
	}

	/**
	 * Once its object is deleted and committed, the form has nothing left to show: the dialog
	 * that holds it closes, and the table behind refreshes as on any close. A form inside another
	 * form's dialog, or a dependent one (whose delete is not committed yet), stays.
	 */
	private static void closeFormDialog(BaseForm form)
	{
		if (form.isDependent())
			return;
		for (Component c = form.getParent(); c != null; c = c.getParent())
		{
			if (c instanceof FormDialog)
			{
				if (((FormDialog)c).getContent() == form)
					((FormDialog)c).close();
				return;
			}
		}
	}

	/**
	 * Offered only to users whose groups allow deleting the objects.
	 */
	@Override
	protected Group.Permission getPermission()
	{
		return Group.Permission.DELETE;
	}
}
