package com.jalvolio.util;

import com.jalvolio.i18n.Message;

import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

/**
 * Static helpers for strings.
 */
public class StringUtil
{
	/**
	 * Replaces every occurrence of a literal text.
	 *
	 * @param src the text to change; null stays null
	 * @param find the text to find
	 * @param with the text that takes its place
	 * @return the changed text
	 */
	public static String replace(String src, String find, String with)
	{
		if ( src == null || find == null || find.length() == 0 )
			return src;
		return src.replace(find, with == null ? "" : with);
	}

	/**
	 * @return true for null or a text of blanks only
	 */
	public static boolean isEmptyString(String s)
	{
		return s == null || s.trim().length() == 0;
	}

	/**
	 * @return the trimmed parts of the text between the delimiter characters
	 */
	public static List<String> toList(String s, String delim)
	{
		List<String> list = new ArrayList<String>();
		if ( s == null )
			return list;
		StringTokenizer tokens = new StringTokenizer(s, delim);
		while ( tokens.hasMoreTokens() )
			list.add(tokens.nextToken().trim());
		return list;
	}

	/**
	 * Makes a label of a code: "CIRCUIT_TYPE", "circuit type" and "circuitType" give "Circuit Type".
	 */
	public static Message createLabel(Message code)
	{
		StringBuilder label = new StringBuilder();
		String text = code.getUnTranslatedText().trim();
		boolean upper = text.equals(text.toUpperCase());
		for ( int i = 0; i < text.length(); i++ )
		{
			char c = text.charAt(i);
			boolean startsWord = i == 0 || !Character.isLetterOrDigit(text.charAt(i - 1))
				|| (!upper && Character.isUpperCase(c) && Character.isLowerCase(text.charAt(i - 1)));
			if ( !Character.isLetterOrDigit(c) )
				continue;
			if ( startsWord && label.length() > 0 )
				label.append(' ');
			label.append(startsWord ? Character.toUpperCase(c) : upper ? Character.toLowerCase(c) : c);
		}
		return new Message(label.toString());
	}

	/**
	 * Makes the English plural of a label: "Circuit Type" gives "Circuit Types", "Category"
	 * "Categories", "Box" "Boxes".
	 */
	public static Message getPlural(Message label)
	{
		String text = label.getUnTranslatedText();
		String lower = text.toLowerCase();
		if ( lower.endsWith("y") && lower.length() > 1 && "aeiou".indexOf(lower.charAt(lower.length() - 2)) < 0 )
			return new Message(text.substring(0, text.length() - 1) + "ies");
		if ( lower.endsWith("s") || lower.endsWith("x") || lower.endsWith("z") || lower.endsWith("ch") || lower.endsWith("sh") )
			return new Message(text + "es");
		return new Message(text.isEmpty() ? text : text + "s");
	}

	/**
	 * @return the number with the grouping of the default locale, e.g. 12345 gives "12,345"
	 */
	public static String formatNumber(long n)
	{
		return java.text.NumberFormat.getIntegerInstance().format(n);
	}

	/**
	 * @return the text escaped for XML or HTML, its line breaks as &lt;br/&gt;; null gives ""
	 */
	public static String forXMLwithFormatting(String s)
	{
		if ( s == null )
			return "";
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;")
			.replace("'", "&#39;").replace("\r\n", "\n").replace("\n", "<br/>");
	}
}
