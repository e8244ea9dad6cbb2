package com.jalvolio.model.metadata;

import com.jalvolio.exception.RMRuntimeException;
import com.jalvolio.metadata.Attribute;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.metadata.MetadataManager;
import com.jalvolio.or.ObjectList;
import com.jalvolio.or.PersistenceException;
import com.jalvolio.or.PersistenceService;
import com.jalvolio.or.Persistent;
import com.jalvolio.ui.app.Application;

import java.util.List;

/**
 * An application (ADF_APPLICATION row) with its group hierarchies: one of groups and one of roles
 * (NAME 'Roles'), each under a root group.
 */
public class AdfApplication extends Persistent
{
	public static final BusinessObjectDefinition<AdfApplication> DEFINITION = (BusinessObjectDefinition)
			MetadataManager.getInstance().getType(AdfApplication.class.getName());

	public static final Attribute ID = DEFINITION.getAttribute("id");
	public static final Attribute NAME = DEFINITION.getAttribute("name");
	public static final Attribute GROUP_HIERARCHIES = DEFINITION.getAttribute("groupHierarchies");

	protected AdfApplication()
	{
	}

	public Long getId()
	{
		return (Long)getValue(ID, false);
	}

	public String getName()
	{
		return (String)getValue(NAME, false);
	}

	public List<AdfGroupHierarchy> getGroupHierarchies()
	{
		return (List<AdfGroupHierarchy>)getValue(GROUP_HIERARCHIES, false);
	}

	/**
	 * @return the application of this program (Application.NAME), created on first use
	 */
	public static AdfApplication getInstance()
	{
		ObjectList<AdfApplication> apps = new com.jalvolio.or.ObjectQuery<AdfApplication>(DEFINITION)
				.where(NAME.isEqualTo(Application.NAME)).execute();
		if ( !apps.isEmpty() )
			return apps.get(0);
		long id = createAdfApplication(Application.NAME);
		try
		{
			return (AdfApplication)DEFINITION.findByKey(id);
		}
		catch (PersistenceException e)
		{
			throw new RMRuntimeException(e);
		}
	}

	/**
	 * Creates an application row with a "Groups" and a "Roles" hierarchy, each under a new root
	 * group, and commits them.
	 *
	 * @return the id of the new application
	 */
	public static Long createAdfApplication(String name)
	{
		PersistenceService ps = PersistenceService.getInstance();
		try
		{
			AdfApplication app = DEFINITION.newInstance();
			app.setValue(NAME, name, false);
			ps.saveOrUpdate(app);
			for ( String hierarchyName : new String[] { "Groups", AdfGroupHierarchy.ROLES } )
			{
				AdfGroup root = AdfGroup.DEFINITION.newInstance();
				root.setName(hierarchyName);
				root.setRef(hierarchyName);
				ps.saveOrUpdate(root);
				AdfGroupHierarchy hierarchy = AdfGroupHierarchy.DEFINITION.newInstance();
				hierarchy.setValue(AdfGroupHierarchy.APPLICATION, app, false);
				hierarchy.setValue(AdfGroupHierarchy.NAME, hierarchyName, false);
				hierarchy.setValue(AdfGroupHierarchy.ROOT_GROUP, root, false);
				ps.saveOrUpdate(hierarchy);
			}
			ps.commit();
			return app.getId();
		}
		catch (PersistenceException e)
		{
			throw new RMRuntimeException(e);
		}
	}
}
