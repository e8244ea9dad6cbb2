package com.jalvolio.personalization;

import com.jalvolio.config.Configurable;
import com.jalvolio.config.ConfigurableProperty;
import com.jalvolio.model.ApplicationUser;
import com.jalvolio.security.PersonalGroup;
import com.jalvolio.ui.app.Application;

import java.io.Serializable;

/**
 * The settings a user keeps for himself (component type "preferences"), stored in his personal
 * group.
 */
public class UserPreferences implements Configurable, Serializable
{
	private static final long serialVersionUID = 1L;

	public static final String COMPONENT_TYPE = "preferences";

	private final ApplicationUser _user;

	private UserPreferences(ApplicationUser user)
	{
		_user = user;
	}

	/**
	 * @return the preferences of the user
	 */
	public static UserPreferences getInstance(ApplicationUser user)
	{
		return new UserPreferences(user);
	}

	public String getRef()
	{
		return COMPONENT_TYPE;
	}

	public String getComponentType()
	{
		return COMPONENT_TYPE;
	}

	public boolean isBase()
	{
		return true;
	}

	/**
	 * @return the user's value: for the signed-in user as his session holds it, else as stored;
	 * 		the property's default when he has none
	 */
	public Object getValue(ConfigurableProperty property)
	{
		Object value;
		Application app = Application.getInstance();
		if ( app != null && app.getSecurityManager() != null && _user.getUsername().equals(app.getUsername()) )
			value = app.getSecurityManager().getValue(this, property);
		else
		{
			PersonalGroup group = PersonalGroup.getInstance(_user, false);
			value = group == null ? null : group.getValue(this, property);
		}
		return value != null ? value : property.getDefault();
	}

	/**
	 * @return the user's value as text, or null
	 */
	public String getString(ConfigurableProperty property)
	{
		Object value = getValue(property);
		return value == null ? null : value.toString();
	}
}
