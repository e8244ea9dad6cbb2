/*
 * A table action that compares one or two selected configuration versions. The selection is sorted
 * by identifier, and the lowest one becomes the source. The target is either the second selected
 * version or AdfConfigurationVersion.current(). The difference lines from compare get a count
 * heading and are shown in one message dialog.
 */
package com.jalvolio.app.admin.system;

import com.jalvolio.i18n.MessageAdministration;
import com.jalvolio.model.metadata.AdfConfigurationVersion;
import com.jalvolio.or.Persistent;
import com.jalvolio.ui.action.DataAction;
import com.jalvolio.ui.button.Buttons;
import com.jalvolio.ui.dialog.MessageDialog;
import com.jalvolio.ui.image.BaseImage;
import com.jalvolio.util.ResourcePath;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import nextapp.echo2.app.event.ActionEvent;

/**
 * Lists the differences between two selected configuration versions (older to newer), or between
 * one selected version and the configuration as it is now.
 */
public class CompareConfigurationsAction extends DataAction
{
	public CompareConfigurationsAction()
	{
		super(AdfConfigurationVersion.DEFINITION, MessageAdministration.COMPARE, MessageAdministration.COMPARES_TWO_CONFIGURATIONS,
			BaseImage.getImage(ResourcePath.IMAGE_ICON, "compare"), true, false);
		setBase(false);
	}

	@Override
	public void resetState()
	{
		int selected = getSelectedObjects().size();
		// Exactly one or two rows must be selected; with none, or three or more, the action stays
		// disabled.
		setEnabled(selected >= 1 && selected <= 2 && isAllowed());
	}

	@Override
	public void actionPerformed(ActionEvent e)
	{
		List<Persistent> versions = new ArrayList<Persistent>(getSelectedObjects());
		// Sorting by the Long identifier puts the lower id first, whatever the order of selection.
		// For example, ids 42 and 17 become 17 then 42, so the diff runs from 17 to 42.
		versions.sort(Comparator.comparing(v -> (Long)v.getIdentifier()));
		String from = ((AdfConfigurationVersion)versions.get(0)).getConfiguration();
		String to = versions.size() > 1 ? ((AdfConfigurationVersion)versions.get(1)).getConfiguration() : AdfConfigurationVersion.current();
		List<String> lines = AdfConfigurationVersion.compare(from, to);
		// The count is read before the heading is inserted, so it counts only difference lines.
		// Three differences give a heading with 3, followed by three lines. The list from compare
		// must accept add(0, ...).
		lines.add(0, MessageAdministration.COMPONENT_DIFFERENCES.args(lines.size()).getTranslatedText());
		new MessageDialog(MessageAdministration.CONFIGURATION_DIFF, String.join("\n", lines), Buttons.OK).setVisible(true);
	}
}
