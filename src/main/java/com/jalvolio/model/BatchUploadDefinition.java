package com.jalvolio.model;

import com.jalvolio.batch.generic.DefaultDownloadBatchProcessor;
import com.jalvolio.batch.generic.DefaultUploadBatchProcessor;
import com.jalvolio.exception.DownloadException;
import com.jalvolio.file.FileType;
import com.jalvolio.log.Logger;
import com.jalvolio.metadata.Attribute;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.metadata.MetadataManager;
import com.jalvolio.or.ObjectQuery;
import com.jalvolio.or.Persistent;
import com.jalvolio.ui.table.BaseTable;
import com.jalvolio.xml.Element;

import java.util.ArrayList;
import java.util.List;

/**
 * How the objects of a definition are written to (and read from) files: a stored definition names
 * the business object, its batch processor and its column definitions; one made by createDefault
 * holds the columns of a table and the processor that downloads them.
 */
public class BatchUploadDefinition extends Persistent
{
	public static final BusinessObjectDefinition<BatchUploadDefinition> DEFINITION = (BusinessObjectDefinition)
			MetadataManager.getInstance().getType(BatchUploadDefinition.class.getName());

	public static final Attribute DEFINITION_NAME = DEFINITION.getAttribute("name");
	public static final Attribute OBJECT_CLASS_NAME = DEFINITION.getAttribute("objectClassName");
	public static final Attribute PROCESSOR_CLASS_NAME = DEFINITION.getAttribute("processorClassName");
	public static final Attribute BATCH_UPLOADS = DEFINITION.getAttribute("batchUploads");

	private static final Logger s_logger = Logger.getLogger(BatchUploadDefinition.class.getName());

	private transient List<Attribute> _columns = new ArrayList<Attribute>();
	private transient DefaultDownloadBatchProcessor _processor;

	protected BatchUploadDefinition()
	{
	}

	/**
	 * @return a definition, not stored, that downloads the columns through the processor
	 */
	public static BatchUploadDefinition createDefault(BusinessObjectDefinition<? extends Persistent> bod, List<Attribute> columns,
			DefaultDownloadBatchProcessor processor)
	{
		BatchUploadDefinition definition = DEFINITION.newInstance();
		if (bod != null)
			definition.setValue(OBJECT_CLASS_NAME, bod.getClassName(), false);
		definition._columns = new ArrayList<Attribute>(columns);
		definition._processor = processor;
		return definition;
	}

	public String getDefinitionName()
	{
		return (String)getValue(DEFINITION_NAME, false);
	}

	/**
	 * @return the definition of the objects uploaded, or null before one is chosen
	 */
	private BusinessObjectDefinition<? extends Persistent> getObjectDefinition()
	{
		String className = (String)getValue(OBJECT_CLASS_NAME, false);
		return className == null ? null : BusinessObjectDefinition.getInstance(className);
	}

	/**
	 * @return the translated plural of the objects uploaded, e.g. "Cities"
	 */
	public String getObjectPluralName()
	{
		return getObjectDefinition().getPlural().getTranslatedText();
	}

	/**
	 * @return the untranslated name of the objects uploaded, e.g. "City"
	 */
	public String getObjectSimpleName()
	{
		return getObjectDefinition().getName().getUnTranslatedText();
	}

	/**
	 * @return the stored column definitions, in their order
	 */
	public List<BatchUploadColumnDefinition> getColumnDefinitions()
	{
		if (!isSaved())
			return new ArrayList<BatchUploadColumnDefinition>();
		return new ObjectQuery<BatchUploadColumnDefinition>(BatchUploadColumnDefinition.DEFINITION)
				.where(BatchUploadColumnDefinition.BATCH_UPLOAD_DEFINITION.isEqualTo(this))
				.orderBy(BatchUploadColumnDefinition.COLUMN_ORDER).execute();
	}

	/**
	 * @return the definition with its columns as XML, as exported:
	 * 		&lt;batchUploadDefinition name objectClassName processorClassName&gt;&lt;column label usage
	 * 		attribute default/&gt;...
	 */
	public String toXML()
	{
		Element root = new Element("batchUploadDefinition");
		root.setAttribute("name", getDefinitionName());
		root.setAttribute("objectClassName", (String)getValue(OBJECT_CLASS_NAME, false));
		root.setAttribute("processorClassName", (String)getValue(PROCESSOR_CLASS_NAME, false));
		for (BatchUploadColumnDefinition column : getColumnDefinitions())
		{
			Element child = new Element("column");
			child.setAttribute("label", column.getColumnLabel());
			child.setAttribute("usage", (String)column.getValue(BatchUploadColumnDefinition.COLUMN_USAGE, false));
			child.setAttribute("attribute", (String)column.getValue(BatchUploadColumnDefinition.ATTRIBUTE_NAME, false));
			child.setAttribute("default", (String)column.getValue(BatchUploadColumnDefinition.DEFAULT_VALUE, false));
			root.addChild(child);
		}
		return root.toString();
	}

	/**
	 * @return a new instance of the batch processor the definition names, where that class exists
	 * 		and uploads; else the default processor
	 */
	public DefaultUploadBatchProcessor createUploadProcessor()
	{
		String className = (String)getValue(PROCESSOR_CLASS_NAME, false);
		if (className != null && className.trim().length() > 0)
		{
			try
			{
				Class<?> type = Class.forName(className.trim());
				if (DefaultUploadBatchProcessor.class.isAssignableFrom(type))
					return (DefaultUploadBatchProcessor)type.getDeclaredConstructor().newInstance();
			}
			catch (ReflectiveOperationException e)
			{
				s_logger.info("Batch processor " + className + " is not available, the default one uploads: " + e);
			}
		}
		return new DefaultUploadBatchProcessor();
	}

	public List<Attribute> getColumns()
	{
		return _columns;
	}

	/**
	 * Sends the browser a file of the type, named after the title, holding the table's rows in
	 * the columns of this definition.
	 */
	public void download(BaseTable table, String title, FileType type) throws DownloadException
	{
		_processor.download(this, table, title, type);
	}
}
