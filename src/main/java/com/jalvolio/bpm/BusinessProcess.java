package com.jalvolio.bpm;

import com.jalvolio.exception.RMException;
import com.jalvolio.exception.RMRuntimeException;
import com.jalvolio.i18n.Message;
import com.jalvolio.metadata.Attribute;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.metadata.MetadataManager;
import com.jalvolio.model.ApplicationAccount;
import com.jalvolio.model.ApplicationUser;
import com.jalvolio.or.NoSuchObjectException;
import com.jalvolio.or.ObjectQuery;
import com.jalvolio.or.PersistenceException;
import com.jalvolio.or.PersistenceService;
import com.jalvolio.or.Persistent;
import com.jalvolio.or.expression.Expression;
import com.jalvolio.xml.Element;
import com.jalvolio.xml.XMLDocument;

import bsh.Interpreter;
import bsh.TargetError;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * A business process (table BUSINESS_PROCESS): a process or workflow definition (name, business
 * object, event, conditions, variables, steps, version), or a running instance of one. An active
 * instance is advanced by the business process engine through the steps of its definition, and
 * logs what it does as BusinessProcessTracking entries.
 */
public class BusinessProcess extends Persistent
{
	public static final BusinessObjectDefinition<BusinessProcess> DEFINITION = (BusinessObjectDefinition)
			MetadataManager.getInstance().getType(BusinessProcess.class.getName());

	public static final String TYPE_PROCESS = "process";
	public static final String TYPE_WORKFLOW = "workflow";
	public static final String TYPE_PROCESS_DEFINITION = "process definition";
	public static final String TYPE_WORKFLOW_DEFINITION = "workflow definition";
	public static final String STATUS_ACTIVE = "active";
	public static final String STATUS_COMPLETED = "completed";
	public static final String STATUS_FAILED = "failed";
	/** the variable that holds the object a workflow runs for */
	public static final String SOURCE_VARIABLE = "source";

	public static final Attribute ID = DEFINITION.getAttribute("id");
	public static final Attribute NAME = DEFINITION.getAttribute("name");
	public static final Attribute TYPE = DEFINITION.getAttribute("type");
	public static final Attribute STATUS = DEFINITION.getAttribute("status");
	public static final Attribute CREATED = DEFINITION.getAttribute("creationDate");
	public static final Attribute BUSINESS_OBJECT_CLASS_NAME = DEFINITION.getAttribute("businessObjectClassName");
	public static final Attribute BEFORE_CONDITION = DEFINITION.getAttribute("beforeCondition");
	public static final Attribute AFTER_CONDITION = DEFINITION.getAttribute("afterCondition");
	public static final Attribute EVENT = DEFINITION.getAttribute("event");
	public static final Attribute DATA_ACTION = DEFINITION.getAttribute("dataAction");
	public static final Attribute VERSION = DEFINITION.getAttribute("version");
	public static final Attribute DESCRIPTION = DEFINITION.getAttribute("description");
	public static final Attribute LATEST = DEFINITION.getAttribute("latest");
	public static final Attribute BASE = DEFINITION.getAttribute("base");
	public static final Attribute PROCESS_DEFINITION = DEFINITION.getAttribute("processDefinition");
	public static final Attribute CURRENT_STEP = DEFINITION.getAttribute("currentStep");
	public static final Attribute APPLICATION_ACCOUNT = DEFINITION.getAttribute("applicationAccount");
	public static final Attribute VARIABLES = DEFINITION.getAttribute("variables");
	public static final Attribute OBJECTS = DEFINITION.getAttribute("objects");
	public static final Attribute TRACKINGS = DEFINITION.getAttribute("trackings");

	protected BusinessProcess()
	{
	}

	public static ObjectQuery<BusinessProcess> select()
	{
		return new ObjectQuery<BusinessProcess>(DEFINITION);
	}

	public static BusinessProcess findByKey(Long id) throws NoSuchObjectException
	{
		return (BusinessProcess)DEFINITION.findByKey(id);
	}

	public Long getId()
	{
		return (Long)getValue(ID, false);
	}

	public String getName()
	{
		return (String)getValue(NAME, false);
	}

	public String getType()
	{
		return (String)getValue(TYPE, false);
	}

	public String getStatus()
	{
		return (String)getValue(STATUS, false);
	}

	public String getBusinessObjectClassName()
	{
		return (String)getValue(BUSINESS_OBJECT_CLASS_NAME, false);
	}

	public boolean isProcess()
	{
		return TYPE_PROCESS.equals(getType());
	}

	public boolean isWorkflow()
	{
		return TYPE_WORKFLOW.equals(getType());
	}

	public boolean isProcessDefinition()
	{
		return TYPE_PROCESS_DEFINITION.equals(getType());
	}

	public boolean isWorkflowDefinition()
	{
		return TYPE_WORKFLOW_DEFINITION.equals(getType());
	}

	public boolean isDefinition()
	{
		return isProcessDefinition() || isWorkflowDefinition();
	}

	public boolean isInstance()
	{
		return isProcess() || isWorkflow();
	}

	/**
	 * @return true for a sample definition shipped with the product
	 */
	public boolean isBase()
	{
		return Boolean.TRUE.equals(getValue(BASE));
	}

	public void setApplicationAccount(ApplicationAccount account)
	{
		setValue(APPLICATION_ACCOUNT, account, false);
	}

	public void setFailed()
	{
		setValue(STATUS, STATUS_FAILED, false);
	}

	/**
	 * @return the condition the object's previous state must meet, or null
	 */
	public Expression getBeforeExpression()
	{
		return toExpression(BEFORE_CONDITION);
	}

	/**
	 * @return the condition the object must meet for the workflow to start, or null
	 */
	public Expression getAfterExpression()
	{
		return toExpression(AFTER_CONDITION);
	}

	private Expression toExpression(Attribute attribute)
	{
		String xml = (String)getValue(attribute, false);
		if ( xml == null || getBusinessObjectClassName() == null )
			return null;
		try
		{
			return Expression.fromXML((BusinessObjectDefinition)MetadataManager.getInstance().getType(getBusinessObjectClassName()), xml);
		}
		catch (Exception e)
		{
			throw new RMRuntimeException("Invalid condition of " + getName(), e);
		}
	}

	/**
	 * @return the stored variables; a workflow whose business object is set but has no stored
	 *         source variable yet also lists an unsaved one of that type
	 */
	public Iterable<Variable> getVariables()
	{
		List<Variable> variables = new ArrayList<Variable>((List<Variable>)getValue(VARIABLES, false));
		if ( (isWorkflow() || isWorkflowDefinition()) && getBusinessObjectClassName() != null && findVariable(variables, SOURCE_VARIABLE) == null )
			variables.add(0, newSourceVariable());
		return variables;
	}

	private static Variable findVariable(Iterable<Variable> variables, String name)
	{
		for ( Variable variable : variables )
			if ( name.equals(variable.getName()) )
				return variable;
		return null;
	}

	private Variable newSourceVariable()
	{
		Variable source = Variable.create(this, SOURCE_VARIABLE);
		typeSourceVariable(source);
		return source;
	}

	private void typeSourceVariable(Variable source)
	{
		source.setType(getBusinessObjectClassName());
		BusinessObjectDefinition bod = (BusinessObjectDefinition)MetadataManager.getInstance().getType(getBusinessObjectClassName());
		source.setLabel(bod.getName().getUnTranslatedText());
	}

	/**
	 * @return the label of the variable (its name when it has none)
	 */
	public Message getLabel(String variableName)
	{
		Variable variable = findVariable(getVariables(), variableName);
		return new Message(variable != null && variable.getLabel() != null ? variable.getLabel() : variableName);
	}

	/**
	 * Makes the stored source variable of a saved workflow follow its business object: creates it
	 * when missing, retypes it otherwise, in the current unit of work. A new workflow lists it
	 * through getVariables until then.
	 */
	public void initSourceVariable()
	{
		if ( !isSaved() || getBusinessObjectClassName() == null )
			return;
		Variable source = findVariable((List<Variable>)getValue(VARIABLES, false), SOURCE_VARIABLE);
		if ( source == null )
			source = Variable.create(this, SOURCE_VARIABLE);
		typeSourceVariable(source);
		try
		{
			PersistenceService.getInstance().saveOrUpdate(source);
		}
		catch (PersistenceException e)
		{
			throw new RMRuntimeException(e);
		}
	}

	/**
	 * @return the object the workflow runs for, also when it is logically deleted
	 * @throws RMException when there is none or it is gone
	 */
	public Persistent getSource() throws RMException
	{
		Variable source = findVariable(getVariables(), SOURCE_VARIABLE);
		Object value = source == null ? null : source.get();
		if ( !(value instanceof Persistent) )
			throw new BusinessProcessException(new Message("The workflow {0} has no source object.").args(getName()));
		return (Persistent)value;
	}

	public Iterable<BusinessProcessObject> getObjects()
	{
		return (Iterable<BusinessProcessObject>)getValue(OBJECTS, false);
	}

	/**
	 * @return the log of the instance
	 */
	public List<BusinessProcessTracking> getTrackings()
	{
		return (List<BusinessProcessTracking>)getValue(TRACKINGS, false);
	}

	/**
	 * @return the steps of this definition, in order
	 */
	public List<BusinessProcessStep> getSteps()
	{
		ObjectQuery<BusinessProcessStep> query = BusinessProcessStep.DEFINITION.select()
				.where(BusinessProcessStep.PROCESS.isEqualTo(this)).orderBy(BusinessProcessStep.STEP_NUM);
		return query.execute();
	}

	/**
	 * Adds a step after the last one of this definition, in the current unit of work.
	 */
	public BusinessProcessStep addStep(String name, String script) throws PersistenceException
	{
		BusinessProcessStep step = BusinessProcessStep.DEFINITION.newInstance();
		step.setValue(BusinessProcessStep.PROCESS, this, false);
		step.setValue(BusinessProcessStep.STEP_NUM, getSteps().size() + 1, false);
		step.setValue(BusinessProcessStep.NAME, name, false);
		step.setValue(BusinessProcessStep.SCRIPT, script, false);
		PersistenceService.getInstance().saveOrUpdate(step);
		return step;
	}

	/**
	 * Starts an active instance of this definition, with copies of its variables and the source
	 * object as variable "source" and as related object, in the current unit of work.
	 *
	 * @param source the object the instance runs for, or null
	 * @return the instance
	 */
	public BusinessProcess start(Persistent source) throws PersistenceException
	{
		PersistenceService ps = PersistenceService.getInstance();
		BusinessProcess instance = DEFINITION.newInstance();
		for ( Attribute attribute : Arrays.asList(NAME, BUSINESS_OBJECT_CLASS_NAME, EVENT, DATA_ACTION, VERSION, DESCRIPTION, APPLICATION_ACCOUNT) )
			instance.setValue(attribute, getValue(attribute, false), false);
		instance.setValue(TYPE, isWorkflowDefinition() ? TYPE_WORKFLOW : TYPE_PROCESS, false);
		instance.setValue(STATUS, STATUS_ACTIVE, false);
		instance.setValue(PROCESS_DEFINITION, this, false);
		instance.setValue(CURRENT_STEP, 0, false);
		ps.saveOrUpdate(instance);
		copyVariables(instance, source);
		if ( source != null )
		{
			BusinessProcessObject object = BusinessProcessObject.DEFINITION.newInstance();
			object.setValue(BusinessProcessObject.PROCESS, instance, false);
			object.setValue(BusinessProcessObject.CLASS_NAME, source.getClass().getName(), false);
			object.setValue(BusinessProcessObject.OBJECT_KEY, String.valueOf(source.getIdentifier()), false);
			ps.saveOrUpdate(object);
		}
		instance.track(BusinessProcessTracking.LEVEL_INFO, 0, "Started", null);
		return instance;
	}

	/**
	 * Stores copies of the variables in the target, the source object as variable "source" when
	 * given.
	 */
	private void copyVariables(BusinessProcess target, Persistent source) throws PersistenceException
	{
		for ( Variable variable : getVariables() )
		{
			Variable copy = Variable.create(target, variable.getName());
			for ( Attribute attribute : Arrays.asList(Variable.LABEL, Variable.TYPE, Variable.VALUE) )
				copy.setValue(attribute, variable.getValue(attribute, false), false);
			if ( source != null && SOURCE_VARIABLE.equals(variable.getName()) )
				copy.set(source);
			PersistenceService.getInstance().saveOrUpdate(copy);
		}
	}

	/**
	 * Copies this definition, its variables and its steps as the version after the highest one
	 * of its type and name, in the current unit of work.
	 *
	 * @return the copy
	 */
	public BusinessProcess createNextVersion() throws PersistenceException
	{
		int version = 0;
		for ( BusinessProcess bp : select().where(TYPE.isEqualTo(getType()).and(NAME.isEqualTo(getName()))).execute() )
			version = Math.max(version, bp.getVersion());
		BusinessProcess copy = DEFINITION.newInstance();
		for ( Attribute attribute : Arrays.asList(NAME, TYPE, STATUS, BUSINESS_OBJECT_CLASS_NAME, BEFORE_CONDITION, AFTER_CONDITION, EVENT, DATA_ACTION, DESCRIPTION, APPLICATION_ACCOUNT) )
			copy.setValue(attribute, getValue(attribute, false), false);
		copy.setValue(VERSION, version + 1, false);
		PersistenceService.getInstance().saveOrUpdate(copy);
		copyVariables(copy, null);
		for ( BusinessProcessStep step : getSteps() )
			copy.addStep(step.getName(), step.getScript());
		return copy;
	}

	/**
	 * Runs the steps of an active instance from its current step, each committed on its own,
	 * until one waits (its script gives false) or the last is done (the instance completes). A
	 * step that throws is rolled back and fails the instance, with the error in its log.
	 */
	public void advance() throws PersistenceException
	{
		PersistenceService ps = PersistenceService.getInstance();
		BusinessProcess definition = (BusinessProcess)getValue(PROCESS_DEFINITION, false);
		List<BusinessProcessStep> steps = definition == null ? new ArrayList<BusinessProcessStep>() : definition.getSteps();
		int current = getValue(CURRENT_STEP) == null ? 0 : (Integer)getValue(CURRENT_STEP);
		while ( STATUS_ACTIVE.equals(getStatus()) && current < steps.size() )
		{
			BusinessProcessStep step = steps.get(current);
			Object result;
			try
			{
				result = run(step);
			}
			catch (Throwable t)
			{
				ps.close(true);
				setFailed();
				track(BusinessProcessTracking.LEVEL_ERROR, step.getStepNum(), "Step " + step.getName() + " failed: " + t.getMessage(), t);
				ps.saveOrUpdate(this);
				ps.commit();
				return;
			}
			if ( Boolean.FALSE.equals(result) )
			{
				track(BusinessProcessTracking.LEVEL_DEBUG, step.getStepNum(), "Waiting at step " + step.getName(), null);
				ps.commit();
				return;
			}
			setValue(CURRENT_STEP, ++current, false);
			track(BusinessProcessTracking.LEVEL_INFO, step.getStepNum(), "Completed step " + step.getName(), null);
			ps.saveOrUpdate(this);
			ps.commit();
		}
		if ( STATUS_ACTIVE.equals(getStatus()) )
		{
			setValue(STATUS, STATUS_COMPLETED, false);
			track(BusinessProcessTracking.LEVEL_INFO, current, "Completed", null);
			ps.saveOrUpdate(this);
			ps.commit();
		}
	}

	/**
	 * Runs the script of a step with "process" and the variables set, and stores the variables
	 * the script changed.
	 */
	private Object run(BusinessProcessStep step) throws Exception
	{
		Interpreter interpreter = new Interpreter();
		interpreter.set("process", this);
		Map<Variable, Object> values = new HashMap<Variable, Object>();
		for ( Variable variable : getVariables() )
		{
			Object value = variable.get();
			values.put(variable, value);
			interpreter.set(variable.getName(), value);
		}
		Object result;
		try
		{
			result = interpreter.eval(step.getScript());
		}
		catch (TargetError e)
		{
			throw e.getTarget() instanceof Exception ? (Exception)e.getTarget() : e;
		}
		for ( Map.Entry<Variable, Object> entry : values.entrySet() )
		{
			Object value = interpreter.get(entry.getKey().getName());
			if ( !Objects.equals(value, entry.getValue()) )
			{
				entry.getKey().set(value);
				PersistenceService.getInstance().saveOrUpdate(entry.getKey());
			}
		}
		return result;
	}

	/**
	 * Adds an entry to the log of this instance, in the current unit of work.
	 *
	 * @param level BusinessProcessTracking.LEVEL_*
	 * @param error the error to keep the stack trace of, or null
	 */
	public void track(int level, int stepNum, String message, Throwable error) throws PersistenceException
	{
		BusinessProcessTracking tracking = BusinessProcessTracking.DEFINITION.newInstance();
		ApplicationUser user = PersistenceService.getInstance().getUser();
		tracking.setValue(BusinessProcessTracking.PROCESS, this, false);
		tracking.setValue(BusinessProcessTracking.LEVEL, level, false);
		tracking.setValue(BusinessProcessTracking.DATE, new Date(), false);
		tracking.setValue(BusinessProcessTracking.USER_ID, user == null ? null : user.getId(), false);
		tracking.setValue(BusinessProcessTracking.STEP_NUM, stepNum, false);
		tracking.setValue(BusinessProcessTracking.MESSAGE, message, false);
		if ( error != null )
		{
			StringWriter trace = new StringWriter();
			error.printStackTrace(new PrintWriter(trace));
			tracking.setValue(BusinessProcessTracking.STACK_TRACE, trace.toString(), false);
		}
		PersistenceService.getInstance().saveOrUpdate(tracking);
	}

	/**
	 * Marks, for each definition type, name and account, the highest version as the latest one,
	 * commits, and reads again for which events the business objects of the workflow definitions
	 * have latest workflows.
	 */
	public static void updateLatestDefinitionFlags() throws PersistenceException
	{
		ObjectQuery<BusinessProcess> query = select().where(TYPE.isContainedIn(Arrays.asList(TYPE_PROCESS_DEFINITION, TYPE_WORKFLOW_DEFINITION)));
		query.setApplyDatasetExpression(false);
		List<BusinessProcess> definitions = query.execute();
		Map<String, BusinessProcess> latest = new HashMap<String, BusinessProcess>();
		for ( BusinessProcess bp : definitions )
		{
			String key = bp.getType() + "\n" + bp.getName() + "\n" + bp.getValue(APPLICATION_ACCOUNT, false);
			BusinessProcess other = latest.get(key);
			if ( other == null || bp.getVersion() > other.getVersion() )
				latest.put(key, bp);
		}
		PersistenceService ps = PersistenceService.getInstance();
		for ( BusinessProcess bp : definitions )
		{
			Boolean flag = latest.containsValue(bp);
			if ( !flag.equals(bp.getValue(LATEST)) )
			{
				bp.setValue(LATEST, flag, false);
				ps.saveOrUpdate(bp);
			}
		}
		ps.commit();
		HashSet<String> classNames = new HashSet<String>();
		for ( BusinessProcess bp : definitions )
		{
			if ( bp.isWorkflowDefinition() && bp.getBusinessObjectClassName() != null && classNames.add(bp.getBusinessObjectClassName()) )
				((BusinessObjectDefinition)MetadataManager.getInstance().getType(bp.getBusinessObjectClassName())).refreshWorkflowFlags();
		}
	}

	/**
	 * @return the process as XML: a "businessProcess" root with its fields (conditions included)
	 * 		as attributes, then a "variable" element per variable and a "step" element per step,
	 * 		its script as text
	 */
	public XMLDocument toXML()
	{
		XMLDocument document = new XMLDocument();
		Element root = document.getRoot();
		root.setName("businessProcess");
		attributes(root, this, NAME, TYPE, BUSINESS_OBJECT_CLASS_NAME, EVENT, DATA_ACTION, VERSION, DESCRIPTION, BEFORE_CONDITION, AFTER_CONDITION);
		for ( Variable variable : (List<Variable>)getValue(VARIABLES, false) )
			root.addChild(attributes(new Element("variable"), variable, Variable.NAME, Variable.LABEL, Variable.TYPE, Variable.VALUE));
		for ( BusinessProcessStep step : getSteps() )
		{
			Element element = attributes(new Element("step"), step, BusinessProcessStep.STEP_NUM, BusinessProcessStep.NAME);
			element.setText(step.getScript());
			root.addChild(element);
		}
		return document;
	}

	private static Element attributes(Element element, Persistent object, Attribute... attributes)
	{
		for ( Attribute attribute : attributes )
		{
			Object value = object.getValue(attribute, false);
			element.setAttribute(attribute.getName(), value == null ? null : value.toString());
		}
		return element;
	}

	private int getVersion()
	{
		Integer version = (Integer)getValue(VERSION, false);
		return version == null ? 0 : version;
	}
}
