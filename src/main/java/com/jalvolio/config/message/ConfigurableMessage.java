package com.jalvolio.config.message;

import com.jalvolio.i18n.Message;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.or.Persistent;

import java.io.Serializable;

/**
 * A message text (a notification e-mail's subject or body) that an administrator may change; the
 * anchor is the kind of object whose [attribute] tokens the text may hold.
 */
public class ConfigurableMessage implements Serializable
{
	private static final long serialVersionUID = 1L;

	private final Message _shortName;
	private final Message _message;
	private final BusinessObjectDefinition<? extends Persistent> _anchor;

	public ConfigurableMessage(Message shortName, Message msg, BusinessObjectDefinition<? extends Persistent> anchor)
	{
		_shortName = shortName;
		_message = msg;
		_anchor = anchor;
	}

	public Message getShortName()
	{
		return _shortName;
	}

	public Message getMessage()
	{
		return _message;
	}

	public BusinessObjectDefinition<? extends Persistent> getAnchor()
	{
		return _anchor;
	}
}
