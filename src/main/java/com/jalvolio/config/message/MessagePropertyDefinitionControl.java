package com.jalvolio.config.message;

import com.jalvolio.i18n.Message;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.metadata.ControlType;
import com.jalvolio.or.Persistent;
import com.jalvolio.ui.action.BaseActionListener;
import com.jalvolio.ui.button.BaseButton;
import com.jalvolio.ui.form.control.FormControl;

import java.util.List;

import nextapp.echo2.app.Extent;
import nextapp.echo2.app.Insets;
import nextapp.echo2.app.Row;
import nextapp.echo2.app.event.ActionEvent;
import nextapp.echo2.app.layout.RowLayoutData;

/**
 * A control intended to be used as a property value form control for a <code>MessagePropertyDefinition</code> for
 * use in the app config screen.
 */
class MessagePropertyDefinitionControl extends FormControl {

    /**
     * Constructor.
     * @param label Message the control label
     * @param configurableMessages the configurable messages to support.
     */
    MessagePropertyDefinitionControl(Message label, List<ConfigurableMessage> configurableMessages) {
        // The Row holds one edit button per configurable message, in registration order.
        super(ControlType.CUSTOM, new Row(), label, false);
        Row row = (Row) getControl();
        for (ConfigurableMessage msg : configurableMessages) {
            Message buttonLabel = Message.EDIT;
            // A single message gets a plain Edit label. With several, each button names its
            // message by short name so they can be told apart.
            if (configurableMessages.size() > 1) {
                buttonLabel = Message.EDIT_OBJECTS.args(msg.getShortName());
            }

            EditButton edit = new EditButton(buttonLabel, msg.getMessage(), msg.getAnchor());
            RowLayoutData rld = new RowLayoutData();
            // The 10-pixel right inset spaces adjacent buttons apart.
            rld.setInsets(new Insets(0, 0, 10, 0));
            edit.setLayoutData(rld);
            row.add(edit);
        }
    }

    /**
     * The control holds no value. Edits happen in the dialog each button opens.
     */
    @Override
    protected void setControlValue(Object value) {
        // do nothing
    }

    /**
     * There is no value to report, so this always returns null.
     */
    @Override
    protected Object getControlValue() {
        return null;
    }

    /**
     * The row sizes to its buttons, so a requested width is ignored and none is reported.
     */
    @Override
    public void setWidth(Extent width) {
        // Do nothing
    }

    @Override
    public Extent getWidth() {
        return null;
    }

    /**
     * Button that brings up a <code>EditMessageDialog</code>.
     */
    private static final class EditButton extends BaseButton implements BaseActionListener {

        private Message _label;
        private Message _msg;
        private BusinessObjectDefinition<? extends Persistent> _anchor;

        /**
         * Constructor.
         * @param label Message the label to display to the user when editing the message.
         * @param msg the body message to notify users.
         * @param anchor A BusinessObjectDefinition that identifies this message as anchored to this particular object
         * definition (and all of its descendants).
         */
        private EditButton(Message label, Message msg, BusinessObjectDefinition<? extends Persistent> anchor) {
            // The ellipsis appears only on the button face. The dialog gets the label without it.
            super(label.append("..."));
            _label = label;
            _msg = msg;
            _anchor = anchor;
            // The button handles its own clicks.
            addActionListener(this);
        }
        @Override
        public void actionPerformed(ActionEvent e) {
            // Each click opens a new dialog for the same message and anchor.
            new EditMessageDialog(_label, _msg, _anchor).setVisible(true);
        }
    }  // END INNER CLASS

}
