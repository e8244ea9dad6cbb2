package com.jalvolio.job;

import com.jalvolio.metadata.Attribute;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.metadata.MetadataManager;
import com.jalvolio.or.NoSuchObjectException;
import com.jalvolio.or.Persistent;

/**
 * A business object a job works on (table JOB_OBJECT), kept as its class name and key.
 */
public class JobObject extends Persistent {
	public static final BusinessObjectDefinition<JobObject> DEFINITION = (BusinessObjectDefinition)
			MetadataManager.getInstance().getType(JobObject.class.getName());

	public static final Attribute JOB = DEFINITION.getAttribute("job");
	public static final Attribute CLASS_NAME = DEFINITION.getAttribute("className");
	public static final Attribute OBJECT_KEY = DEFINITION.getAttribute("objectKey");

	protected JobObject() {
	}

	/**
	 * @return the object
	 * @throws NoSuchObjectException when it no longer exists
	 */
	public Object getObject() throws NoSuchObjectException {
		BusinessObjectDefinition bod = (BusinessObjectDefinition)MetadataManager.getInstance().getType((String)getValue(CLASS_NAME, false));
		return bod.findByKey((String)getValue(OBJECT_KEY, false));
	}
}
