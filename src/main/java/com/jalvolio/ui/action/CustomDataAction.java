/*
 * Holds a data action whose own handler only shows an "under construction" message, together with
 * a generator of Java source for a subclass in package custom. The public constructor makes a
 * placeholder known only by its ref, with the generic "action" icon. The protected constructors
 * serve subclasses bound to a definition, such as the generated one. The generated subclass calls
 * the Message-based path through the String constructor.
 */
package com.jalvolio.ui.action;

import com.jalvolio.i18n.Message;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.or.Persistent;
import com.jalvolio.ui.button.Buttons;
import com.jalvolio.ui.dialog.MessageDialog;
import com.jalvolio.ui.image.BaseImage;
import com.jalvolio.util.ResourcePath;

import nextapp.echo2.app.event.ActionEvent;

public class CustomDataAction extends DataAction
{
    public CustomDataAction(String ref)
    {
        super(Message.CUSTOM_DATA_ACTION, Message.CUSTOM_DATA_ACTION, BaseImage.getImage(ResourcePath.IMAGE_ICON, "action"), false, true);
        // The ref given here identifies the placeholder, because no definition is attached.
        setRef(ref);
        setBase(false);
        setAllowed();
    }

    protected CustomDataAction(BusinessObjectDefinition<? extends Persistent> bod,
                               String text,
                               String description,
                               String iconName)
    {
        // Plain strings are wrapped in Message objects so both forms share one path.
        this(bod, new Message(text), new Message(description), iconName);
    }

    protected CustomDataAction(BusinessObjectDefinition<? extends Persistent> bod,
                               Message text,
                               Message description,
                               String iconName)
    {
        super(bod, text, description, BaseImage.getImage(ResourcePath.IMAGE_ICON, iconName), true, true);
        setBase(false);
    }

    @Override
    public void actionPerformed(ActionEvent e)
    {
        new MessageDialog(getText(), Message.THIS_DATA_ACTION_IS_UNDER_CONSTRUCTION, Buttons.OK).setVisible(true);
    }

    /**
     * The value ms makes the names unique: ms = 42 gives class DataAction42 and the ref
     * "<definition ref>.42". The source needs the definition's class to expose a static DEFINITION
     * field.
     */
    public static String createDefaultImplementation(BusinessObjectDefinition<? extends Persistent> bod, long ms)
    {
        String className = "DataAction" + ms;

        StringBuffer impl = new StringBuffer();
        impl.append("package custom;\n");
        impl.append("\n");
        impl.append("import com.jalvolio.ui.action.CustomDataAction;\n");
        impl.append("import com.jalvolio.ui.button.Buttons;\n");
        impl.append("import com.jalvolio.ui.dialog.MessageDialog;\n");
        impl.append("import com.jalvolio.ui.image.BaseImage;\n");
        impl.append("import com.jalvolio.util.ResourcePath;\n");
        impl.append("import nextapp.echo2.app.event.ActionEvent;\n");
        // Importing the definition's class by full name lets the constructor refer to it by its
        // simple name.
        impl.append("import " + bod.getClassName() + ";\n");
        impl.append("\n");
        impl.append("public class " + className + " extends CustomDataAction\n");
        impl.append("{\n");
        impl.append("    public " + className + "()\n");
        impl.append("    {\n");
        impl.append("        super(" + bod.getSimpleName() + ".DEFINITION, \"Custom Data Action\", \"Custom Data Action\", \"action\");\n");
        impl.append("\n");
        impl.append("        setRef(\"" + bod.getRef() + "." + ms + "\");\n");
        impl.append("    }\n");
        impl.append("\n");
        impl.append("    public void actionPerformed(ActionEvent e)\n");
        impl.append("    {\n");
        // The generated handler replaces the inherited message with a plain "To be implemented..."
        // dialog.
        impl.append("        new MessageDialog(getText(), \"To be implemented...\", Buttons.OK).setVisible(true);\n");
        impl.append("    }\n");
        // The source has no newline after the closing brace.
        impl.append("}");

        return impl.toString();
    }
}
