/*
 * Records one uploaded file and its row counts. The metadata type is found by class name, and
 * every field is exposed only as an Attribute constant. The class declares no getters or setters,
 * so its values are reached through these constants and the inherited value methods.
 */
package com.jalvolio.model;

import com.jalvolio.metadata.Attribute;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.metadata.MetadataManager;
import com.jalvolio.or.Persistent;

/**
 * One file uploaded through a batch-upload definition, with how many of its rows were added and
 * updated, and how many failed.
 */
public class BatchUpload extends Persistent
{
	public static final BusinessObjectDefinition<BatchUpload> DEFINITION = (BusinessObjectDefinition)
			MetadataManager.getInstance().getType(BatchUpload.class.getName());

	/**
	 * These lookups come after DEFINITION because static fields initialize top to bottom; moving
	 * them above it would read a null definition.
	 */
	public static final Attribute BATCH_UPLOAD_DEFINITION = DEFINITION.getAttribute("batchUploadDefinition");
	public static final Attribute FILE_NAME = DEFINITION.getAttribute("fileName");
	public static final Attribute CREATION_DATE = DEFINITION.getAttribute("creationDate");
	public static final Attribute CREATED_BY = DEFINITION.getAttribute("createdBy");
	public static final Attribute INSERTS_COUNT = DEFINITION.getAttribute("insertsCount");
	public static final Attribute UPDATES_COUNT = DEFINITION.getAttribute("updatesCount");
	public static final Attribute INSERT_ERRORS_COUNT = DEFINITION.getAttribute("insertErrorsCount");
	public static final Attribute UPDATE_ERRORS_COUNT = DEFINITION.getAttribute("updateErrorsCount");

	protected BatchUpload()
	{
	}
}
