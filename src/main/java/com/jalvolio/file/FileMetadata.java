package com.jalvolio.file;

import com.jalvolio.metadata.Attribute;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.metadata.MetadataManager;
import com.jalvolio.model.ApplicationUser;
import com.jalvolio.or.ObjectQuery;
import com.jalvolio.or.PersistenceException;
import com.jalvolio.or.PersistenceService;
import com.jalvolio.or.Persistent;

import java.util.Date;

/**
 * What is known of a file of the Jalvolio home beyond the file itself: its title, description,
 * who stored it and when. It is found by the file's directory (FILE_PATH) and name.
 */
public class FileMetadata extends Persistent
{
	private static final long serialVersionUID = 1L;

	public static final BusinessObjectDefinition<FileMetadata> DEFINITION = (BusinessObjectDefinition)
			MetadataManager.getInstance().getType(FileMetadata.class.getName());

	public static final Attribute FILE_PATH = DEFINITION.getAttribute("filePath");
	public static final Attribute NAME = DEFINITION.getAttribute("name");
	public static final Attribute TITLE = DEFINITION.getAttribute("title");
	public static final Attribute DESCRIPTION = DEFINITION.getAttribute("description");
	public static final Attribute CREATED_BY = DEFINITION.getAttribute("createdBy");
	public static final Attribute CREATION_DATE = DEFINITION.getAttribute("creationDate");
	public static final Attribute SIZE = DEFINITION.getAttribute("size");
	public static final Attribute STATUS = DEFINITION.getAttribute("status");

	/** the listing entry of the file, while a table shows it */
	private transient FileInfo _info;

	protected FileMetadata()
	{
	}

	public void setFilePath(String path)
	{
		setValue(FILE_PATH, path, false);
	}

	public String getName()
	{
		return (String)getValue(NAME, false);
	}

	public void setName(String name)
	{
		setValue(NAME, name, false);
	}

	public void setStatus(String status)
	{
		setValue(STATUS, status, false);
	}

	/**
	 * @return the length in bytes when last listed
	 */
	public Long getSize()
	{
		return (Long)getValue(SIZE, false);
	}

	public void setSize(Long size)
	{
		setValue(SIZE, size, false);
	}

	public void setCreationDate(Date date)
	{
		setValue(CREATION_DATE, date, false);
	}

	public void setCreatedBy(ApplicationUser user)
	{
		setValue(CREATED_BY, user, false);
	}

	public FileInfo getInfo()
	{
		return _info;
	}

	public void setInfo(FileInfo info)
	{
		_info = info;
	}

	/**
	 * Saves; a new entry records when and by whom it was made, where not set.
	 */
	@Override
	public void commit() throws PersistenceException
	{
		if (!isSaved())
		{
			if (getValue(CREATION_DATE, false) == null)
				setCreationDate(new Date());
			if (getValue(CREATED_BY, false) == null)
				setCreatedBy(PersistenceService.getInstance().getUser());
		}
		super.commit();
	}

	public static ObjectQuery<FileMetadata> select()
	{
		return new ObjectQuery<FileMetadata>(DEFINITION);
	}
}
