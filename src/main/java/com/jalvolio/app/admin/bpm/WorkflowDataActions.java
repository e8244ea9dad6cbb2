package com.jalvolio.app.admin.bpm;

import com.jalvolio.app.user.ActivateUserAction;
import com.jalvolio.bpm.BusinessProcess;
import com.jalvolio.i18n.Message;
import com.jalvolio.model.ApplicationUser;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.or.Persistent;
import com.jalvolio.ui.action.DataAction;
import com.jalvolio.ui.bpm.StopProcessAction;

import java.util.ArrayList;
import java.util.List;

/**
 * The data actions a workflow with event "action" can run on: those the groups and roles grant
 * on its business object, and those that fire workflows which their tables add themselves:
 * Activate User on users, Stop on the workflows and processes stopped and on the source object
 * of a stopped workflow.
 */
public final class WorkflowDataActions
{
	private WorkflowDataActions()
	{
	}

	/**
	 * @return the actions on the business object, one per ref
	 */
	public static List<DataAction> getDataActions(BusinessObjectDefinition<? extends Persistent> bod)
	{
		List<DataAction> actions = new ArrayList<DataAction>(bod.getDataActions());
		if ( bod == ApplicationUser.DEFINITION )
			add(actions, new ActivateUserAction(), bod);
		if ( bod == BusinessProcess.DEFINITION )
			add(actions, new StopProcessAction(), bod);
		add(actions, new WorkflowTable.StopWorkflowAction(), BusinessProcess.DEFINITION);
		return actions;
	}

	/**
	 * Adds the action with the ref it has on the table it runs in, of objects of tableBod.
	 */
	private static void add(List<DataAction> actions, DataAction action, BusinessObjectDefinition<? extends Persistent> tableBod)
	{
		action.setRef(DataAction.getRef(tableBod, action.getClass()));
		for ( DataAction other : actions )
		{
			if ( other.getRef().equals(action.getRef()) )
				return;
		}
		actions.add(action);
	}

	/**
	 * @return the text of the action, for Stop what it stops ("Stop workflow(s)")
	 */
	public static Message getLabel(DataAction action)
	{
		return action instanceof StopProcessAction ? action.getDescription() : action.getText();
	}
}
