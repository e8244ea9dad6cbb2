package com.jalvolio.job;

import com.jalvolio.metadata.Attribute;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.metadata.MetadataManager;
import com.jalvolio.model.ApplicationUser;
import com.jalvolio.or.Persistent;

import java.util.Collections;
import java.util.List;

/**
 * A subscription of a user to a job (table JOB_NOTIFICATION): the user hears through the inbox
 * when the job ends.
 */
public class JobNotification extends Persistent {
	public static final BusinessObjectDefinition<JobNotification> DEFINITION = (BusinessObjectDefinition)
			MetadataManager.getInstance().getType(JobNotification.class.getName());

	public static final Attribute JOB = DEFINITION.getAttribute("job");
	public static final Attribute USER = DEFINITION.getAttribute("user");

	protected JobNotification() {
	}

	/**
	 * @return the users to tell
	 */
	public Iterable<ApplicationUser> getUsers() {
		ApplicationUser user = (ApplicationUser)getValue(USER, false);
		return user == null ? Collections.<ApplicationUser>emptyList() : List.of(user);
	}
}
