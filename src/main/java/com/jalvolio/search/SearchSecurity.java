package com.jalvolio.search;

import com.jalvolio.metadata.Attribute;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.metadata.MetadataManager;
import com.jalvolio.model.ApplicationUser;
import com.jalvolio.model.attributes.ApplicationUserAttributes;
import com.jalvolio.or.ObjectQuery;
import com.jalvolio.or.Persistent;

/**
 * The row-level security of one user in one searched type: the SQL selecting the keys of the
 * objects he may see, or none when he may see all.
 */
public class SearchSecurity extends Persistent
{
	private static final long serialVersionUID = 1L;

	public static final BusinessObjectDefinition<SearchSecurity> DEFINITION = (BusinessObjectDefinition)
			MetadataManager.getInstance().getType(SearchSecurity.class.getName());

	public static final Attribute ID = DEFINITION.getAttribute("id");
	public static final Attribute USER = DEFINITION.getAttribute("user");
	public static final Attribute ENTITY_TYPE = DEFINITION.getAttribute("entityType");
	public static final Attribute RLS = DEFINITION.getAttribute("rls");
	public static final Attribute PERCENT_COMPLETE = DEFINITION.getAttribute("percentComplete");

	protected SearchSecurity()
	{
	}

	public void setUser(ApplicationUser user)
	{
		setValue(USER, user, false);
	}

	public void setEntityType(String entityType)
	{
		setValue(ENTITY_TYPE, entityType, false);
	}

	/**
	 * @return the SQL of the keys the user may see, or null for all
	 */
	public String getRls()
	{
		return (String)getValue(RLS, false);
	}

	public void setRls(String rls)
	{
		setValue(RLS, rls, false);
	}

	/**
	 * @param percent how far the row-level security has been applied to the index: 100 when done
	 */
	public void setPercentComplete(int percent)
	{
		setValue(PERCENT_COMPLETE, percent, false);
	}

	public static ObjectQuery<SearchSecurity> select()
	{
		return new ObjectQuery<SearchSecurity>(DEFINITION);
	}

	/**
	 * @return the path to the user, e.g. SearchSecurity.user().id()
	 */
	public static ApplicationUserAttributes user()
	{
		return new ApplicationUserAttributes(null, USER);
	}
}
