/*
 * Edits a number in a text field and turns the text into a value of the configured type.
 * validateValue trims the text and strips a trailing ".0" and commas. It checks the text against
 * the format, or against the type when no format is set, then against precision, range bounds and
 * an optional multiple rule. Before each failure it sets an error message on the control, and it
 * clears that message on success. getControlValue parses the text the same way, while
 * setControlValue formats an incoming value for display, or rounds it to _precision when there is
 * no format.
 */
package com.jalvolio.ui.form.control;

import com.jalvolio.exception.ValidationException;
import com.jalvolio.i18n.Message;
import com.jalvolio.metadata.MetadataManager;
import com.jalvolio.metadata.Type;
import com.jalvolio.metadata.format.Format;
import com.jalvolio.ui.misc.BaseAlignment;
import com.jalvolio.ui.misc.BaseFont;
import com.jalvolio.ui.misc.BaseTextField;
import com.jalvolio.util.StringUtil;

import java.math.BigDecimal;
import java.math.RoundingMode;

import nextapp.echo2.app.Component;

public class NumberControl extends TextFieldControl
{
	/* All settings for this control, other than the settings specifically for the base class */
	private Type _type;				// type info for the value (for example, "Integer" or "Float")
	/**
	 * With 0, validateValue rejects any number whose BigDecimal scale is above zero; "5.0" still
	 * passes because the trailing ".0" is stripped first.
	 */
	private int _precision;			// how many digits after the decimal place to display (0 for integer only)
	private int _multipleValue; 	//records the value upon which to test multiples off of 
	/**
	 * Set to true only by setMultipleValue and never reset here, so once a multiple is given every
	 * later validation checks it.
	 */
	private boolean _isMultipleFunction = false; //multiple of function on
	
	public NumberControl()
	{
		// Defaults: no label, not required, the Integer type, precision 0 and the NUMBER format.
		this(null, false, MetadataManager.getInstance()
				.getType(Integer.class.getName()), 0, Format.NUMBER);
	}

	public NumberControl(Message label, boolean required, Type type, int precision, Format format)
	{
		super(label, required, -1);
		
		_type = type;
		_precision = precision;
		// Without a format, one is built from the precision, so display and validation follow the
		// same digit count.
		if (format != null)
			setFormat(format);
		else
			setFormat(Format.getNumberFormatter(precision));
		setTextFieldAlignment(BaseAlignment.EAST);
		// An empty field shows "0" as its null text in the default font.
		setNullText(new Message("0"));
		setNullTextFont(BaseFont.DEFAULT);
	}

	protected NumberControl(Component control, Message label, boolean required, int maxChars, BaseAlignment alignment, Format format)
	{
		super(control, new BaseTextField(), label, required, maxChars, alignment);
		
		// _precision keeps its default of 0 here, so validateValue rejects fractional input until
		// setPrecision sets a positive value.
		_type = MetadataManager.getInstance().getType(Double.class.getName());
		setFormat(format);
		setTextFieldAlignment(BaseAlignment.EAST);
	}

	@Override
	public void validateValue() throws ValidationException
	{
		// Passing false means the required check is enforced.
		validateValue(false);
	}

	@Override
	public void validateValue (boolean ignoreRequired) throws ValidationException
	{
		// Blank text counts as null; a null value on a control that is not required skips every
		// check and falls through to clearErrorMessage.
		String value = _textComponent.getText().trim();
		if (value.length() == 0)
			value = null;
		if (value == null && isRequired() && ignoreRequired == false)
		{
			setErrorMessage(Message.VALUE_IS_REQUIRED);
			throw new ValidationException(Message.YOU_MUST_PROVIDE_A_VALUE_FOR_OBJECTS.args(getLabel()));
		}
		if (value != null)
		{
			// numberformat doesn't support double on validate... so strip the ending .0 off...
			if (value.endsWith(".0"))
				value = value.substring(0, value.lastIndexOf("."));
			if (getFormat() != null)
			{
				try
				{
					// The format sees the text with its commas; they are removed only afterwards
					// so BigDecimal can parse it, e.g. "1,234.0" becomes "1,234" and then "1234".
					getFormat().validateText(value);
					value = StringUtil.replace(value, ",", "");
					// numberformat doesn't support double on validate... so strip the ending .0 off...
					if (value.endsWith(".0"))
						value = value.substring(0, value.lastIndexOf("."));
				}
				catch (ValidationException e)
				{
					setErrorMessage(Message.NOT_A_VALID_OBJECTS.args(getLabel().toLowerCase()));
					throw new ValidationException(Message.IS_NOT_A_VALID.args(value, getLabel().toLowerCase()));
				}
			}
			else
			{
				// Without a format, commas are removed before the type check because the type sees
				// plain digits only.
				value = StringUtil.replace(value, ",", "");
				try
				{
					_type.validateText(value);
				}
				catch (ValidationException e)
				{
					setErrorMessage(Message.NOT_A_VALID_OBJECTS.args(getLabel().toLowerCase()));
					throw new ValidationException(Message.IS_NOT_A_VALID.args(value, getLabel().toLowerCase()));
				}
			}
			// If the Label is "Duration" then a negative number is rejected,
			// because durations can't be negative
			if (new Message("Duration").equals(getLabel()))
				if (value.startsWith("-"))
				{
					setErrorMessage(Message.NOT_A_VALID_OBJECTS.args(getLabel().toLowerCase()));
					throw new ValidationException(Message.IS_NOT_A_VALID_VALUE.args(value, getLabel().toLowerCase()));
				}

			BigDecimal number = null;
			try
			{
				// Text accepted by the format or type can still fail here if it is not a plain
				// decimal after comma removal.
				number = new BigDecimal(value);
			}
			catch(NumberFormatException e)
			{
				setErrorMessage(Message.NOT_A_VALID_OBJECTS.args(getLabel().toLowerCase()));
				throw new ValidationException(Message.IS_NOT_A_VALID.args(value, getLabel().toLowerCase()));
			}
			// Scale counts digits after the point, e.g. "3.25" has scale 2 and is rejected as a
			// non-integer when precision is 0.
			if (_precision == 0 && number.scale() > 0)
			{
				setErrorMessage(Message.OBJECTS_IS_NOT_A_VALID_INTEGER.args(getLabel().toLowerCase()));
				throw new ValidationException(Message.OBJECTS_IS_NOT_A_VALID_INTEGER.args(getLabel().toLowerCase()));
			}
			// With no range set, the bounds fall back to the int limits, so 3000000000 fails even
			// without a configured range.
			Integer maxValue = Integer.MAX_VALUE;
			Integer minValue = Integer.MIN_VALUE;
			boolean minIsNumber = false;
			boolean maxIsNumber = false;
			if (getRangeMin() != null)
			{
				minValue = getRangeMin();
				minIsNumber = true;
			}
			if (getRangeMax() != null)
			{
				maxValue = getRangeMax();
				maxIsNumber = true;
			}
			BigDecimal min = new BigDecimal(minValue);
			BigDecimal max = new BigDecimal(maxValue);

			// compareTo ignores scale, so 10.00 against a max of 10 is not an error.
			boolean minErr = (number.compareTo(min) == -1);
			boolean maxErr = (number.compareTo(max) == 1);
			if (minErr || maxErr)
			{
				// Message choice: with both bounds, the text "(min,max)" is shown; with only a
				// min, too small when below it; with only a max, too large when above it; any
				// other case, such as exceeding the int limits with no range, gets the
				// not-a-valid-integer message.
				if (minIsNumber)
				{
					if (maxIsNumber)
						setErrorMessage(Message.VALUE_NOT_IN_THE_RANGE.args("(" +minValue + "," + maxValue + ")"));
					else
					{
						if (minErr)
							setErrorMessage(Message.VALUE_TOO_SMALL.args(minValue));
						else
							setErrorMessage(Message.OBJECTS_IS_NOT_A_VALID_INTEGER.args(getLabel().toLowerCase()));
					}
				}
				else
				{
					if (maxIsNumber && maxErr)
						setErrorMessage(Message.VALUE_TOO_LARGE.args(maxValue));
					else
						setErrorMessage(Message.OBJECTS_IS_NOT_A_VALID_INTEGER.args(getLabel().toLowerCase()));
				}
				// The thrown reason is the same out-of-range message whichever bound failed.
				throw new ValidationException(Message.VALUE_IS_OUT_OF_RANGE.args(getLabel().toLowerCase()));
			}
			
			// Example: with multiple 5, the value 15 leaves remainder 0 and passes, while 12
			// leaves 2 and fails.
			if (_isMultipleFunction)	{
				// Compared in BigDecimal, so a decimal such as 7.5 is checked too.
				if (number.remainder(new BigDecimal(getMultipleValue())).signum() != 0)	{
					// show error message pertaining to the multiple value stored
					setErrorMessage(Message.VALUE_NOT_MULTIPLE_OF_OBJECTS.args("(" +getMultipleValue() + ")"));
					throw new ValidationException(Message.VALUE_NOT_IN_MULTIPLE_VALUES_FOR_OBJECTS.args(getLabel().toLowerCase()));
				}
			}
		}
		// Reached only after every check passes, or when an empty value is allowed.
		clearErrorMessage();
	}

	@Override
	protected Object getControlValue()
	{
		String value = _textComponent.getText().trim();
		// Empty text yields null rather than zero, even though the null text displays "0".
		if (value.length() == 0)
			return null;
		else
		{
			// numberformat doesn't support double on validate... so strip the ending .0 off...
			if (value.endsWith(".0"))
				value = value.substring(0, value.lastIndexOf("."));
			if (getFormat() != null)
			{
				try
				{
					// If the format rejects the text, the raw string is returned instead of a
					// typed value, so callers can receive a String here.
					getFormat().validateText(value);
				}
				catch (ValidationException e)
				{
					return value;
				}
			}
			
			if (getFormat() != null)
				return _type.toValue(getFormat().getValue(value));
			else
			{
				value = StringUtil.replace(value, ",", "");
				return _type.toValue(value);
			}
		}
	}
	
	// override setControlValue since we might want to set the string format for user not for storage.
	@Override
	protected void setControlValue(Object value)
	{
		if (value != null)
		{
			try
			{
				// With a format, the stored value becomes a formatted display string; otherwise it
				// is rounded half-up, e.g. 2.345 at precision 2 becomes 2.35, then converted by
				// the type.
				if (getFormat() != null)
					value = getFormat().getFormattedValue(value);
				else
				{
					BigDecimal bg = new BigDecimal(value.toString());
					bg = bg.setScale(_precision, RoundingMode.HALF_UP);
					value = _type.toValue(bg);
				}
			}
			catch(NumberFormatException e)
			{
				// On a parse failure an error is shown, and the original value still goes to the
				// base class unchanged.
				setErrorMessage(Message.AN_ERROR_OCCURRED_TRYING_TO_CONVERT_OBJECTS.args(value.toString()));
			}
		}	
		super.setControlValue(value);
	}
	
	public int getPrecision()
	{
		return _precision;
	}

	public void setPrecision(int precision)
	{
		_precision = precision;
	}

	public int getMultipleValue() {
		return _multipleValue;
	}

	public void setMultipleValue(int multipleValue) {
		_isMultipleFunction = true;
		// Any call, even with the current value, switches the multiple check on.
		this._multipleValue = multipleValue;
	}
}
