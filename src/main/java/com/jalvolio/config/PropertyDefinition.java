package com.jalvolio.config;

import com.jalvolio.config.property.user.MaxInactiveIntervalProperty;
import com.jalvolio.exception.RMException;
import com.jalvolio.exception.ValidationException;
import com.jalvolio.i18n.Message;
import com.jalvolio.metadata.ControlType;
import com.jalvolio.ui.form.control.CheckBoxControl;
import com.jalvolio.ui.form.control.FormControl;
import com.jalvolio.ui.form.control.TextAreaControl;
import com.jalvolio.ui.form.control.TextFieldControl;
import com.jalvolio.util.JDBCUtil;

import java.io.Serializable;
import java.util.Date;

/**
 * An application property shown on the settings screen: its name (LOTS.area.KEY), default (whose
 * class is the type of its values), where it shows and how it is edited. A saved value is stored
 * in APPLICATION_PROPERTY, and ApplicationProperties reads it back.
 */
public class PropertyDefinition implements Serializable
{
	private static final long serialVersionUID = 1L;

	/** the session timeout, in seconds */
	public static final PropertyDefinition MAX_INACTIVE_INTERVAL = new MaxInactiveIntervalProperty();

	private final String _name;
	private final Object _default;
	private final boolean _editableByCustomer;
	private Message _category;
	private Message _group;
	private Message _label;
	private Message _description;
	private ControlType _controlType = ControlType.TEXT_FIELD;

	/**
	 * A property that only a System Administrator may change.
	 */
	public PropertyDefinition(String name, Object defaultValue)
	{
		this(name, defaultValue, false);
	}

	/**
	 * @param editableByCustomer true when the Administrator of an account may change it too
	 */
	public PropertyDefinition(String name, Object defaultValue, boolean editableByCustomer)
	{
		_name = name;
		_default = defaultValue;
		_editableByCustomer = editableByCustomer;
	}

	public String getName()
	{
		return _name;
	}

	public Object getDefault()
	{
		return _default;
	}

	/**
	 * @return the default as a number (0 when it is none)
	 */
	public int getDefaultInt()
	{
		return _default instanceof Number ? ((Number)_default).intValue() : 0;
	}

	public boolean isEditableByCustomer()
	{
		return _editableByCustomer;
	}

	public Message getCategory()
	{
		return _category;
	}

	protected void setCategory(Message category)
	{
		_category = category;
	}

	public Message getGroup()
	{
		return _group;
	}

	protected void setGroup(Message group)
	{
		_group = group;
	}

	public Message getLabel()
	{
		return _label;
	}

	protected void setLabel(Message label)
	{
		_label = label;
	}

	public Message getDescription()
	{
		return _description;
	}

	protected void setDescription(Message description)
	{
		_description = description;
	}

	public ControlType getControlType()
	{
		return _controlType;
	}

	protected void setControlType(ControlType controlType)
	{
		_controlType = controlType;
	}

	/**
	 * @return a control of the control type, labelled, holding the current value
	 */
	public FormControl createControl()
	{
		FormControl control;
		if ( _controlType == ControlType.CHECKBOX )
			control = new CheckBoxControl(_label, false);
		else if ( _controlType == ControlType.TEXT_AREA )
			control = new TextAreaControl(_label, false);
		else
			control = new TextFieldControl(_label, false);
		control.setHelpText(_description);
		control.setValue(getValue());
		return control;
	}

	/**
	 * @return the stored value, of the default's type, or the default
	 */
	public Object getValue()
	{
		String text = ApplicationProperties.getValue(_name, null);
		if ( text == null )
			return _default;
		if ( _default instanceof Integer )
			return Integer.valueOf(text.trim());
		if ( _default instanceof Boolean )
			return Boolean.valueOf(text.trim());
		return text;
	}

	/**
	 * Checks the value against the default's type: a whole number for an Integer, true or false
	 * (or Yes or No, as a Boolean is shown) for a Boolean. An empty value passes; subclasses add
	 * their own rules.
	 */
	public synchronized void validate(Object proposedValue) throws ValidationException
	{
		if ( proposedValue == null || proposedValue.toString().trim().length() == 0 )
			return;
		String text = proposedValue.toString().trim();
		if ( _default instanceof Integer && !(proposedValue instanceof Integer) )
		{
			try
			{
				Integer.parseInt(text);
			}
			catch (NumberFormatException e)
			{
				throw new ValidationException(Message.IS_NOT_A_VALID.args(text, Message.INTEGER));
			}
		}
		else if ( _default instanceof Boolean && !(proposedValue instanceof Boolean) && toBoolean(text) == null )
		{
			throw new ValidationException(Message.IS_NOT_A_VALID_VALUE.args(text, _label));
		}
	}

	/**
	 * @return the flag a text names, as typed or as a Boolean is shown (true or Yes, false or No);
	 * 		null for any other text
	 */
	private static Boolean toBoolean(String text)
	{
		if ( text.equalsIgnoreCase("true") || text.equalsIgnoreCase(Message.YES_BIG_Y.getUnTranslatedText())
				|| text.equalsIgnoreCase(Message.YES_BIG_Y.getTranslatedText()) )
			return Boolean.TRUE;
		if ( text.equalsIgnoreCase("false") || text.equalsIgnoreCase(Message.NO_BIG_N.getUnTranslatedText())
				|| text.equalsIgnoreCase(Message.NO_BIG_N.getTranslatedText()) )
			return Boolean.FALSE;
		return null;
	}

	/**
	 * Validates the value and stores it; a flag given as text is stored as true or false.
	 *
	 * @return the stored text
	 */
	public String saveOrUpdate(Object newValue) throws RMException
	{
		validate(newValue);
		if ( _default instanceof Boolean && newValue != null && !(newValue instanceof Boolean) && newValue.toString().trim().length() > 0 )
			newValue = toBoolean(newValue.toString().trim());
		return saveOrUpdate(_name, _description == null ? null : _description.getUnTranslatedText(), newValue);
	}

	/**
	 * Stores the value as text under the name (null removes it, so the default applies again)
	 * and has ApplicationProperties read the values again.
	 *
	 * @return the stored text
	 */
	protected String saveOrUpdate(String propName, String description, Object newValue) throws RMException
	{
		String text = newValue == null ? null : newValue.toString().trim();
		if ( text == null )
			JDBCUtil.executeUpdate("DELETE FROM APPLICATION_PROPERTY WHERE NAME = ?", propName);
		else if ( JDBCUtil.executeUpdate("UPDATE APPLICATION_PROPERTY SET CURRENT_VALUE = ?, DESCRIPTION = ?, MODIFICATION_DATE = ? WHERE NAME = ?",
				text, description, new Date(), propName) == 0 )
			JDBCUtil.executeUpdate("INSERT INTO APPLICATION_PROPERTY (NAME, DESCRIPTION, CURRENT_VALUE, MODIFICATION_DATE) VALUES (?, ?, ?, ?)",
					propName, description, text, new Date());
		ApplicationProperties.reload();
		return text;
	}
}
