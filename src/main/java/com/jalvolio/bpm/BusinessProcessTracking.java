package com.jalvolio.bpm;

import com.jalvolio.metadata.Attribute;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.metadata.MetadataManager;
import com.jalvolio.or.Persistent;

import java.util.Date;

/**
 * One entry of the log of a process instance (table BUSINESS_PROCESS_TRACKING): its level (0
 * debug, 1 info, 2 warn, 3 error), time, user, step, text and, for an error, the stack trace.
 */
public class BusinessProcessTracking extends Persistent
{
	public static final BusinessObjectDefinition<BusinessProcessTracking> DEFINITION = (BusinessObjectDefinition)
			MetadataManager.getInstance().getType(BusinessProcessTracking.class.getName());

	public static final int LEVEL_DEBUG = 0;
	public static final int LEVEL_INFO = 1;
	public static final int LEVEL_WARN = 2;
	public static final int LEVEL_ERROR = 3;

	public static final Attribute PROCESS = DEFINITION.getAttribute("process");
	public static final Attribute LEVEL = DEFINITION.getAttribute("level");
	public static final Attribute DATE = DEFINITION.getAttribute("date");
	public static final Attribute USER_ID = DEFINITION.getAttribute("userId");
	public static final Attribute STEP_NUM = DEFINITION.getAttribute("stepNum");
	public static final Attribute MESSAGE = DEFINITION.getAttribute("message");
	public static final Attribute STACK_TRACE = DEFINITION.getAttribute("stackTrace");

	protected BusinessProcessTracking()
	{
	}

	public int getLevel()
	{
		return (Integer)getValue(LEVEL, false);
	}

	public Date getDate()
	{
		return (Date)getValue(DATE, false);
	}

	/**
	 * @return the key of the user the process ran as, or null
	 */
	public String getUserId()
	{
		return (String)getValue(USER_ID, false);
	}

	public int getStepNum()
	{
		return (Integer)getValue(STEP_NUM, false);
	}

	public String getMessage()
	{
		return (String)getValue(MESSAGE, false);
	}

	public String getStackTrace()
	{
		return (String)getValue(STACK_TRACE, false);
	}
}
