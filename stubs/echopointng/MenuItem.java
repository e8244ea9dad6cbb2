/*
 * Stands in for echopointng.MenuItem of the EchoPointNG library, which no registry serves. Only
 * the members this program calls; a core Button renders it.
 */
package echopointng;

import nextapp.echo2.app.Button;
import nextapp.echo2.app.ImageReference;

/**
 * An entry of a menu: a button with text and an optional icon.
 */
public class MenuItem extends Button
{
	private static final long serialVersionUID = 1L;

	public MenuItem()
	{
	}

	public MenuItem(String text)
	{
		super(text);
	}

	public MenuItem(String text, ImageReference icon)
	{
		super(text, icon);
	}
}
