package com.jalvolio.metadata;

import com.jalvolio.i18n.Message;
import com.jalvolio.metadata.format.Format;
import com.jalvolio.or.ObjectQuery;
import com.jalvolio.or.expression.Expression;
import com.jalvolio.or.expression.Operator;
import com.jalvolio.ui.form.control.FormControl;

import java.io.Serializable;
import java.util.Collection;
import java.util.Date;
import java.util.Objects;

/**
 * Anything that can be a column or the left side of an expression: a declared attribute, a path
 * of attributes, a computed report column, a runtime parameter or an aggregate. Two attributes
 * are equal when they start from the same definition and have the same full name.
 */
public abstract class Attribute implements Serializable
{
	/**
	 * @return the name of the last step, e.g. "name"
	 */
	public abstract String getName();

	/**
	 * @return the type of the values
	 */
	public abstract Type getType();

	/**
	 * @return the definition the attribute (or the first step of a path) belongs to; may be null
	 */
	public abstract BusinessObjectDefinition getDefinition();

	/**
	 * @return the dotted name from the definition, e.g. "state.name"
	 */
	public String getFullName()
	{
		return getName();
	}

	/**
	 * @return the id of the display format, or -1 for none
	 */
	public int getFormatId()
	{
		return -1;
	}

	/**
	 * @return the display format of the metadata, or null when it names none
	 */
	public Format getFormat()
	{
		return getFormatId() < 0 ? null : Format.decode(getFormatId());
	}

	public boolean isCollection()
	{
		return false;
	}

	public boolean isNumeric()
	{
		return getType() != null && Number.class.isAssignableFrom(getType().getJavaClass());
	}

	public boolean isDate()
	{
		return getType() != null && Date.class.isAssignableFrom(getType().getJavaClass());
	}

	public boolean isCurrency()
	{
		return false;
	}

	/**
	 * @return the attribute holding the currency of this amount, or null
	 */
	public Attribute getCurrencyAttribute()
	{
		return null;
	}

	public boolean isPartOfKey()
	{
		return false;
	}

	public MappingType getMappingType()
	{
		return MappingType.UNMAPPED;
	}

	/**
	 * @return true when the value is stored in the database
	 */
	public boolean isMapped()
	{
		return getMappingType() == MappingType.COLUMN || getMappingType() == MappingType.COLLECTION;
	}

	/**
	 * @return true when a rule may assign the value
	 */
	public boolean isSettable()
	{
		return getMappingType() == MappingType.COLUMN && !isPartOfKey();
	}

	/**
	 * @return true when queries may select by the value
	 */
	public boolean isSearchable()
	{
		return isMapped();
	}

	/**
	 * @return true when a form may edit the value
	 */
	public boolean isEditable()
	{
		return isSettable();
	}

	/**
	 * @return the attribute that searches stand in for this one; itself by default
	 */
	public Attribute getSearchByAttribute()
	{
		return this;
	}

	/**
	 * @return how "edit all" treats the attribute: 0 editable, 1 read only, 2 hidden
	 */
	public int getEditAllSetting()
	{
		return 0;
	}

	/**
	 * @return the reference category whose values are valid, or null
	 */
	public String getValidationReferenceCategory()
	{
		return null;
	}

	/**
	 * @return the SQL selecting the valid values, or null
	 */
	public String getValidationSQL()
	{
		return null;
	}

	/**
	 * @return the fixed valid values, or null
	 */
	public java.util.List<String> getValidationValues()
	{
		return null;
	}

	/**
	 * @return the name users see for the value (its label in the metadata, the name of its option,
	 * 		or the second column of the validation SQL), or null when the value shows as it is
	 */
	public Message getValueLabel(Object value)
	{
		return null;
	}

	/**
	 * @param attribute the attribute holding the value, or null
	 * @return the text lists and forms show for the value: its name, its text in the attribute's
	 * 		format, or Yes or No
	 */
	public static String format(Attribute attribute, Object value)
	{
		if (value == null)
			return "";
		Message name = attribute == null ? null : attribute.getValueLabel(value);
		if (name != null)
			return name.getTranslatedText();
		if (attribute != null && attribute.getFormatId() >= 0)
			return Format.decode(attribute.getFormatId()).getFormattedValue(value);
		if (value instanceof Date)
			return Format.DATE.getFormattedValue(value);
		if (value instanceof Boolean)
			return ((Boolean) value) ? Message.YES_BIG_Y.getTranslatedText() : Message.NO_BIG_N.getTranslatedText();
		return value.toString();
	}

	/**
	 * @return the query selecting the valid values (objects), or null
	 */
	public ObjectQuery<?> getValidationQuery()
	{
		return null;
	}

	/**
	 * @return true when the attribute's column takes no null, so forms offer no blank for it
	 */
	public boolean isNotNullColumn()
	{
		return false;
	}

	/**
	 * @return true when the value is computed from other attributes, not stored
	 */
	public boolean isCalculated()
	{
		return false;
	}

	/**
	 * @param parent the attribute the path comes through; null from the definition
	 * @return the condition that the attribute has the value (for a calculated attribute, on the
	 * 		attributes it is computed from)
	 */
	public Expression getCalculatedExpression(Attribute parent, Object value)
	{
		Attribute attribute = parent == null ? this : new AttributePath(new AttributePath(null, parent), this);
		return value == null ? attribute.isNull() : attribute.isEqualTo(value);
	}

	/**
	 * @return the control a form uses for the attribute by default
	 */
	public ControlType getDefaultControlType()
	{
		Type type = getType();
		if ( type instanceof BusinessObjectDefinition )
			return ControlType.POPUP_LIST;
		if ( type == SimpleType.BOOLEAN )
			return ControlType.CHECKBOX;
		if ( getValidationValues() != null || getValidationReferenceCategory() != null || getValidationSQL() != null )
			return ControlType.SELECT;
		return ControlType.TEXT_FIELD;
	}

	/**
	 * @return a new control of the type, bound to nothing yet
	 */
	public FormControl createControl(ControlType type)
	{
		return FormControl.create(this, type);
	}

	/**
	 * @return a new control of the default type
	 */
	public FormControl createDefaultControl()
	{
		return createControl(getDefaultControlType());
	}

	/**
	 * @return the header of a table column, made from the name: "firstName" gives "First Name"
	 */
	public Message getColumnLabel()
	{
		return new Message(createLabel(getName()));
	}

	/**
	 * @return the label on a form
	 */
	public Message getFormLabel()
	{
		return getColumnLabel();
	}

	static String createLabel(String name)
	{
		StringBuilder sb = new StringBuilder();
		for ( int i = 0; name != null && i < name.length(); i++ )
		{
			char c = name.charAt(i);
			if ( i == 0 )
				c = Character.toUpperCase(c);
			else if ( Character.isUpperCase(c) && !Character.isUpperCase(name.charAt(i - 1)) )
				sb.append(' ');
			sb.append(c);
		}
		return sb.toString();
	}

	public Expression isEqualTo(Object value)
	{
		return new Expression(this, Operator.EQUAL_TO, value);
	}

	public Expression isNotEqualTo(Object value)
	{
		return new Expression(this, Operator.NOT_EQUAL_TO, value);
	}

	public Expression isNull()
	{
		return new Expression(this, Operator.IS_NULL, null);
	}

	public Expression isNotNull()
	{
		return new Expression(this, Operator.IS_NOT_NULL, null);
	}

	public Expression isContainedIn(Collection values)
	{
		return new Expression(this, Operator.IN, values);
	}

	public Expression isNotContainedIn(Collection values)
	{
		return new Expression(this, Operator.NOT_IN, values);
	}

	public Expression startsWith(String text)
	{
		return new Expression(this, Operator.STARTS_WITH, text);
	}

	public Expression containsIgnoreCase(String text)
	{
		return new Expression(this, Operator.CONTAINS_IGNORE_CASE, text);
	}

	@Override
	public boolean equals(Object o)
	{
		if ( o == this )
			return true;
		if ( !(o instanceof Attribute) )
			return false;
		Attribute that = (Attribute)o;
		return Objects.equals(getDefinition(), that.getDefinition()) && Objects.equals(getFullName(), that.getFullName());
	}

	@Override
	public int hashCode()
	{
		return Objects.hashCode(getFullName());
	}

	@Override
	public String toString()
	{
		return getFullName();
	}
}
