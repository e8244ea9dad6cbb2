package com.jalvolio.ui.form.control;

import com.jalvolio.exception.RMRuntimeException;
import com.jalvolio.exception.ValidationException;
import com.jalvolio.i18n.Message;
import com.jalvolio.jdbc.ResultSet;
import com.jalvolio.metadata.Attribute;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.metadata.ControlType;
import com.jalvolio.metadata.format.Format;
import com.jalvolio.or.Persistent;
import com.jalvolio.ui.form.FormMode;
import com.jalvolio.util.JDBCUtil;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import nextapp.echo2.app.Color;
import nextapp.echo2.app.Component;
import nextapp.echo2.app.Extent;
import nextapp.echo2.app.Label;
import nextapp.echo2.app.Row;
import nextapp.echo2.app.button.AbstractButton;
import nextapp.echo2.app.event.ActionEvent;
import nextapp.echo2.app.event.ActionListener;
import nextapp.echo2.app.list.AbstractListComponent;
import nextapp.echo2.app.text.TextComponent;

/**
 * One value on a form: an input widget with a separate label. In VIEW mode (or when not editable)
 * it shows the display text of its value instead of the widget; in EDIT mode the widget and the
 * trailer. While editing, the value is read from the widget.
 */
public abstract class FormControl extends Row
{
	/** property holding an Expression ANDed to a popup list's row-level security */
	public static final String ROW_LEVEL_SECURITY_QUERY = "rowLevelSecurityQuery";
	/** property set to false when the user may not see the control */
	public static final String ALLOWED = "allowed";
	/** property holding a BeanShell script run when the control is validated */
	public static final String ON_VALIDATE_IMPLEMENTATION = "onValidateImplementation";

	private final ControlType _controlType;
	private final Component _control;
	private final Message _label;
	private final Label _labelControl = new Label();
	private final Label _viewLabel = new Label();
	private final Label _errorLabel = new Label();
	private final Map<String, Object> _properties = new HashMap<String, Object>();
	private Component _viewModeComponent;
	private Component _trailer;
	private boolean _required;
	private boolean _editable = true;
	private FormMode _mode = FormMode.VIEW;
	private Object _lastValueSet;
	private Attribute _attribute;
	private Message _nullText;
	private Message _helpText;

	protected FormControl(ControlType controlType, Component control, Message label, boolean required)
	{
		_controlType = controlType;
		_control = control;
		_label = label;
		_required = required;
		_errorLabel.setForeground(Color.RED);
		updateLabel();
		updateDisplay();
	}

	/**
	 * Creates a control of the type for the attribute, bound to it. A text field becomes a money,
	 * date or number control for such attributes; a select offers the attribute's valid values
	 * (its list, its reference category or its validation SQL).
	 */
	public static FormControl create(Attribute attribute, ControlType type)
	{
		Message label = attribute.getFormLabel();
		Format format = attribute.getFormatId() < 0 ? null : Format.decode(attribute.getFormatId());
		FormControl control;
		switch (type)
		{
			case POPUP_LIST:
				control = new PopupListControl(label, false, (BusinessObjectDefinition)attribute.getType());
				break;
			case CHECKBOX:
				control = new CheckBoxControl(label, false);
				break;
			case RADIO_BUTTON:
				control = new RadioButtonControl(label, attribute.getName());
				break;
			case PASSWORD:
				control = new PasswordControl(label);
				break;
			case TEXT_AREA:
				control = new TextAreaControl(label, false);
				break;
			case SELECT:
				SelectControl select = new SelectControl(label, false);
				for (Map.Entry<String, Message> option : getValidValues(attribute).entrySet())
					select.addOption(attribute.getType().toValue(option.getKey()), option.getValue());
				control = select;
				break;
			case TEXT_FIELD:
				if (attribute.isCurrency())
					control = new CurrencyControl(label, false);
				else if (attribute.isDate())
					control = new DateControl(label, false, format == Format.DATE_WITH_TIME);
				else if (attribute.isNumeric())
				{
					Class c = attribute.getType().getJavaClass();
					control = new NumberControl(label, false, attribute.getType(), c == Integer.class || c == Long.class ? 0 : 2, format);
				}
				else
				{
					TextFieldControl text = new TextFieldControl(label, false);
					text.setFormat(format);
					control = text;
				}
				break;
			default:
				throw new RMRuntimeException("No " + type + " control for " + attribute);
		}
		control.setAttribute(attribute);
		return control;
	}

	/**
	 * @return each valid value of the attribute (as text) with the name users see for it
	 */
	private static Map<String, Message> getValidValues(Attribute attribute)
	{
		Map<String, Message> values = new LinkedHashMap<String, Message>();
		if (attribute.getValidationValues() != null)
		{
			for (String value : attribute.getValidationValues())
			{
				Message name = attribute.getValueLabel(attribute.getType().toValue(value));
				values.put(value, name == null ? new Message(value) : name);
			}
			return values;
		}
		ResultSet rs = null;
		if (attribute.getValidationReferenceCategory() != null)
			rs = JDBCUtil.executeQuery("SELECT SUBCATEGORY FROM REFERENCE WHERE CATEGORY = ? AND RECORD_STATE = 0 ORDER BY SUBCATEGORY",
					attribute.getValidationReferenceCategory());
		else if (attribute.getValidationSQL() != null)
			rs = JDBCUtil.executeQuery(attribute.getValidationSQL());
		// a second column, where the SQL selects one, holds the names users see
		int name = rs != null && rs.getColumnNames().size() > 1 ? 1 : 0;
		for (int i = 0; rs != null && i < rs.getRowCount(); i++)
			values.put(String.valueOf(rs.getRow(i).getObject(0)), new Message(String.valueOf(rs.getRow(i).getObject(name))));
		return values;
	}

	protected abstract void setControlValue(Object value);

	protected abstract Object getControlValue();

	public abstract void setWidth(Extent width);

	public abstract Extent getWidth();

	public ControlType getControlType()
	{
		return _controlType;
	}

	/**
	 * @return the input widget
	 */
	public Component getControl()
	{
		return _control;
	}

	/**
	 * @return the label, to be placed beside the control
	 */
	public Component getLabelControl()
	{
		return _labelControl;
	}

	public Message getLabel()
	{
		return _label;
	}

	/**
	 * @return the name of the bound attribute, or null
	 */
	public String getName()
	{
		return _attribute == null ? null : _attribute.getFullName();
	}

	public Attribute getAttribute()
	{
		return _attribute;
	}

	/**
	 * Binds the control to the attribute whose value it shows and edits.
	 */
	public void setAttribute(Attribute attribute)
	{
		_attribute = attribute;
	}

	/**
	 * @return the widget's value while editing, else the value last set
	 */
	public Object getValue()
	{
		return isEditing() ? getControlValue() : _lastValueSet;
	}

	public void setValue(Object value)
	{
		_lastValueSet = value;
		setControlValue(value);
		updateView();
	}

	/**
	 * @return the value last given to setValue
	 */
	protected Object getLastValueSet()
	{
		return _lastValueSet;
	}

	/**
	 * @return a configured property of the control, such as ROW_LEVEL_SECURITY_QUERY
	 */
	public Object getValue(String property)
	{
		return _properties.get(property);
	}

	public void setValue(String property, Object value)
	{
		_properties.put(property, value);
	}

	/**
	 * @return the BeanShell script run on validation, or null
	 */
	public String getOnValidateImplementation()
	{
		return (String)getValue(ON_VALIDATE_IMPLEMENTATION);
	}

	/**
	 * Turns a configured default text into a value of the bound attribute's type.
	 */
	public Object getDefault(String value)
	{
		return _attribute == null ? value : _attribute.getType().toValue(value);
	}

	public FormMode getMode()
	{
		return _mode;
	}

	public void setMode(FormMode mode)
	{
		keepEditedValue();
		_mode = mode;
		updateDisplay();
	}

	/**
	 * Shows or hides the label with the control.
	 */
	@Override
	public void setVisible(boolean visible)
	{
		super.setVisible(visible);
		_labelControl.setVisible(visible);
	}

	/**
	 * @return false when the configuration hides the control from the user (its ALLOWED
	 * 		property is false)
	 */
	public boolean isAllowed()
	{
		return !Boolean.FALSE.equals(getValue(ALLOWED));
	}

	public boolean isEditable()
	{
		return _editable;
	}

	/**
	 * A control that is not editable shows its value in every mode.
	 */
	public void setEditable(boolean editable)
	{
		keepEditedValue();
		_editable = editable;
		updateDisplay();
	}

	public boolean isRequired()
	{
		return _required;
	}

	public void setRequired(boolean required)
	{
		_required = required;
		updateLabel();
	}

	/**
	 * @return true while the widget is shown for input
	 */
	protected boolean isEditing()
	{
		return _mode != FormMode.VIEW && _editable;
	}

	/**
	 * @return true when VIEW mode shows the value's text; false for controls whose widget shows
	 * 		it (tables, files, HTML)
	 */
	protected boolean showsValueInViewMode()
	{
		return _controlType != ControlType.CUSTOM && _controlType != ControlType.FILE_ATTACHMENT;
	}

	public void validateValue() throws ValidationException
	{
		validateValue(false);
	}

	/**
	 * Checks that a required control has a value.
	 */
	public void validateValue(boolean skipRequired) throws ValidationException
	{
		Object value = getValue();
		if (!skipRequired && _required && (value == null || value.toString().trim().length() == 0))
		{
			setErrorMessage(Message.VALUE_IS_REQUIRED);
			throw new ValidationException(Message.YOU_MUST_PROVIDE_A_VALUE_FOR_OBJECTS.args(_label));
		}
		clearErrorMessage();
	}

	public void setErrorMessage(Message message)
	{
		_errorLabel.setText(message.getTranslatedText());
		updateDisplay();
	}

	public void clearErrorMessage()
	{
		_errorLabel.setText(null);
		updateDisplay();
	}

	/**
	 * @return the error shown beside the control, or null
	 */
	public String getErrorMessage()
	{
		return _errorLabel.getText();
	}

	/**
	 * @param nullText shown in VIEW mode when there is no value
	 */
	public void setNullText(Message nullText)
	{
		_nullText = nullText;
		updateView();
	}

	public Message getNullText()
	{
		return _nullText;
	}

	public void setHelpText(Message helpText)
	{
		_helpText = helpText;
		_labelControl.setToolTipText(helpText == null ? null : helpText.getTranslatedText());
	}

	public Message getHelpText()
	{
		return _helpText;
	}

	/**
	 * @param trailer shown after the widget while editing
	 */
	public void setTrailer(Component trailer)
	{
		_trailer = trailer;
		updateDisplay();
	}

	/**
	 * @param component shown in VIEW mode instead of the value's text; a DrillTarget is given the
	 * 		object value as its target
	 */
	public void setViewModeComponent(Component component)
	{
		_viewModeComponent = component;
		updateView();
		updateDisplay();
	}

	/**
	 * The text shown for a value in VIEW mode.
	 */
	protected Message getDisplayValue(Object value)
	{
		if (value == null)
			return _nullText == null ? new Message("") : _nullText;
		if (value instanceof Message)
			return (Message)value;
		if (value instanceof Persistent)
			return new Message(((Persistent)value).toDisplay());
		if (value instanceof Boolean)
			return ((Boolean)value).booleanValue() ? Message.YES_BIG_Y : Message.NO_BIG_N;
		return new Message(value.toString());
	}

	/**
	 * Notifies the listeners when the widget fires: Enter in a text, a new selection, a click.
	 */
	public void addActionListener(ActionListener listener)
	{
		if (getEventListenerList().getListenerCount(ActionListener.class) == 0)
		{
			ActionListener relay = e -> fireActionPerformed();
			if (_control instanceof TextComponent)
				((TextComponent)_control).addActionListener(relay);
			else if (_control instanceof AbstractListComponent)
				((AbstractListComponent)_control).addActionListener(relay);
			else if (_control instanceof AbstractButton)
				((AbstractButton)_control).addActionListener(relay);
		}
		getEventListenerList().addListener(ActionListener.class, listener);
	}

	protected void fireActionPerformed()
	{
		ActionEvent event = new ActionEvent(this, null);
		for (Object listener : getEventListenerList().getListeners(ActionListener.class))
			((ActionListener)listener).actionPerformed(event);
	}

	/**
	 * @return the label showing the value in VIEW mode
	 */
	protected Label getViewLabel()
	{
		return _viewLabel;
	}

	/**
	 * Refreshes the text shown in VIEW mode from the value.
	 */
	protected void updateView()
	{
		Object value = getValue();
		String text = getDisplayValue(value).getTranslatedText();
		_viewLabel.setText(text);
		if (_viewModeComponent instanceof DrillTarget)
		{
			DrillTarget target = (DrillTarget)_viewModeComponent;
			target.setTarget(value instanceof Persistent ? (Persistent)value : null);
			target.setText(text);
			updateDisplay();
		}
	}

	/**
	 * Keeps what was typed as the value before the widget is hidden.
	 */
	private void keepEditedValue()
	{
		if (isEditing())
		{
			_lastValueSet = getControlValue();
			updateView();
		}
	}

	private void updateLabel()
	{
		String text = _label == null ? "" : _label.getTranslatedText();
		_labelControl.setText(_required ? text + " *" : text);
	}

	private void updateDisplay()
	{
		removeAll();
		boolean editing = isEditing();
		if (editing || !showsValueInViewMode())
			add(_control);
		else if (_viewModeComponent instanceof DrillTarget && ((DrillTarget)_viewModeComponent).getTarget() == null)
			add(_viewLabel);
		else
			add(_viewModeComponent == null ? _viewLabel : _viewModeComponent);
		if (editing && _trailer != null)
			add(_trailer);
		if (_errorLabel.getText() != null)
			add(_errorLabel);
	}
}
