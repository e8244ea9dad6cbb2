package com.jalvolio.app.admin.bpm;

import com.jalvolio.bpm.BusinessProcess;
import com.jalvolio.ui.bpm.StopProcessAction;

/**
 * The workflows: as BusinessProcessTable for workflow definitions and instances.
 */
public class WorkflowTable extends BusinessProcessTable
{
	private static final long serialVersionUID = 1L;

	public WorkflowTable()
	{
		super(BusinessProcess.TYPE_WORKFLOW, "Workflow", "Workflows", new StopWorkflowAction());
	}

	/**
	 * Stops the selected active workflows.
	 */
	public static final class StopWorkflowAction extends StopProcessAction
	{
		private static final long serialVersionUID = 1L;

		public StopWorkflowAction()
		{
			super(BusinessProcess.TYPE_WORKFLOW);
		}
	}
}
