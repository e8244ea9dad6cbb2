/*
 * Stands in for echopointng.DirectHtml of the EchoPointNG library, which no registry serves. Only
 * the members this program calls; core Echo2 has no raw-HTML peer, so it is a Label showing the
 * text of the HTML.
 */
package echopointng;

import nextapp.echo2.app.Label;

import org.jsoup.Jsoup;

/**
 * Shows a fragment of HTML as its plain text, entities decoded and tags left out.
 */
public class DirectHtml extends Label
{
	private static final long serialVersionUID = 1L;

	public DirectHtml(String html)
	{
		super(Jsoup.parseBodyFragment(html == null ? "" : html).text());
		setLineWrap(true);
	}
}
