/*
 * A table action that restores one selected configuration version after a yes/no prompt. The
 * prompt's listener does the work only when the prompt is not cancelled: it restores the version,
 * reloads through GroupManager and confirms with the version's name. An RMException from either
 * step shows an error dialog instead.
 */
package com.jalvolio.app.admin.system;

import com.jalvolio.exception.RMException;
import com.jalvolio.i18n.MessageAdministration;
import com.jalvolio.model.metadata.AdfConfigurationVersion;
import com.jalvolio.security.GroupManager;
import com.jalvolio.ui.action.DataAction;
import com.jalvolio.ui.button.Buttons;
import com.jalvolio.ui.dialog.ErrorDialog;
import com.jalvolio.ui.dialog.MessageDialog;
import com.jalvolio.ui.image.BaseImage;
import com.jalvolio.util.ResourcePath;

import nextapp.echo2.app.event.ActionEvent;

/**
 * After a confirmation, puts back the group and role configuration of the one selected version,
 * then reloads the groups and roles on every node.
 */
public class RestoreConfigurationAction extends DataAction
{
	public RestoreConfigurationAction()
	{
		super(AdfConfigurationVersion.DEFINITION, MessageAdministration.RESTORE, MessageAdministration.ROLLS_BACK_THE_CURRENT_CONFIGURATION_TO_THE_SELECTED_VERSION,
			BaseImage.getImage(ResourcePath.IMAGE_ICON, "restore"), true, false);
		setBase(false);
	}

	@Override
	public void resetState()
	{
		// Exactly one row, since actionPerformed uses only the first selected object.
		setEnabled(getSelectedObjects().size() == 1 && isAllowed());
	}

	@Override
	public void actionPerformed(ActionEvent e)
	{
		// The version is captured before the prompt opens, so the restore applies to the row
		// selected at click time, even if the selection changes while the prompt is open.
		final AdfConfigurationVersion version = (AdfConfigurationVersion)getSelectedObjects().iterator().next();
		MessageDialog prompt = new MessageDialog(MessageAdministration.RESTORE, MessageAdministration.RESTORE_CONFIGURATION, Buttons.YES_NO);
		prompt.addListener(d -> {
			// A cancelled prompt leaves the configuration untouched.
			if (d.isCanceled())
				return;
			try
			{
				version.restore();
				// The reload runs only after restore succeeds; if restore throws, no reload
				// happens and no success message appears.
				GroupManager.getInstance().reload(true, true, true, false, true, true);
				new MessageDialog(MessageAdministration.RESTORE, MessageAdministration.CONFIGURATION_HAS_BEEN_RESTORED_TO_VERSION.args(version.getName()), Buttons.OK).setVisible(true);
			}
			catch (RMException ex)
			{
				new ErrorDialog(ex).setVisible(true);
			}
		});
		// The prompt is shown only after its listener is attached.
		prompt.setVisible(true);
	}
}
