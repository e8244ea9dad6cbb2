/*
 * Edit form for application users. The constructor lays out groups for user info, phone numbers,
 * email, address and read-only login data, then adds tabs for associated accounts, groups and
 * roles. setObject sets editability for each user: the username is fixed once the user is saved,
 * and the manager list is limited to other users and editable only by administrators or the user's
 * managers. The validation methods check required fields, manager cycles, the presence of a
 * default group and the username of new users. applyChanges fills in the default primary group and
 * HR info. saveChanges links a new user to the current application account and leaves it
 * suspended, and commitChanges saves the contact and HR info before the user. For a new user, the
 * _needToResetPassword flag set in saveChanges makes a cancelled post-action prompt run a password
 * reset.
 */
package com.jalvolio.app.user;

import com.jalvolio.bpm.WorkflowTrigger;
import com.jalvolio.exception.RMException;
import com.jalvolio.exception.RMRuntimeException;
import com.jalvolio.exception.SecurityPolicyException;
import com.jalvolio.exception.ValidationException;
import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessageAdministration;
import com.jalvolio.i18n.MessageBuffer;
import com.jalvolio.metadata.ControlType;
import com.jalvolio.model.ApplicationAccount;
import com.jalvolio.model.ApplicationUser;
import com.jalvolio.model.ApplicationUserAccount;
import com.jalvolio.or.ObjectQuery;
import com.jalvolio.or.PersistenceException;
import com.jalvolio.or.PersistenceService;
import com.jalvolio.or.Persistent;
import com.jalvolio.security.Group;
import com.jalvolio.security.GroupManager;
import com.jalvolio.security.SecurityPolicyHelper;
import com.jalvolio.ui.app.Application;
import com.jalvolio.ui.button.Buttons;
import com.jalvolio.ui.dialog.MessageDialog;
import com.jalvolio.ui.form.BaseForm;
import com.jalvolio.ui.form.control.FormControl;
import com.jalvolio.ui.form.control.PopupListControl;

import java.util.List;

import nextapp.echo2.app.Label;

public class ApplicationUserForm extends BaseForm
{
	/**
	 * Set by saveChanges for an unsaved user and cleared by handlePostActionPromptCancelled once
	 * the reset has run, so one flag setting causes at most one reset.
	 */
	private boolean _needToResetPassword;

    public ApplicationUserForm()
    {
        super(ApplicationUser.DEFINITION);
	    _needToResetPassword = false;

	    setPreferredWidth(800);
		setPrefersMaximized(true);
        addUserInfoGroup();

        addGroup(Message.PHONE_NUMBERS, 2);
        addControl(ApplicationUser.contact().phone());
        addControl(ApplicationUser.contact().phoneExt());
        addControl(ApplicationUser.contact().alternatePhone());
        addControl(ApplicationUser.contact().alternatePhoneExt());
        addControl(ApplicationUser.contact().fax());
        addControl(ApplicationUser.contact().pager());

        addGroup(Message.EMAIL_ADDRESSES, 1);
        addControl(ApplicationUser.contact().email());
        addControl(ApplicationUser.contact().alternateEmail());

	    addAddressInfoGroup();

	    addGroup(Message.LOGIN_INFO, 2);
        // These login fields are displayed but are read-only on this form.
        addControl(ApplicationUser.LAST_ACCESS_DATE).setEditable(false);
        addControl(ApplicationUser.EXPIRATION_DATE).setEditable(false);
        addControl(ApplicationUser.LOGIN_FAILED_ATTEMPTS_COUNT).setEditable(false);
        addControl(ApplicationUser.USER_STATUS).setEditable(false);

        addRelatedTabs();
    }

    protected void addUserInfoGroup()
    {
        addGroup(Message.USER_INFO, 3);
        addControl(ApplicationUser.contact().firstName());
        addMiddleInitialControl();
        addControl(ApplicationUser.contact().lastName());

        addControl(ApplicationUser.DISPLAY_NAME);
		addControl(new Label(""));

        addControl(ApplicationUser.USERNAME);
	    addControl(ApplicationUser.HR_INFO);
		addControl(ApplicationUser.MANAGER, ControlType.POPUP_LIST);
		// Hidden here; the contacts table shows it for the contact it creates.
		addControl(ApplicationUser.contact().type()).setVisible(false);
    }

    /**
     * A separate protected hook, so a subclass can replace or drop the middle-initial control
     * without redoing the user info group.
     */
    protected void addMiddleInitialControl()
    {
        addControl(ApplicationUser.contact().middleInit());
    }

	protected void addAddressInfoGroup()
	{
		addGroup(Message.ADDRESS);
		addControl(ApplicationUser.contact().addressLine1());
        startNewRow();
		addControl(ApplicationUser.contact().addressLine2());
        startNewRow();
		addControl(ApplicationUser.contact().city());
		addControl(ApplicationUser.contact().state());
		addControl(ApplicationUser.contact().postalCode());
		addControl(ApplicationUser.contact().country());
	}

    protected void addRelatedTabs()
    {
        addRelatedTab(new AssociatedApplicationAccountsTab());
        addRelatedTab(new AssociatedGroupsTab(Group.GroupType.GROUP));
        addRelatedTab(new AssociatedGroupsTab(Group.GroupType.ROLE));
    }

    /**
     * If the user was created in application invoke the password reset functionality on save action prompt cancellation.
     *
     */
	@Override
	protected void handlePostActionPromptCancelled()
	{
		// True only for a user this form has just created. Clearing it afterwards keeps a later
		// cancellation from resetting the password again.
		if (_needToResetPassword)
		{
			resetPassword();
			_needToResetPassword = false;
		}
	}

    @Override
    public void setObject(Persistent object)
    {
        super.setObject(object);
        ApplicationUser user = (ApplicationUser)getObject();
        if (object.isSaved())
        {
           getControl(ApplicationUser.USERNAME).setEditable(false);

           // Manager choices are users visible under row-level security, excluding this user,
           // whose IDs start with "AU", sorted by display name.
           ObjectQuery<ApplicationUser> userQuery = ApplicationUser.DEFINITION.getRowLevelSecurity().where(ApplicationUser.ID.isNotEqualTo(user.getId()).and(ApplicationUser.ID.startsWith("AU"))).orderBy(ApplicationUser.DISPLAY_NAME);
           userQuery.setName(Message.ALL_USERS);

           PopupListControl managerControl = ((PopupListControl)getControl(ApplicationUser.MANAGER));
           managerControl.setRowLevelSecurity(userQuery);

           ApplicationUser loginUser = Application.getInstance().getApplicationUser();

           // Administrators and managers of this user may change the manager; anyone else sees the
           // field read-only.
           if (Application.getInstance().isAdministrator() || loginUser.isManagerOf(user))
           {
               managerControl.setEditable(true);
           }
           else
           {
               managerControl.setEditable(false);
           }
        }
        else
        {
           // the next user made after "Create another User?" gets his own username
           getControl(ApplicationUser.USERNAME).setEditable(true);
        }
		// HR info is read-only here whether or not the user is saved; applyChanges calls
		// updateHrInfo instead.
		getControl(ApplicationUser.HR_INFO).setEditable(false);
    }

	@Override
	public void commitChanges() throws PersistenceException
	{
		ApplicationUser user = (ApplicationUser)getObject();

		// Contact and HR info are separate objects and are saved before the user itself. The
		// contact's own insert or update workflows start once all is saved.
		WorkflowTrigger contactWorkflows = new WorkflowTrigger(user.getContact(), user.getContact().isSaved() ? WorkflowTrigger.UPDATE : WorkflowTrigger.INSERT);
		// The insert-or-update choice for the workflow trigger has to be made before this save,
		// because afterwards a new contact would already report itself as saved.
		PersistenceService.getInstance().saveOrUpdate(user.getContact());
		PersistenceService.getInstance().saveOrUpdate(user.getHrInfo());

		super.commitChanges();
		contactWorkflows.start(!isDependent());
    }

    @Override
    public void saveChanges() throws ValidationException, PersistenceException, RMException
    {
        ApplicationUser user = (ApplicationUser)getObject();

        // Read before super.saveChanges() so the new-user steps below act on the state the object
        // had on entry.
        boolean newUser = false;
        if (!getObject().isSaved())
        {
            newUser = true;
            _needToResetPassword = true;
        }

        super.saveChanges();

        if (newUser)
        {
            // The account link and suspended status are applied after the base save, and then the
            // user is saved and committed again.
            processNewUser(user);
            PersistenceService.getInstance().saveOrUpdate(user);
            PersistenceService.getInstance().commit();

            if (!isServiceRequest())
            {
                doRefresh();
            }
        }
    }

    /**
     * Creates the join record between the new user and the current application's account, saves
     * it, and makes that account the user's default.
     */
    protected void processNewUser(ApplicationUser user) throws PersistenceException
    {
        ApplicationAccount appAcct = Application.getInstance().getApplicationAccount();
        ApplicationUserAccount appUserAcct = ApplicationUserAccount.DEFINITION.newInstance();
        appUserAcct.setUser(user);
        appUserAcct.setAccount(appAcct);

        user.addApplicationUserAccount(appUserAcct);

        PersistenceService.getInstance().saveOrUpdate(appUserAcct);
        user.setDefaultApplicationAccount(appAcct);

        // New users start suspended, which is the status that ActivateUserAction's base rule
        // requires before activation.
        user.setSuspended();
    }

    /**
     * Validates the user name of a new user before the object associated with this form is saved to
     * persistent storage.
     */
    @Override
    public void validateObject() throws ValidationException
    {
        super.validateObject();

        ApplicationUser applicationUser = (ApplicationUser)getObject();
        String userName = applicationUser.getUsername();

        SecurityPolicyHelper securityPolicyHelper = new SecurityPolicyHelper();

        //validate the following fields: user name
        String id = applicationUser.getId();
        // Only new users are checked. For a saved user the username control is read-only, so the
        // name cannot change.
        if (!applicationUser.isSaved())
        {
            try
            {
                // The id is cleared before the check, so the helper validates the name as one
                // belonging to a user with no id yet.
                id = null;
                securityPolicyHelper.validateNewUsername(id, userName);
            }
            catch (SecurityPolicyException e)
            {
                // Security-policy failures are rethrown as a ValidationException, so the
                // validation flow handles a single exception type.
                throw new ValidationException(e);
            }
        }
    }

	private void resetPassword()
	{
        ApplicationUser user = (ApplicationUser)getObject();
        try
        {
            user.resetPassword();
            user.commit();

            if (!isServiceRequest())
            {
                new MessageDialog(Message.CREATE_USER,
                        MessageAdministration.PASSWORD_HAS_BEEN_RESET_AND_SENT_VIA_EMAIL,
                        Buttons.OK).setVisible(true);
            }
        }
        catch (RMException e)
        {
            new MessageDialog(Message.CREATE_USER,
                    e.getReason(),
                    Buttons.OK).setVisible(true);

        }
	}

    @Override
    public void applyChanges()
    {
        super.applyChanges();
        ApplicationUser user = (ApplicationUser)getObject();

        //auto-set the user's preferred (primary) group to the default group if it has
        //not been set already

        if (user.getPrimaryApplicationGroup() == null)
        {

	        boolean foundDefaultGroup = false;
	        // The first group flagged as default wins, and its application group becomes the
	        // user's primary group.
	        for (Group group : GroupManager.getInstance().getGroups())
			{
				if (group.isDefault())
				{
					foundDefaultGroup = true;
					user.setPrimaryApplicationGroup(group.getAdfGroup().getApplicationGroup());
					break;
				}
			}

	        if (!foundDefaultGroup)
	        {
		        // This is an unchecked exception here; validateControls reports the same
		        // missing-default-group case as a ValidationException with a translated message.
		        throw new RMRuntimeException("Could not find the default group!");
	        }
        }

        //Always update HR info when applying changes.
        user.updateHrInfo();
	}

    @Override
    public void validateControls() throws ValidationException
    {
        super.validateControls();

        ApplicationUser user = (ApplicationUser)getObject();

        if (user.isSaved())
        {
            FormControl managerControl = getControl(ApplicationUser.MANAGER);
            // The cycle check is skipped when the manager control is absent or hidden.
            if (managerControl != null && managerControl.isVisible())
            {
               Object mgrAssigned = managerControl.getValue();

                if (mgrAssigned != null)
                {
                    // Prevents a reporting cycle: if the chosen manager already appears among this
                    // user's report IDs, assigning them would loop the chain. For example, when X
                    // manages Y, choosing Y as X's manager is rejected.
                    List<String> reportIds = user.getReportIds(false, true);
                    String mgrId = ((ApplicationUser)mgrAssigned).getId();

                    if (reportIds.contains(mgrId)) //assigned mgr is already a report of the user
                    {
                        String managerName = ((ApplicationUser)mgrAssigned).getDisplayName();
                        String userName = user.getDisplayName();
                        throw new ValidationException(MessageAdministration.YOU_CANNOT_ASSIGN_MANAGER_AS_MANAGER_OF_USER_SINCE_MANAGER_REPORTS_TO_USER.args(managerName, userName));
                    }
                }
            }
        }

        //Make sure that a default group exists
        if (user.getPrimaryApplicationGroup() == null)
	    {
		    //User did not yet choose a preferred group.
		    boolean foundDefaultGroup = false;
		    // The same default-group search as in applyChanges, but nothing is set here; it only
		    // turns a missing default group into a validation error.
		    for (Group group : GroupManager.getInstance().getGroups())
	        {
		        if (group.isDefault())
		        {
			        foundDefaultGroup = true;
			        break;
		        }
	        }

	        if (!foundDefaultGroup)
	        {
		        throw new ValidationException(Message.COULD_NOT_FIND_THE_DEFAULT_GROUP);
	        }

	    }
    }

	@Override
	protected Message validateMinimumRequiredFields() throws ValidationException
	{
        // Collects the labels of empty required fields, separated by commas. For example, with an
        // empty first name and username the buffer reads "<first name label>, <username label>".
        MessageBuffer errors = new MessageBuffer();
        if (getControl(ApplicationUser.contact().firstName()).getValue() == null)
        {
            errors.append(getControl(ApplicationUser.contact().firstName()).getLabel());
        }
        if (getControl(ApplicationUser.contact().lastName()).getValue() == null)
        {
            // A separator is added only when an earlier label is already in the buffer.
            if (errors.toString().length() > 0)
            {
                errors.append(", ");
            }

            errors.append(getControl(ApplicationUser.contact().lastName()).getLabel());
        }
        if (getControl(ApplicationUser.DISPLAY_NAME).getValue() == null)
        {
            if (errors.toString().length() > 0)
            {
                errors.append(", ");
            }
            errors.append(getControl(ApplicationUser.DISPLAY_NAME).getLabel());
        }
        if (getControl(ApplicationUser.USERNAME).getValue() == null)
        {
            if (errors.toString().length() > 0)
            {
                errors.append(", ");
            }
            errors.append(getControl(ApplicationUser.USERNAME).getLabel());
        }

        if (errors.toString().length() > 0)
        {
            throw new ValidationException(Message.TO_SAVE_THIS_OBJECTS.args(getObject().getDefinition().getName(),
                    errors.toMessage()));
        }

        // Reached only when all four fields have values; the returned message is the generic
        // required-fields text for this object type.
        return Message.ALL_FIELD_S_MARKED_AS_REQUIRED_HAVE_NOT_BEEN_FILLED_OBJECTS.args(getObject().getDefinition().getName());
	}
}
