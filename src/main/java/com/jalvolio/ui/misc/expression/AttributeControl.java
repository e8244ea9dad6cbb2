package com.jalvolio.ui.misc.expression;

import com.jalvolio.i18n.Message;
import com.jalvolio.metadata.Attribute;
import com.jalvolio.metadata.AttributePath;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.metadata.ControlType;
import com.jalvolio.or.Persistent;
import com.jalvolio.ui.button.Buttons;
import com.jalvolio.ui.dialog.BaseDialog;
import com.jalvolio.ui.dialog.MessageDialog;
import com.jalvolio.ui.form.FormMode;
import com.jalvolio.ui.form.control.PopupControl;

import java.util.Collections;

/**
 * An attribute (or path of attributes) of a business object definition, chosen in a popup tree
 * of its attributes. Only attributes the factory accepts may be chosen; the action listeners are
 * told of a new choice.
 */
public class AttributeControl extends PopupControl
{
	private final BusinessObjectDefinition<? extends Persistent> _bod;
	private final AttributeTreeNodeChildFactory _childFactory;

	public AttributeControl(BusinessObjectDefinition<? extends Persistent> bod, AttributeTreeNodeChildFactory childFactory)
	{
		super(ControlType.POPUP_LIST, Message.ATTRIBUTE, false);
		_bod = bod;
		_childFactory = childFactory;
		setMode(FormMode.EDIT);
	}

	/**
	 * Opens the tree in an OK/Cancel dialog; OK takes the selected attribute.
	 */
	@Override
	public void doPopup()
	{
		final AttributeTree tree = new AttributeTree(_bod, _childFactory);
		BaseDialog dialog = new BaseDialog(Message.SELECT_WITHOUT_BRACKET.append(" ").append(Message.ATTRIBUTE), 350, 450, true, Buttons.OK_CANCEL)
		{
			@Override
			public void doOK()
			{
				Attribute attribute = tree.getSelectedAttribute();
				if (attribute == null || !_childFactory.isValidSelection(attribute))
				{
					Message reason = attribute == null ? Message.ATTRIBUTE_NOT_SPECIFIED : Message.IS_NOT_A_VALID.args(getDisplayValue(attribute), Message.ATTRIBUTE);
					new MessageDialog(Message.ERROR, reason, Buttons.OK).setVisible(true);
					return;
				}
				super.doOK();
				notifyPopupClosed(attribute);
			}
		};
		dialog.setContent(tree);
		dialog.setVisible(true);
	}

	/**
	 * @return the labels of the steps of an attribute path, e.g. "State.Name"
	 */
	@Override
	protected Message getDisplayValue(Object value)
	{
		if (!(value instanceof Attribute))
			return super.getDisplayValue(value);
		StringBuilder sb = new StringBuilder();
		for (Attribute step : value instanceof AttributePath ? ((AttributePath)value).getSteps() : Collections.singletonList((Attribute)value))
			sb.append(sb.length() > 0 ? "." : "").append(step.getColumnLabel().getTranslatedText());
		return new Message(sb.toString());
	}
}
