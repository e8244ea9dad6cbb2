package com.jalvolio.bpm;

import com.jalvolio.metadata.Attribute;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.metadata.MetadataManager;
import com.jalvolio.or.Persistent;

/**
 * One step of a process or workflow definition (table BUSINESS_PROCESS_STEP): a BeanShell script
 * run with the instance as "process" and each variable by its name. A script whose value is
 * false has the instance wait at the step until the engine's next run.
 */
public class BusinessProcessStep extends Persistent
{
	public static final BusinessObjectDefinition<BusinessProcessStep> DEFINITION = (BusinessObjectDefinition)
			MetadataManager.getInstance().getType(BusinessProcessStep.class.getName());

	public static final Attribute PROCESS = DEFINITION.getAttribute("process");
	public static final Attribute STEP_NUM = DEFINITION.getAttribute("stepNum");
	public static final Attribute NAME = DEFINITION.getAttribute("name");
	public static final Attribute SCRIPT = DEFINITION.getAttribute("script");

	protected BusinessProcessStep()
	{
	}

	public int getStepNum()
	{
		return (Integer)getValue(STEP_NUM, false);
	}

	public String getName()
	{
		return (String)getValue(NAME, false);
	}

	public String getScript()
	{
		return (String)getValue(SCRIPT, false);
	}
}
