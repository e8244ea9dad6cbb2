/*
 * A data action on application users whose base rule limits it to users with suspended status; it
 * activates each selected user who belongs to at least one role. performAction walks the selection
 * and, for each such user, writes a tracking entry, activates the user and triggers workflows.
 * Outside service actions it also builds a line-per-user summary in _messages. actionPerformed
 * runs performAction; on failure it rolls back and shows the reason, otherwise it refreshes the
 * form and table and shows the summary. rollback closes the persistence session and refreshes each
 * selected user from storage.
 */
package com.jalvolio.app.user;

import com.jalvolio.exception.RMException;
import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessageAdministration;
import com.jalvolio.model.ApplicationUser;
import com.jalvolio.or.PersistenceException;
import com.jalvolio.or.PersistenceService;
import com.jalvolio.ui.action.DataAction;
import com.jalvolio.ui.button.Buttons;
import com.jalvolio.ui.dialog.ErrorDialog;
import com.jalvolio.ui.dialog.MessageDialog;
import com.jalvolio.ui.image.BaseImage;
import com.jalvolio.util.ResourcePath;

import java.util.Iterator;

import nextapp.echo2.app.event.ActionEvent;

/**
 * ActivateUserAction provides the dataAction for activating, or re-activating a user from a list.
 */
public class ActivateUserAction extends DataAction
{
    /**
     * Summary text, replaced with a new buffer at the start of each performAction call. Service
     * actions leave it empty.
     */
    private StringBuffer _messages;

	public ActivateUserAction()
	{
        super(
                ApplicationUser.DEFINITION,
                Message.ACTIVATE_USER,
                Message.ACTIVATE_USER,
                BaseImage.getImage(ResourcePath.IMAGE_ICON, "reactivate"),
                true,
                true
        );
		// The action only applies to users whose status equals SUSPENDED.
		setBaseRule(ApplicationUser.USER_STATUS.isEqualTo(ApplicationUser.SUSPENDED));
	}

	@Override
	public void actionPerformed(ActionEvent event)
	{
		try
		{
            performAction();
		}
		catch (PersistenceException e)
		{
			rollback();
            new MessageDialog(Message.ACTIVATE_USER, e.getReason(), Buttons.OK).setVisible(true);
			// Returning here skips the refresh and the summary dialog, so a partly built _messages
			// is never shown.
			return;
		}
		catch (RMException rme)
		{  
			rollback();
            new MessageDialog(Message.ACTIVATE_USER, rme.getReason(), Buttons.OK).setVisible(true);
			return;
		}
        
        if (getForm() != null)
        {
            getForm().doRefresh();
        }
        
        if (getTable() != null)
        {
            getTable().refresh();
        }

        // Shows one line per selected user; with an empty selection the dialog text is empty.
        new MessageDialog(Message.ACTIVATE_USER, new Message(_messages.toString()), Buttons.OK).setVisible(true);
	}

    /**
     * Drops what the failed activation wrote (its history entry, the user's new status) and
     * reads the selected users again, as they are stored.
     */
    private void rollback()
    {
        PersistenceService ps = PersistenceService.getInstance();
        ps.close(true);
        try
        {
            for (Object user : getSelectedObjects())
                ps.refresh((ApplicationUser)user);
        }
        catch (PersistenceException e)
        {
            new ErrorDialog(e).setVisible(true);
        }
    }

    @Override
    public void performAction() throws RMException
    {
        this._messages = new StringBuffer();

        // Users are processed in selection order. When a later user throws, earlier ones have
        // already gone through activate(), which is why actionPerformed rolls back.
        Iterator iter = getSelectedObjects().iterator();
        while (iter.hasNext())
        {
            ApplicationUser user = (ApplicationUser)iter.next();
            if (user.hasRoles())
            {
                // This text goes only to the tracking entry. It says "reactivated" by default, and
                // a user with no last access date, who has never logged in, gets the "activated"
                // text instead.
                String msg = Message.USER_HAS_BEEN_REACTIVATED.getTranslatedText();

                if (user.getLastAccessDate() == null)
                {
                    msg = MessageAdministration.USER_HAS_BEEN_ACTIVATED.getTranslatedText();
                }

                // The order for each user is tracking entry, then activation, then workflows, so
                // the workflows run on a user that is already activated.
                createDataActionTracking(user, msg);
                user.activate();
                triggerDataActionWorkflows(user);

                if (!isServiceAction())
                {
                    // When a password reset applies on reactivation, the summary line names the
                    // user and says the password was emailed; otherwise it is the plain activated
                    // text.
                    if (user.isResetPasswordUponReactivationApplicable())
                    {
                        this._messages.append(MessageAdministration.USER_HAS_BEEN_ACTIVATED_PASSWORD_SENT_VIA_EMAIL.args(user.getDisplayName()).getTranslatedText());
                    }
                    else 
                    {
                        this._messages.append(MessageAdministration.USER_HAS_BEEN_ACTIVATED.getTranslatedText());
                    }

                    this._messages.append("\n");
                }
            }
            else
            {
                // A service action stops at the first user without roles, and the whole run fails.
                // An interactive run records a line for that user and goes on with the rest.
                if (isServiceAction())
                {
                    // throw new exception in this case
                    throw new RMException(MessageAdministration.SORRY_CAN_NOT_ACTIVATE_USER_SINCE_THE_USER_DOES_NOT_BELONG_TO_ANY_ROLES.args(user.getDisplayName()));
                }
                else
                {
                    this._messages.append(MessageAdministration.SORRY_CAN_NOT_ACTIVATE_USER_SINCE_THE_USER_DOES_NOT_BELONG_TO_ANY_ROLES.args(user.getDisplayName()).getTranslatedText());
                    this._messages.append("\n");
                }
            }
        }
    }

}
