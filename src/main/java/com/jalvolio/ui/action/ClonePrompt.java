/*
 * Wraps a clone form in a modal OK/Cancel dialog, 500 by 200, titled with the template or
 * definition name. It reports the user's choices by reading the form's fields once the dialog is
 * answered.
 */
package com.jalvolio.ui.action;

import com.jalvolio.i18n.Message;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.or.Persistent;
import com.jalvolio.ui.button.Buttons;
import com.jalvolio.ui.form.FormDialog;

public class ClonePrompt extends FormDialog
{
    public ClonePrompt(BusinessObjectDefinition<? extends Persistent> bod, boolean cloneMultiple, boolean saveAsTemplate, boolean isTemplate)
    {
        super(new CloneForm(bod, cloneMultiple, saveAsTemplate, isTemplate), Buttons.OK_CANCEL, true, isTemplate);

        Message objName = isTemplate ? Message.TEMPLATE : bod.getName();
        setTitle(Message.CLONE_THIS_OBJECTS.args(objName));
        setWidth(500);
        setHeight(200);

        setModal(true);
    }

    public int getNumCopies()
    {
        // The cast to Integer relies on the quantity control holding an integer value.
        return (Integer)((CloneForm)getContent())._numCopies.getValue();
    }

    public boolean shouldSaveAsTemplate()
    {
        boolean shouldSaveAsTemplate = false;
        if (((CloneForm)getContent())._saveAsTemplate == null)
        {
            shouldSaveAsTemplate = false;
        }
        else
        {
            shouldSaveAsTemplate = ((CloneForm)getContent())._saveAsTemplate.isSelected();
        }
        // The result tells whether the copy ends up a template. For a template source the plain
        // copy choice yields true, while choosing to save it under the definition's name yields
        // false.
        if (((CloneForm)getContent()).isTemplate())    shouldSaveAsTemplate = !shouldSaveAsTemplate;
        return shouldSaveAsTemplate;
    }
}
