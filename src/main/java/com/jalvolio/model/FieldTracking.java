package com.jalvolio.model;

import com.jalvolio.i18n.Message;
import com.jalvolio.metadata.Attribute;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.metadata.MetadataManager;
import com.jalvolio.or.ObjectQuery;
import com.jalvolio.or.PersistenceService;
import com.jalvolio.or.Persistent;

import java.util.Date;

/**
 * One entry of an object's change history: when, by whom, what kind (category and type), which
 * field, its old and new value and a description.
 */
public class FieldTracking extends Persistent
{
	/** the category of an entry for a created object */
	public static final String INSERT = "Insert";
	/** the category of an entry for a changed field */
	public static final String UPDATE = "Update";

	public static final BusinessObjectDefinition<FieldTracking> DEFINITION = (BusinessObjectDefinition)
			MetadataManager.getInstance().getType(FieldTracking.class.getName());

	public static final Attribute ID = DEFINITION.getAttribute("id");
	public static final Attribute OBJECT_CLASS_NAME = DEFINITION.getAttribute("objectClassName");
	public static final Attribute OBJECT_ID = DEFINITION.getAttribute("objectId");
	public static final Attribute DATE = DEFINITION.getAttribute("date");
	public static final Attribute CATEGORY = DEFINITION.getAttribute("category");
	public static final Attribute USER = DEFINITION.getAttribute("user");
	public static final Attribute TYPE = DEFINITION.getAttribute("type");
	public static final Attribute FIELD = DEFINITION.getAttribute("field");
	public static final Attribute DESCRIPTION = DEFINITION.getAttribute("description");
	public static final Attribute OLD_VALUE = DEFINITION.getAttribute("oldValue");
	public static final Attribute NEW_VALUE = DEFINITION.getAttribute("newValue");

	protected FieldTracking()
	{
	}

	public void setCategory(String category)
	{
		setValue(CATEGORY, category, false);
	}

	public String getCategory()
	{
		return (String)getValue(CATEGORY, false);
	}

	public void setDate(Date date)
	{
		setValue(DATE, date, false);
	}

	public void setUser(ApplicationUser user)
	{
		setValue(USER, user, false);
	}

	public void setType(String type)
	{
		setValue(TYPE, type, false);
	}

	public void setField(String field)
	{
		setValue(FIELD, field, false);
	}

	public String getField()
	{
		return (String)getValue(FIELD, false);
	}

	public void setDescription(String description)
	{
		setValue(DESCRIPTION, description, false);
	}

	public String getDescription()
	{
		return (String)getValue(DESCRIPTION, false);
	}

	public void setOldValue(String oldValue)
	{
		setValue(OLD_VALUE, oldValue, false);
	}

	public void setNewValue(String newValue)
	{
		setValue(NEW_VALUE, newValue, false);
	}

	public static ObjectQuery<FieldTracking> select()
	{
		return new ObjectQuery<FieldTracking>(DEFINITION);
	}

	/**
	 * @return the entries of the object's history
	 */
	public static ObjectQuery<FieldTracking> selectFor(Persistent object)
	{
		return select().where(OBJECT_CLASS_NAME.isEqualTo(object.getDefinition().getClassName())
				.and(OBJECT_ID.isEqualTo(String.valueOf(object.getIdentifier()))));
	}

	/**
	 * @return an unsaved entry about the object, now, by the current user
	 */
	private static FieldTracking create(Persistent object, String category)
	{
		FieldTracking tracking = DEFINITION.newInstance();
		tracking.setValue(OBJECT_CLASS_NAME, object.getDefinition().getClassName(), false);
		tracking.setValue(OBJECT_ID, String.valueOf(object.getIdentifier()), false);
		tracking.setCategory(category);
		tracking.setDate(new Date());
		tracking.setUser(PersistenceService.getInstance().getUser());
		return tracking;
	}

	/**
	 * @return an unsaved entry saying the object was created
	 */
	public static FieldTracking createTrackingForInsert(Persistent object)
	{
		FieldTracking tracking = create(object, INSERT);
		tracking.setType(object.getDefinition().getName().getUnTranslatedText());
		tracking.setNewValue(object.toDisplay());
		return tracking;
	}

	/**
	 * @param created true for an object the upload created, false for one it updated
	 * @param description the text that names the upload
	 * @return an unsaved entry saying a batch upload created or updated the object
	 */
	public static FieldTracking createTrackingForBatchUpload(Persistent object, boolean created, Message description)
	{
		FieldTracking tracking = create(object, created ? INSERT : UPDATE);
		tracking.setType(object.getDefinition().getName().getUnTranslatedText());
		tracking.setNewValue(object.toDisplay());
		tracking.setDescription(description.getTranslatedText());
		return tracking;
	}

	/**
	 * @param comment what the change was, or null
	 * @return an unsaved entry saying the attribute of the object changed from the old value to
	 * 		the new one, each as lists show it (null values are kept null)
	 */
	public static FieldTracking createTrackingForUpdate(Persistent object, Attribute attribute, Object oldValue, Object newValue, Message comment)
	{
		FieldTracking tracking = create(object, UPDATE);
		tracking.setType(attribute.getFormLabel().getUnTranslatedText());
		tracking.setField(attribute.getName());
		tracking.setOldValue(oldValue == null ? null : Attribute.format(attribute, oldValue));
		tracking.setNewValue(newValue == null ? null : Attribute.format(attribute, newValue));
		tracking.setDescription(comment == null ? null : comment.getTranslatedText());
		return tracking;
	}
}
