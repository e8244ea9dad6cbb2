package com.jalvolio.bpm;

import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.or.ObjectQuery;
import com.jalvolio.or.PersistenceException;
import com.jalvolio.or.PersistenceService;
import com.jalvolio.or.Persistent;
import com.jalvolio.or.expression.Expression;

import java.util.ArrayList;
import java.util.List;

/**
 * The workflows an insert, update or delete of one object starts: the latest workflow
 * definitions of its class with that event whose Previous State the object met before the change
 * (update, delete) and whose Execute When it meets after it (insert, update). Made before the
 * change is written, which the conditions are read against, and started after it.
 */
public class WorkflowTrigger
{
	public static final String INSERT = "insert";
	public static final String UPDATE = "update";
	public static final String DELETE = "delete";

	private final Persistent _object;
	private final String _event;
	private final List<BusinessProcess> _definitions = new ArrayList<BusinessProcess>();

	/**
	 * Keeps the definitions whose Previous State the stored object meets now.
	 *
	 * @param event INSERT, UPDATE or DELETE
	 */
	public WorkflowTrigger(Persistent object, String event)
	{
		_object = object;
		_event = event;
		if ( !object.getDefinition().hasWorkflows(event) )
			return;
		for ( BusinessProcess definition : BusinessProcess.select().where(BusinessProcess.TYPE.isEqualTo(BusinessProcess.TYPE_WORKFLOW_DEFINITION)
				.and(BusinessProcess.EVENT.isEqualTo(event)).and(BusinessProcess.LATEST.isEqualTo(Boolean.TRUE))
				.and(BusinessProcess.BUSINESS_OBJECT_CLASS_NAME.isEqualTo(object.getDefinition().getClassName()))).execute() )
		{
			if ( INSERT.equals(event) || holds(object, definition.getBeforeExpression()) )
				_definitions.add(definition);
		}
	}

	/**
	 * Starts, for the object as now written, each kept definition whose Execute When it meets
	 * (every one on a delete), in the current unit of work.
	 *
	 * @param commit true to commit the instances started
	 */
	public void start(boolean commit) throws PersistenceException
	{
		int started = 0;
		for ( BusinessProcess definition : _definitions )
		{
			if ( DELETE.equals(_event) || holds(_object, definition.getAfterExpression()) )
			{
				definition.start(_object);
				started++;
			}
		}
		if ( commit && started > 0 )
			PersistenceService.getInstance().commit();
	}

	/**
	 * @return true when the condition is null or the stored row of the object meets it
	 */
	public static boolean holds(Persistent object, Expression condition)
	{
		if ( condition == null )
			return true;
		BusinessObjectDefinition bod = object.getDefinition();
		ObjectQuery query = bod.select().where(bod.getKeyAttribute().isEqualTo(object.getIdentifier()).and(condition));
		return !query.execute().isEmpty();
	}

	/**
	 * Deletes the object as Persistent.delete(false) does, in the current unit of work, and
	 * starts its delete workflows.
	 */
	public static void delete(Persistent object) throws PersistenceException
	{
		WorkflowTrigger workflows = new WorkflowTrigger(object, DELETE);
		object.delete(false);
		workflows.start(false);
	}
}
