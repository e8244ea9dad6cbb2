/*
 * Prompts for a node, listed by name with its cluster, then rewrites the node fields of the
 * selected jobs. All changed jobs are saved under one commit, and the table is refreshed whether
 * or not the commit succeeds.
 */
package com.jalvolio.app.admin.job.action;

import com.jalvolio.i18n.Message;
import com.jalvolio.job.Job;
import com.jalvolio.job.JobStatus;
import com.jalvolio.or.PersistenceException;
import com.jalvolio.or.PersistenceService;
import com.jalvolio.or.Persistent;
import com.jalvolio.system.Node;
import com.jalvolio.ui.action.DataAction;
import com.jalvolio.ui.button.Buttons;
import com.jalvolio.ui.dialog.ErrorDialog;
import com.jalvolio.ui.dialog.PromptDialog;
import com.jalvolio.ui.form.FormMode;
import com.jalvolio.ui.form.control.SelectControl;
import com.jalvolio.ui.image.BaseImage;
import com.jalvolio.util.ResourcePath;

import nextapp.echo2.app.event.ActionEvent;

/**
 * Moves the selected jobs to the node picked: it becomes their originating node, so the scheduler
 * of that node's cluster runs them. Running jobs stay where they are.
 */
public class MoveJobAction extends DataAction
{
	public MoveJobAction()
	{
		super(Job.DEFINITION, new Message("Move..."), new Message("Moves the selected jobs to another node"),
			BaseImage.getImage(ResourcePath.IMAGE_ICON, "move"), true, false);
		setBase(false);
	}

	@Override
	public void actionPerformed(ActionEvent e)
	{
		final SelectControl nodes = new SelectControl(new Message("Node"), true);
		for (Node node : Node.select().orderBy(Node.NAME).execute())
			nodes.addOption(node.getId(), new Message(node.getName() + " (" + node.getCluster().getName() + ")"));
		nodes.setMode(FormMode.EDIT);
		PromptDialog prompt = new PromptDialog(getText(), nodes, nodes.getLabel(), Buttons.OK_CANCEL);
		prompt.addListener(d -> {
			// Cancel, or no node chosen, leaves the jobs untouched.
			if (!d.isCanceled() && nodes.getValue() != null)
				move((Integer)nodes.getValue());
		});
		prompt.setVisible(true);
	}

	private void move(Integer nodeId)
	{
		PersistenceService ps = PersistenceService.getInstance();
		try
		{
			for (Persistent object : getSelectedObjects())
			{
				// A running job is skipped without notice, so a mixed selection moves only the
				// others.
				if (((Job)object).getStatus() != JobStatus.RUNNING)
				{
					object.setValue(Job.ORIGINATING_NODE, nodeId, false);
					// NODE is cleared so the job keeps no node from before the move.
					object.setValue(Job.NODE, null, false);
					ps.saveOrUpdate(object);
				}
			}
			ps.commit();
		}
		catch (PersistenceException ex)
		{
			// On failure the service is closed with true and the error is shown; the refresh below
			// still runs.
			ps.close(true);
			new ErrorDialog(ex).setVisible(true);
		}
		getTable().refresh();
	}
}
