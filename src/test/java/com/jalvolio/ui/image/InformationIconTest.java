/*
 * Tests InformationIcon. Component 0 is a toggle button with a placeholder image and component 1
 * is a balloon column, hidden at first. Each doAction flips the balloon's visibility, and the help
 * text appears as Labels in the balloon's first child column.
 */
package com.jalvolio.ui.image;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.jalvolio.i18n.Message;

import java.util.ArrayList;
import java.util.List;

import nextapp.echo2.app.Button;
import nextapp.echo2.app.Column;
import nextapp.echo2.app.Component;
import nextapp.echo2.app.Label;

import org.junit.Test;

public class InformationIconTest
{
	/** A click shows the help text in short lines; a second click hides it. */
	@Test
	public void clickShowsHelpTextInShortLines()
	{
		InformationIcon icon = new InformationIcon("help", new Message("Type the full legal name of the company here"));
		Button toggle = (Button) icon.getComponent(0);
		Column balloon = (Column) icon.getComponent(1);
		// The toggle's icon is a BaseImage whose resource path must end in placeholder.gif.
		assertTrue(((BaseImage) toggle.getIcon()).getResource().endsWith("placeholder.gif"));
		assertFalse(balloon.isVisible());

		toggle.doAction();
		assertTrue(balloon.isVisible());
		List<String> lines = new ArrayList<String>();
		for (Component c : ((Column) balloon.getComponent(0)).getComponents())
			lines.add(((Label) c).getText());
		// The text breaks only between words, and the two full lines are each 19 characters long.
		assertEquals(List.of("Type the full legal", "name of the company", "here"), lines);

		toggle.doAction();
		assertFalse(balloon.isVisible());
	}
}
