package com.jalvolio.app.admin.batchupload.action;

import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.metadata.MetadataManager;
import com.jalvolio.metadata.Type;
import com.jalvolio.model.FieldTracking;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * Batch uploads: which business objects files may add or update.
 */
public class BatchUploadAction
{
	private static final String MODEL_PACKAGE = "com.jalvolio.model.";

	/**
	 * @return the business objects of the model package, sorted by name; neither the
	 * 		configuration (its sub-packages), the change history nor the batch uploads themselves
	 */
	public static List<BusinessObjectDefinition> getBatchUploadableObjects()
	{
		List<BusinessObjectDefinition> objects = new ArrayList<BusinessObjectDefinition>();
		for (Type type : MetadataManager.getInstance().getTypes())
		{
			String className = type instanceof BusinessObjectDefinition ? ((BusinessObjectDefinition)type).getClassName() : "";
			if (className.startsWith(MODEL_PACKAGE) && className.indexOf('.', MODEL_PACKAGE.length()) < 0
				&& !className.startsWith(MODEL_PACKAGE + "BatchUpload") && !className.equals(FieldTracking.class.getName()))
				objects.add((BusinessObjectDefinition)type);
		}
		objects.sort(Comparator.comparing(bod -> bod.getName().getTranslatedText()));
		return objects;
	}
}
