package com.jalvolio.metadata.format;

import com.jalvolio.exception.RMRuntimeException;
import com.jalvolio.exception.ValidationException;
import com.jalvolio.i18n.Message;
import com.jalvolio.metadata.Attribute;
import com.jalvolio.or.Persistent;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Shows the date part from DateFormat, then the time as 24-hour HH:mm:ss.
 */
class DateWithTimeFormat extends DateFormat
{
	DateWithTimeFormat()
	{
		super(30, "Date with time");
	}

	public String getFormattedValue(Persistent object, Attribute attribute)
	{
		return getFormattedValue(object.getValue(attribute));
	}

	public String getFormattedValue(Object value)
	{
		String dateComponent = super.getFormattedValue(value);

		// A value that is no Date was null or "" (an empty date part) or a runtime parameter (its
		// name). Returning here keeps the Date cast below from running on those values.
		if (!(value instanceof Date))
			return dateComponent;
		
		// Fields are read in the default time zone.
		Calendar cal = Calendar.getInstance();
		cal.setTime((Date)value);
		
		StringBuffer sb = new StringBuffer();
		sb.append(dateComponent);
		sb.append(" ");
		// Each field is zero-padded to two digits, so 9:05:03 becomes "09:05:03".
		if (cal.get(Calendar.HOUR_OF_DAY) < 10)
			sb.append("0");
		sb.append(cal.get(Calendar.HOUR_OF_DAY));
		sb.append(":");
		if (cal.get(Calendar.MINUTE) < 10)
			sb.append("0");
		sb.append(cal.get(Calendar.MINUTE));
		sb.append(":");
		if (cal.get(Calendar.SECOND) < 10)
			sb.append("0");
		sb.append(cal.get(Calendar.SECOND));

		
		return sb.toString();
	}
	
	/**
	 * The date in the preference pattern, then the time as HH:mm:ss; a date alone means midnight.
	 */
	public void validateText(String text) throws ValidationException
	{
		getDateWithTime(text);
	}

	public Object getValue(String text)
	{
		try
		{
			return getDateWithTime(text);
		}
		catch (ValidationException e)
		{
			throw new RMRuntimeException(e);
		}
	}

	private Date getDateWithTime(String text) throws ValidationException
	{
		if ((text == null) || (text.trim().length() == 0))
			return null;
		String datePattern = createSimpleDateFormat().toPattern();
		for (String pattern : new String[] { datePattern + " HH:mm:ss", datePattern })
		{
			// The whole text must match, so a time cannot be dropped or left unchecked.
			SimpleDateFormat sdf = new SimpleDateFormat(pattern);
			sdf.setLenient(false);
			ParsePosition position = new ParsePosition(0);
			Date date = sdf.parse(text.trim(), position);
			if ((date != null) && (position.getIndex() == text.trim().length()))
				return date;
		}
		String format = (String)DATE_FORMAT_PREFERENCE_DEFAULT.getValue();
		throw new ValidationException(Message.PLEASE_ENTER_IN_FORMAT_MM_DD_YYYY.args(format + " HH:MM:SS"));
	}
}
