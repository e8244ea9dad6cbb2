package com.jalvolio.util;

/**
 * Older name for some StringUtil helpers.
 */
public class Utility
{
	/**
	 * Replaces every occurrence of a literal text, as StringUtil.replace does.
	 */
	public static String replaceString(String src, String find, String with)
	{
		return StringUtil.replace(src, find, with);
	}
}
