package com.jalvolio.exception;

import com.jalvolio.i18n.Message;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Thrown when a value the user entered is refused. It holds one or more reasons.
 */
public class ValidationException extends RMException
{
	/** every reason the value was refused for */
	private final List<Message> _reasons;

	public ValidationException(Message reason)
	{
		super(reason);
		_reasons = Collections.singletonList(reason);
	}

	public ValidationException(List<Message> reasons)
	{
		super(join(reasons));
		_reasons = new ArrayList<Message>(reasons);
	}

	public ValidationException(Throwable cause)
	{
		super(cause);
		_reasons = Collections.singletonList(getReason());
	}

	/**
	 * @return every reason the value was refused for
	 */
	public List<Message> getReasons()
	{
		return _reasons;
	}

	/** Joins the reasons, one a line. */
	private static Message join(List<Message> reasons)
	{
		Message joined = null;
		for (Message reason : reasons)
			joined = joined == null ? reason : joined.append("\n").append(reason);
		return joined;
	}
}
