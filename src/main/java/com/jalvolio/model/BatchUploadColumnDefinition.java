package com.jalvolio.model;

import com.jalvolio.metadata.Attribute;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.metadata.MetadataManager;
import com.jalvolio.or.Persistent;

/**
 * One column of the files of a batch-upload definition: its heading, how it is used, the
 * attribute (name or path, e.g. "state.name") it fills and the value it takes when empty.
 */
public class BatchUploadColumnDefinition extends Persistent
{
	public static final BusinessObjectDefinition<BatchUploadColumnDefinition> DEFINITION = (BusinessObjectDefinition)
			MetadataManager.getInstance().getType(BatchUploadColumnDefinition.class.getName());

	public static final Attribute BATCH_UPLOAD_DEFINITION = DEFINITION.getAttribute("batchUploadDefinition");
	public static final Attribute COLUMN_ORDER = DEFINITION.getAttribute("columnOrder");
	public static final Attribute COLUMN_LABEL = DEFINITION.getAttribute("columnLabel");
	public static final Attribute COLUMN_USAGE = DEFINITION.getAttribute("columnUsage");
	public static final Attribute ATTRIBUTE_NAME = DEFINITION.getAttribute("attributeName");
	public static final Attribute DEFAULT_VALUE = DEFINITION.getAttribute("defaultValue");

	protected BatchUploadColumnDefinition()
	{
	}

	public String getColumnLabel()
	{
		return (String)getValue(COLUMN_LABEL, false);
	}

	/**
	 * @return the heading, else the attribute name
	 */
	@Override
	public String toDisplay()
	{
		String label = getColumnLabel();
		return label != null ? label : String.valueOf(getValue(ATTRIBUTE_NAME, false));
	}
}
