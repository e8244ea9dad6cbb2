/*
 * Copies the object shown in a form. actionPerformed asks the user for a copy count and a template
 * flag only when the definition allows multiple clones or templates; otherwise it makes one plain
 * copy. doCopy closes all windows before either path runs. copyOne opens an unsaved clone in an
 * edit dialog, while copyMultiple saves every clone and commits them. isAllowed and resetState
 * decide when the action is enabled, and createClone is the overridable step that produces each
 * copy.
 */
package com.jalvolio.ui.action;

import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessageCommon;
import com.jalvolio.metadata.Attribute;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.or.PersistenceException;
import com.jalvolio.or.PersistenceService;
import com.jalvolio.or.Persistent;
import com.jalvolio.security.DatasetSecurityManager;
import com.jalvolio.security.DefaultDatasetSecurityManager;
import com.jalvolio.ui.app.Application;
import com.jalvolio.ui.button.Buttons;
import com.jalvolio.ui.dialog.BaseDialog;
import com.jalvolio.ui.dialog.DialogListener;
import com.jalvolio.ui.dialog.ErrorDialog;
import com.jalvolio.ui.dialog.MessageDialog;
import com.jalvolio.ui.form.BaseForm;
import com.jalvolio.ui.form.FormDialog;
import com.jalvolio.ui.form.FormMode;
import com.jalvolio.ui.image.BaseImage;
import com.jalvolio.util.ResourcePath;

import nextapp.echo2.app.event.ActionEvent;

/**
 *
 * Action to clone an object.
 *
 *
 */
public class CloneAction extends DataAction {

    /**
     *
     * Create a new instance of a <code>CloneAction</code>.
     *
     * @param bod the business object definition for the object being cloned.
     *
     */
    public CloneAction(BusinessObjectDefinition<? extends Persistent> bod) {
        super(
            bod,
            Message.COPY.append("..."),
            Message.CLONE_THIS_OBJECTS.args(bod.getName()),
            BaseImage.getImage(ResourcePath.IMAGE_ICON, "clone"),
            false,
            true);
    }

    /**
     *
     * @see nextapp.echo2.app.event.ActionListener#actionPerformed(nextapp.echo2.app.event.ActionEvent)
     *
     */
    @Override
    public void actionPerformed(ActionEvent e) {

        boolean cloneMultiple = getBusinessObjectDefinition().canCloneMultipleObjects();
        boolean saveAsTemplate = getBusinessObjectDefinition().canBeSavedAsTemplate();
        if (!cloneMultiple && !saveAsTemplate) {
        	doCopy(false, 1);
        }
        else {
        	Persistent object = getForm().getObject();
        	// The prompt is told whether the current object is already a template, as well as
        	// which options the definition permits.
        	ClonePrompt prompt = new ClonePrompt(getBusinessObjectDefinition(), cloneMultiple, saveAsTemplate, object.isTemplate());
        	prompt.addListener(new DialogListener() {
				public void dialogClosed(BaseDialog d) {
					if (! d.isCanceled()) {
						boolean saveAsTemplate = ((ClonePrompt) d).shouldSaveAsTemplate();
						int numCopies = ((ClonePrompt) d).getNumCopies();
						doCopy(saveAsTemplate, numCopies);
					}
				}
        	});
        	prompt.setVisible(true);
        }
    }

    /**
     *
     * Indicates if this action is currently allowed.
     *
     * @return
     *
     */
    public boolean isAllowed() {
        if (getBusinessObjectDefinition().isCloneable() == false) {
            return false;
        }

        if (getBusinessObjectDefinition().isInsertable() == false) {
            return false;
        }

        // Without an application account id, cloning is allowed only when the definition has no
        // security manager, or has a DefaultDatasetSecurityManager marked optional; any other
        // manager blocks it.
        if (Application.getInstance().getApplicationAccountId() == null) {
            // if they aren't in a dataset, ensure the BOD doesn't have security

            DatasetSecurityManager dsm = getBusinessObjectDefinition().getSecurityManager();

            if (dsm != null) {
                if (dsm instanceof DefaultDatasetSecurityManager) {
                    DefaultDatasetSecurityManager defDsm = (DefaultDatasetSecurityManager) dsm;

                    if (defDsm.isOptional()) {
                        return true;
                    }
                }

                return false;
            }
        }

        return true;
    }

    @Override
    public void resetState() {
        // The action is enabled only while the form is in VIEW mode and isAllowed passes; every
        // other mode disables it.
        if (getForm().getMode() == FormMode.VIEW && isAllowed()) {
        	setEnabled(true);
        }
        else {
            setEnabled(false);
        }
    }

    /**
     *
     * Prepare a copy of this instance.
     *
     */
    protected void doCopy(boolean saveAsTemplate, int numCopies) {
        // All windows are closed first, on both paths, before any copy is made.
        Application.getInstance().closeAllWindows();

        // A count of exactly one goes through an editable form; any other count, including zero or
        // a negative one, goes to copyMultiple. There the loop runs zero times for such counts,
        // but commit and the success message still run with that count.
        if (numCopies == 1) {
        	copyOne(saveAsTemplate);
        }
        else {
        	copyMultiple(numCopies);
        }
    }

	/**
	 *
	 * Create a one-for-one copy of the current object.
	 *
	 * @param saveAsTemplate
	 *
	 */
	private void copyOne(boolean saveAsTemplate) {
    	BusinessObjectDefinition<? extends Persistent> bod = getBusinessObjectDefinition();
        Persistent clone = null;
        Persistent object = getForm().getObject();
        try {
			// Passing false tells createClone this is the single-copy path.
			clone = createClone(object, false);
		}
		catch (CloneNotSupportedException e) {
            new ErrorDialog(e).setVisible(true);
            return;
		}
		catch (PersistenceException e) {
            new ErrorDialog(e).setVisible(true);
            return;
		}

		// if it's flagged as being a template, mark it through its record state.
		if (saveAsTemplate) {
			// A template is marked by setting the recordState attribute to -999, converted through
			// that attribute's type; this assumes the definition has a recordState attribute.
			Attribute recordStateAttr = bod.getAttribute("recordState");
			clone.setValue(recordStateAttr, recordStateAttr.getType().toValue("-999"));
		}

        // The clone is not saved here; it opens in EDIT mode and the form's own insert does the
        // saving.
        BaseForm form = bod.createForm(clone);
        form.setMode(FormMode.EDIT);

        // provide a custom title if it's a template.
        FormDialog dialog = new FormDialog(form, Buttons.NONE, true);
        if (saveAsTemplate) {
        	dialog.setTitle(Message.SAVE_OBJECT_AS_A_TEMPLATE.args(bod.getName()));
        	// For a template the form closes after insert, and the listener shows the success
        	// message only when the dialog was not cancelled.
        	form.setPostInsertAction(BaseForm.PostInsertAction.CLOSE);
        	dialog.addListener(new DialogListener() {
        		public void dialogClosed(BaseDialog d) {
        			if (! d.isCanceled()) {
        				Message message = Message.TEMPLATE_WAS_SAVED_SUCCESSFULLY_AND_CAN_BE_FOUND_UNDER_THE_OBJECTS.args(getBusinessObjectDefinition().getName(), getBusinessObjectDefinition().getName());
        				new MessageDialog(Message.TEMPLATE_CREATED_SUCCESSFULLY, message, Buttons.OK).setVisible(true);
        			}
        		}
        	});
        }
        else {
            dialog.setTitle(Message.CREATE_OBJECTS.args(bod.getName()));
            // For a plain copy, the form switches to view after insert when it has no post-insert
            // prompts, and shows the prompts otherwise.
            if (form.getPostInsertPromptsSize() == 0) {
            	form.setPostInsertAction(BaseForm.PostInsertAction.VIEW);
            }
            else {
            	form.setPostInsertAction(BaseForm.PostInsertAction.PROMPT);
            }
        }

        dialog.setVisible(true);
	}

	/**
	 * Hook for subclasses to customise each copy; creatingMultipleCopies tells them which path is
	 * calling. The default ignores the flag and returns Persistent.clone().
	 */
	protected Persistent createClone(Persistent object, boolean creatingMultipleCopies) throws CloneNotSupportedException, PersistenceException {
		return (Persistent) object.clone();
	}

	/**
	 *
	 * Create multiple copies of the current object.
	 *
	 * @param numCopies
	 *
	 */
	private void copyMultiple(int numCopies) {
        PersistenceService ps = PersistenceService.getInstance();
        Persistent object = getForm().getObject();
		try {
			// Every clone is saved and then committed once. An exception partway through skips the
			// commit and the success message and shows an ErrorDialog instead.
			for (int i = 0; i < numCopies; i++) {
		        Persistent clone = createClone(object, true);
		        ps.saveOrUpdate(clone);
			}
			
			ps.commit();
			
			Message title = Message.CLONE_THIS_OBJECTS.args(object.getDefinition().getName());
			Message message = MessageCommon.CREATED_N_COPIES_OF_THIS_OBJECT.args(numCopies, object.getDefinition().getName());
			new MessageDialog(title, message, Buttons.OK).setVisible(true);
		}
		catch (CloneNotSupportedException e) {
            new ErrorDialog(e).setVisible(true);
		}
		catch (PersistenceException e) {
            new ErrorDialog(e).setVisible(true);
		}
	}
}
