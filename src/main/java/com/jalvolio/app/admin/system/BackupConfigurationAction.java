/*
 * A table action on configuration versions. A click stores a backup named by the translated
 * CONFIGURATION_BACKUP text, refreshes the table and confirms with a message. A
 * PersistenceException shows an error dialog instead.
 */
package com.jalvolio.app.admin.system;

import com.jalvolio.i18n.MessageAdministration;
import com.jalvolio.model.metadata.AdfConfigurationVersion;
import com.jalvolio.or.PersistenceException;
import com.jalvolio.ui.action.DataAction;
import com.jalvolio.ui.button.Buttons;
import com.jalvolio.ui.dialog.ErrorDialog;
import com.jalvolio.ui.dialog.MessageDialog;
import com.jalvolio.ui.image.BaseImage;
import com.jalvolio.util.ResourcePath;

import nextapp.echo2.app.event.ActionEvent;

/**
 * Saves the group and role configuration as it is now as a new configuration version.
 */
public class BackupConfigurationAction extends DataAction
{
	public BackupConfigurationAction()
	{
		super(AdfConfigurationVersion.DEFINITION, MessageAdministration.BACKUP, MessageAdministration.BACKS_UP_THE_CURRENT_CONFIGURATION,
			BaseImage.getImage(ResourcePath.IMAGE_ICON, "backup"), true, false);
		setBase(false);
	}

	/**
	 * Enabled whenever allowed: it needs no selection.
	 */
	@Override
	public void resetState()
	{
		setEnabled(isAllowed());
	}

	@Override
	public void actionPerformed(ActionEvent e)
	{
		try
		{
			AdfConfigurationVersion.backup(MessageAdministration.CONFIGURATION_BACKUP.getTranslatedText());
		}
		catch (PersistenceException ex)
		{
			new ErrorDialog(ex).setVisible(true);
			// Returning here skips the refresh and the success message, so a failed backup is
			// never reported as done.
			return;
		}
		// The refresh runs before the confirmation opens, so the new version row is already
		// listed.
		getTable().refresh();
		new MessageDialog(MessageAdministration.CONFIGURATION_BACKUP, MessageAdministration.CONFIGURATION_HAS_BEEN_BACKED_UP, Buttons.OK).setVisible(true);
	}
}
