/*
 * Stored record for one parameter of a job catalog entry. The public constructor copies the name,
 * the untranslated label and an output flag from a JobParameter. JobDefinition.addParameter later
 * sets the owning entry, and JobDefinition.commit saves the record.
 */
package com.jalvolio.job;

import com.jalvolio.metadata.Attribute;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.metadata.MetadataManager;
import com.jalvolio.or.ObjectQuery;
import com.jalvolio.or.Persistent;

/**
 * One parameter or output of a job catalog entry (table JOB_DEFINITION_PARAMETER).
 */
public class JobDefinitionParameter extends Persistent {
	public static final BusinessObjectDefinition<JobDefinitionParameter> DEFINITION = (BusinessObjectDefinition)
			MetadataManager.getInstance().getType(JobDefinitionParameter.class.getName());

	public static final Attribute JOB_DEFINITION = DEFINITION.getAttribute("jobDefinition");
	public static final Attribute NAME = DEFINITION.getAttribute("name");
	public static final Attribute LABEL = DEFINITION.getAttribute("label");
	public static final Attribute OUTPUT = DEFINITION.getAttribute("output");

	protected JobDefinitionParameter() {
	}

	/**
	 * @param parameter the parameter described; a JobOutputParameter is stored as an output
	 */
	public JobDefinitionParameter(JobParameter parameter) {
		setValue(NAME, parameter.getName(), false);
		// A null label is stored as null, so getUnTranslatedText is never called on null.
		setValue(LABEL, parameter.getLabel() == null ? null : parameter.getLabel().getUnTranslatedText(), false);
		// The flag comes from the runtime type: a JobOutputParameter stores true, and a plain
		// JobParameter stores false.
		setValue(OUTPUT, parameter instanceof JobOutputParameter, false);
	}

	public String getName() {
		return (String)getValue(NAME, false);
	}

	public boolean isOutput() {
		// Boolean.TRUE.equals makes a missing stored flag read as false instead of failing on
		// unboxing.
		return Boolean.TRUE.equals(getValue(OUTPUT));
	}

	public static ObjectQuery<JobDefinitionParameter> select() {
		return new ObjectQuery<JobDefinitionParameter>(DEFINITION);
	}
}
