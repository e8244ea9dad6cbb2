package com.jalvolio.job;

import com.jalvolio.metadata.Attribute;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.metadata.MetadataManager;
import com.jalvolio.or.ObjectQuery;
import com.jalvolio.or.PersistenceException;
import com.jalvolio.or.PersistenceService;
import com.jalvolio.or.Persistent;

import java.util.ArrayList;
import java.util.List;

/**
 * The catalog entry of one kind of job (table JOB_DEFINITION), copied from JobCatalog by the job
 * scheduler, with its parameters.
 */
public class JobDefinition extends Persistent {
	public static final BusinessObjectDefinition<JobDefinition> DEFINITION = (BusinessObjectDefinition)
			MetadataManager.getInstance().getType(JobDefinition.class.getName());

	public static final Attribute ID = DEFINITION.getAttribute("id");
	public static final Attribute CLASS_NAME = DEFINITION.getAttribute("className");
	public static final Attribute NAME = DEFINITION.getAttribute("name");
	public static final Attribute DESCRIPTION = DEFINITION.getAttribute("description");

	/** parameters added since the last commit */
	private transient List<JobDefinitionParameter> _addedParameters = new ArrayList<JobDefinitionParameter>();

	protected JobDefinition() {
	}

	/**
	 * @param job the kind of job this entry describes (unsaved)
	 */
	public JobDefinition(IJob job) {
		setValue(CLASS_NAME, job.getClass().getName(), false);
		setValue(NAME, job.getName().getUnTranslatedText(), false);
		setValue(DESCRIPTION, job.getDescription() == null ? null : job.getDescription().getUnTranslatedText(), false);
	}

	public String getClassName() {
		return (String)getValue(CLASS_NAME, false);
	}

	public String getName() {
		return (String)getValue(NAME, false);
	}

	/**
	 * @return the stored parameters of this entry; found by its key, so also right after the
	 *         entry itself is deleted
	 */
	public Iterable<JobDefinitionParameter> getParameters() {
		ObjectQuery<JobDefinitionParameter> query = JobDefinitionParameter.select().where(JobDefinitionParameter.JOB_DEFINITION.isEqualTo(getIdentifier()));
		query.setShowLogicalDeletes(true);
		return query.execute();
	}

	/**
	 * Adds a parameter, stored by the next commit.
	 */
	public void addParameter(JobDefinitionParameter parameter) {
		parameter.setValue(JobDefinitionParameter.JOB_DEFINITION, this, false);
		if (_addedParameters == null) {
			_addedParameters = new ArrayList<JobDefinitionParameter>();
		}
		_addedParameters.add(parameter);
	}

	/**
	 * Saves this entry and the parameters added to it, and commits.
	 */
	@Override
	public void commit() throws PersistenceException {
		PersistenceService ps = PersistenceService.getInstance();
		ps.saveOrUpdate(this);
		if (_addedParameters != null) {
			for (JobDefinitionParameter parameter : _addedParameters) {
				ps.saveOrUpdate(parameter);
			}
			_addedParameters.clear();
		}
		ps.commit();
	}

	public static ObjectQuery<JobDefinition> select() {
		return new ObjectQuery<JobDefinition>(DEFINITION);
	}
}
