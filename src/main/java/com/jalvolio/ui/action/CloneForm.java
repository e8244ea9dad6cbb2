/*
 * Builds the body of the clone dialog as two radio choices in one button group: make a number of
 * copies of the object, or save one copy as the other kind, template or object. The quantity field
 * starts at 1. It is editable only when multiple cloning is allowed and the copy choice is
 * selected, and listeners on both radios keep it in step. Validation then demands a quantity above
 * zero. The package-visible fields are read directly by the prompt dialog.
 */
package com.jalvolio.ui.action;

import com.jalvolio.exception.ValidationException;
import com.jalvolio.i18n.Message;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.metadata.SimpleType;
import com.jalvolio.metadata.format.Format;
import com.jalvolio.or.Persistent;
import com.jalvolio.ui.button.BaseButtonGroup;
import com.jalvolio.ui.button.BaseRadioButton;
import com.jalvolio.ui.form.FormMode;
import com.jalvolio.ui.form.PlainForm;
import com.jalvolio.ui.form.control.NumberControl;
import com.jalvolio.ui.misc.BaseLabel;

import nextapp.echo2.app.Extent;
import nextapp.echo2.app.Insets;
import nextapp.echo2.app.Row;
import nextapp.echo2.app.TextField;
import nextapp.echo2.app.event.ActionEvent;
import nextapp.echo2.app.layout.RowLayoutData;

public class CloneForm extends PlainForm
{
    NumberControl _numCopies;
    private BaseRadioButton _copy;
    BaseRadioButton _saveAsTemplate;
    /**
     * Set first in the constructor, because the label names on the lines after it depend on it.
     */
    private boolean _template = false;

    public CloneForm(BusinessObjectDefinition<? extends Persistent> bod, boolean cloneMultiple, boolean saveAsTemplate, boolean isTemplate)
    {
        super();

        _template = isTemplate;

        // The names swap with the template flag: for a template, the source is called a template
        // and the copy takes the definition's name; otherwise it is the reverse.
        Message originalName = isTemplate() ? Message.TEMPLATE : bod.getName();
        Message cloneName = isTemplate() ? bod.getName() : Message.TEMPLATE;

        addGroup(Message.HOW_WOULD_YOU_LIKE_TO_COPY_THIS_OBJECTS.args(originalName), 1);

        BaseButtonGroup bg = new BaseButtonGroup();

        Row row = new Row();

        _copy = new BaseRadioButton(bg);
        row.add(_copy);

        BaseLabel label = new BaseLabel(Message.CREATE_A_COPY_OF_THIS_OBJECTS.args(originalName));
        label.setLineWrap(false);
        RowLayoutData rld;
        rld = new RowLayoutData();
        rld.setInsets(new Insets(10, 0, 30, 0));
        label.setLayoutData(rld);
        row.add(label);

        _numCopies = new NumberControl(Message.QUANTITY, true, SimpleType.INTEGER, 0, Format.NONE);
        ((TextField)_numCopies.getControl()).setWidth(new Extent(40));
        // With cloning of many copies off, the field is read-only, so the quantity stays fixed at
        // 1.
        _numCopies.setValue(1);
        if (cloneMultiple)   _numCopies.setMode(FormMode.EDIT);
        else                 _numCopies.setEditable(false);
        row.add(_numCopies.getLabelControl());

        rld = new RowLayoutData();
        rld.setInsets(new Insets(10, 0, 0, 0));
        _numCopies.setLayoutData(rld);
        row.add(_numCopies);

        // Listeners are needed only when the field can be edited; otherwise it stays read-only
        // whatever is selected.
        if (cloneMultiple)
        {
            _copy.addActionListener(new BaseActionListener() {
                public void actionPerformed(ActionEvent e) {
                    updateNumCopiesEnablement();
                }
            });
        }
        // Copying is the default choice, so the form opens with the quantity usable.
        _copy.setSelected(true);

        addControl(row);

        // The second choice appears only when it is requested and the definition has a
        // "recordState" attribute; otherwise _saveAsTemplate stays null, which the prompt checks.
        if (saveAsTemplate && bod.isAttributeDefined("recordState"))
        {
            row = new Row();

            // Sharing group bg with _copy makes the two choices mutually exclusive.
            _saveAsTemplate = new BaseRadioButton(bg);
            if (cloneMultiple)
            {
                _saveAsTemplate.addActionListener(new BaseActionListener() {
                    public void actionPerformed(ActionEvent e) {
                        updateNumCopiesEnablement();
                    }
                });
            }
            row.add(_saveAsTemplate);

            label = new BaseLabel(Message.SAVE_A_COPY_OF_THIS_OBJECTS.args(originalName, cloneName));
            label.setLineWrap(false);
            rld = new RowLayoutData();
            rld.setInsets(new Insets(10, 0, 0, 0));
            label.setLayoutData(rld);
            row.add(label);

            addControl(row);
        }

        setMode(FormMode.EDIT);
    }

    public boolean isTemplate()
    {
        return _template;
    }

    /**
     * Runs on a click of either radio, so selecting the save choice locks the quantity and
     * reselecting copy unlocks it.
     */
    private void updateNumCopiesEnablement()
    {
        if (_copy.isSelected())
        {
            _numCopies.setEditable(true);
        }
        else
        {
            _numCopies.setEditable(false);
        }
    }

    /**
     * The control's own check of the quantity runs only when copying is chosen, but the positivity
     * check runs whatever is selected. It parses the value's text, so 0 or -3 throws with that
     * value and the lowercased quantity label.
     */
    public void validateControls() throws ValidationException
    {
        super.validateControls();
        if (_copy.isSelected())
        {
            _numCopies.validateValue();
        }
        int value = Integer.parseInt(_numCopies.getValue().toString());
        if (value <= 0)
        {
            throw new ValidationException(Message.IS_NOT_A_VALID_VALUE.args(value, Message.QUANTITY.toLowerCase()));
        }
    }
}
