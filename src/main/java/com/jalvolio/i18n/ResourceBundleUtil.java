package com.jalvolio.i18n;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.Map;

/**
 * Lists the Message constants under the literals that name them in resource bundle files
 * (ResourceBundle_<language>.txt, lines of literal=translation). The literal is the constant's
 * field name and the value its untranslated text.
 */
public class ResourceBundleUtil {
	/**
	 * The classes whose public static final Message fields are the bundle's literals.
	 */
	private static final Class<?>[] s_messageClasses = {
		Message.class, MessageAdministration.class, MessageCommon.class, MessageReport.class, MessageJob.class
	};

	public ResourceBundleUtil() {
	}

	/**
	 * Field name to untranslated text for every public static final field holding a Message in
	 * Message, MessageAdministration, MessageCommon, MessageReport and MessageJob, whatever type
	 * the field is declared with (MessageReport.TOTALS is an Object). Returns a new map the caller
	 * may change.
	 */
	public static Map<String, String> getMessageLiteralValuePairFromMessageClass() {
		Map<String, String> valueByLiteral = new HashMap<String, String>();
		for (Class<?> messageClass : s_messageClasses) {
			for (Field field : messageClass.getDeclaredFields()) {
				int modifiers = field.getModifiers();
				if (!Modifier.isPublic(modifiers) || !Modifier.isStatic(modifiers) || !Modifier.isFinal(modifiers)) {
					continue;
				}
				Object value;
				try {
					value = field.get(null);
				} catch (IllegalAccessException e) {
					throw new IllegalStateException("Cannot read " + messageClass.getName() + "." + field.getName(), e);
				}
				if (value instanceof Message) {
					valueByLiteral.put(field.getName(), ((Message) value).getUnTranslatedText());
				}
			}
		}
		return valueByLiteral;
	}

	/**
	 * The same pairs for Message constants declared outside the message classes. No other class
	 * declares any, so this is a new, empty map the caller may fill.
	 */
	public static Map<String, String> getMessageLiteralValuePairFromNonMessageClass() {
		return new HashMap<String, String>();
	}
}
