package com.jalvolio.html.jsoup;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.safety.Safelist;

/**
 * HTML helpers over jsoup.
 */
public class HtmlUtil
{
	private HtmlUtil()
	{
	}

	/**
	 * @return the text with only safe markup left (no scripts, event handlers or unknown tags), its
	 * 		line breaks kept; null for null
	 */
	public static String cleanUp(String html)
	{
		return html == null ? null : Jsoup.clean(html, "", Safelist.relaxed(), new Document.OutputSettings().prettyPrint(false));
	}
}
