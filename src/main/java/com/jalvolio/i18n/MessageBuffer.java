package com.jalvolio.i18n;

import java.io.Serializable;

/**
 * Collects texts and Messages one after another into a single Message, whose Message parts are
 * translated each on its own when it is rendered.
 */
public class MessageBuffer implements Serializable {
	private static final long serialVersionUID = 1L;

	private Message _message = new Message("");

	/**
	 * Adds text as written, not translated.
	 */
	public MessageBuffer append(String text) {
		_message = _message.append(text);
		return this;
	}

	/**
	 * Adds a Message, translated when the result is rendered.
	 */
	public MessageBuffer append(Message message) {
		_message = _message.append(message);
		return this;
	}

	/**
	 * The parts collected so far, as one Message.
	 */
	public Message toMessage() {
		return _message;
	}

	/**
	 * The translated text collected so far.
	 */
	@Override
	public String toString() {
		return _message.getTranslatedText();
	}
}
