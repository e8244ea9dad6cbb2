package com.jalvolio.config.message;

import com.jalvolio.config.PropertyDefinition;
import com.jalvolio.exception.RMException;
import com.jalvolio.exception.ValidationException;
import com.jalvolio.i18n.Message;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.or.Persistent;
import com.jalvolio.ui.form.FormMode;
import com.jalvolio.ui.form.control.FormControl;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>An application property that manages the subject and body of a configurable message.
 * </p>
 */
public abstract class MessagePropertyDefinition extends PropertyDefinition {

    /**
     * Registration order is display order. The control reads this list only once, when it is
     * built, so all messages must be added before createControl is called.
     */
    private List<ConfigurableMessage> _configurableMessages = new ArrayList<ConfigurableMessage>();

    /**
     * Constructor.
     * @param label Message the property label
     * @param category Message the name ofthe category of the property.
     * @param group Message the name of the group of the property.
     * @param description Message the description of the property.
     */
    protected MessagePropertyDefinition(Message label, Message category, Message group, Message description) {
        // The untranslated label text serves as the property name, and there is no default value.
        super(label.getUnTranslatedText(), null, true);
        setCategory(category);
        setGroup(group);
        setLabel(label);
        setDescription(description);
    }

    /**
     * Registers a configurable message.  The subclass will use these to create an editable subject and message body
     * in the UI.  The order configurable messages are registered, is the order they will be displayed in the UI.
     * @param shortName Message the short name to display to the user when editing the message.
     * @param msg the body message to notify users.
     */
    protected void addConfigurableMessage(Message shortName, Message msg) {
        // This message has no anchor object definition.
        addConfigurableMessage(shortName, msg, null);
    }

    /**
     * Registers a configurable message.  The subclass will use these to create an editable subject and message body
     * in the UI.  The order configurable messages are registered, is the order they will be displayed in the UI.
     * @param shortName Message the short name to display to the user when editing the message.
     * @param msg the body message to notify users.
     * @param anchor A BusinessObjectDefinition that identifies this message as anchored to this particular object
     * definition (and all of its descendants).
     */
    protected void addConfigurableMessage(Message shortName,
                                          Message msg,
                                          BusinessObjectDefinition<? extends Persistent> anchor) {
        _configurableMessages.add(new ConfigurableMessage(shortName, msg, anchor));
    }

    @Override
    public FormControl createControl() {
        // The control gets this same list and makes one edit button per entry.
        FormControl ctrl = new MessagePropertyDefinitionControl(getLabel(), _configurableMessages);
        ctrl.setHelpText(getDescription());
        ctrl.setMode(FormMode.EDIT);
        return ctrl;
    }

    @Override
    public Object getValue() {
        // This property has no single value of its own. Each message is edited through its own
        // dialog.
        return null;
    }

    /**
     * The empty override accepts any value, and the superclass checks are not run.
     */
    @Override
    public synchronized void validate(Object proposedValue) throws ValidationException {
    }

    @Override
    protected String saveOrUpdate(String propName, String description, Object newValue) throws RMException {
        // Nothing is stored through this path, and null is returned.
        return null;
    }

}
