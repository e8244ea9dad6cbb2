/*
 * Shows contacts in a table whose insert action creates an application user rather than a bare
 * contact, through a dialog holding an application user form. Before the dialog opens, the table
 * is stored in a static field so that the dialog's save handler, a static nested class, can add
 * the saved user's contact to it. The user name is generated from a sequence and locked. The
 * contact type control is shown and editable; it is prefilled from the table defaults when they
 * exist and made required when there are none.
 */
package com.jalvolio.app.contact;

import com.jalvolio.app.user.ApplicationUserForm;
import com.jalvolio.jdbc.SequenceManager;
import com.jalvolio.model.ApplicationUser;
import com.jalvolio.model.Contact;
import com.jalvolio.or.Persistent;
import com.jalvolio.ui.button.Buttons;
import com.jalvolio.ui.form.BaseForm;
import com.jalvolio.ui.form.FormDialog;
import com.jalvolio.ui.form.FormMode;
import com.jalvolio.ui.table.BaseTable;

public class ContactTable extends BaseTable
{
	 /**
	  * Shared by all instances: doInsert sets it and the dialog reads it after a save, so the
	  * table that most recently started an insert receives the contact.
	  */
	 private static BaseTable s_table;
	
    public ContactTable()
    {
        super(Contact.DEFINITION);
        
        addColumn(Contact.TYPE);
        addColumn(Contact.FIRST_NAME, true);
        addColumn(Contact.LAST_NAME);        
        addColumn(Contact.EMAIL);
    }
    
    public BaseForm doInsert()
    {
        // Must be set before the dialog is shown, because closeFormAfterSave reads it.
        s_table = this;
    	BaseForm appForm = createAppUserForm();
        ApplicationUserFormDialog dialog = new ApplicationUserFormDialog(appForm, Buttons.NONE, true);
        dialog.setVisible(true);
        
        return appForm;
    }
    
    protected ApplicationUserForm createAppUserForm()
    {
        ApplicationUserForm appForm = (ApplicationUserForm) createForm(ApplicationUser.DEFINITION.newInstance());

        appForm.setMode(FormMode.EDIT);
        appForm.getControl(ApplicationUser.USERNAME).setEditable(false);        
        // A contact does not sign in: its user gets a generated, unique user name.
        appForm.getControl(ApplicationUser.USERNAME).setValue("contact" + SequenceManager.getInstance().getNextSequence("CONTACT_USERNAME_SEQ"));

         // When defaults exist, the type is prefilled only if they hold a type, and it is not
         // marked required on this path.
         if (getDefaults() != null)
        {
            // Show type
            appForm.getControl(ApplicationUser.contact().type()).setVisible(true);
            appForm.getControl(ApplicationUser.contact().type()).setEditable(true);
            Object type = getDefaults().get(ApplicationUser.contact().type());
            if (type != null)
            {
                appForm.getControl(ApplicationUser.contact().type()).setValue(type);
            }
        }
        else
        {
            // Show type
            appForm.getControl(ApplicationUser.contact().type()).setVisible(true);
            appForm.getControl(ApplicationUser.contact().type()).setEditable(true);
            appForm.getControl(ApplicationUser.contact().type()).setRequired(true);
        }
        return appForm;
    }
    
    private static class ApplicationUserFormDialog extends FormDialog
    {
		ApplicationUserFormDialog(BaseForm form, Buttons buttons, boolean handleFormClose)
		{
			super(form, buttons, handleFormClose);
		}
		
		// Adds the contact of the saved user to the table
    	public void closeFormAfterSave(BaseForm form)
        {
    		super.closeFormAfterSave(form);
    		ApplicationUser applicationUser = (ApplicationUser) form.getObject();
    	    // Runs after the parent's close handling and adds the contact linked to the saved user
    	    // to the table.
    	    s_table.addObject(applicationUser.getContact());
    	    
        }
        
    }
    
    /**
     * Uses the application user form for ApplicationUser objects instead of the default form.
     */
    protected BaseForm createDefaultForm(Persistent object)
    {
        BaseForm form = null;
        // createAppUserForm builds its form from a new ApplicationUser and casts the result to
        // ApplicationUserForm. This branch supplies that form from the ApplicationUser definition.
        if (object instanceof ApplicationUser)
        {
            form = ApplicationUser.DEFINITION.createForm(object);
        }
        else
        {
            form = super.createDefaultForm(object);
        }
        
        return form;
    }
}
