/*
 * For each selected saved BusinessProcess definition, creates its next version, then updates the
 * latest-definition flags once for the whole batch. On a PersistenceException it closes the
 * persistence service, shows the error and stops. Otherwise it refreshes the table, or, when there
 * is no table, shows the last new version in the form.
 */
package com.jalvolio.ui.bpm;

import com.jalvolio.bpm.BusinessProcess;
import com.jalvolio.i18n.Message;
import com.jalvolio.or.PersistenceException;
import com.jalvolio.or.PersistenceService;
import com.jalvolio.or.Persistent;
import com.jalvolio.ui.action.DataAction;
import com.jalvolio.ui.dialog.ErrorDialog;
import com.jalvolio.ui.image.BaseImage;
import com.jalvolio.util.ResourcePath;

import nextapp.echo2.app.event.ActionEvent;

/**
 * Makes the next version of each selected saved process or workflow definition (see
 * BusinessProcess.createNextVersion), which becomes the latest one of its name.
 */
public class IncrementProcessVersionAction extends DataAction
{
	private static final long serialVersionUID = 1L;

	public IncrementProcessVersionAction()
	{
		super(BusinessProcess.DEFINITION, new Message("New Version"), new Message("Creates the next version of the selected definitions"),
			BaseImage.getImage(ResourcePath.IMAGE_ICON, "new"), true, true);
		setBase(false);
	}

	/**
	 * Enabled when allowed and only saved definitions are selected.
	 */
	@Override
	public void resetState()
	{
		// An empty selection disables the action. Each object is ANDed in, so two saved
		// definitions plus one unsaved object give false.
		boolean enabled = isAllowed() && !getSelectedObjects().isEmpty();
		for (Persistent object : getSelectedObjects())
			enabled &= object.isSaved() && ((BusinessProcess)object).isDefinition();
		setEnabled(enabled);
	}

	@Override
	public void actionPerformed(ActionEvent e)
	{
		BusinessProcess last = null;
		try
		{
			for (Persistent object : getSelectedObjects())
				last = ((BusinessProcess)object).createNextVersion();
			// The flags are updated once, after every version has been created, not once per
			// object.
			BusinessProcess.updateLatestDefinitionFlags();
		}
		catch (PersistenceException ex)
		{
			PersistenceService.getInstance().close(true);
			new ErrorDialog(ex).setVisible(true);
			// Returning here skips the refresh below, so the view stays as it was.
			return;
		}
		// Without a table, the form shows last, the version made from the last selected object.
		if (getTable() != null)
			getTable().refresh();
		else
			getForm().setObject(last);
	}
}
