package com.jalvolio.app.currency;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.jalvolio.or.PersistenceService;
import com.jalvolio.ui.app.Application;
import com.jalvolio.ui.button.ActionButton;
import com.jalvolio.ui.module.SubModulesPane;
import com.jalvolio.ui.table.Components;

import java.util.List;

import nextapp.echo2.app.ApplicationInstance;
import nextapp.echo2.app.Button;
import nextapp.echo2.app.Component;
import nextapp.echo2.app.WindowPane;

/**
 * The administrator signed in to the real Application, opening screens by their buttons.
 */
public class AdminSession
{
	public final Application _app = new Application();

	public AdminSession()
	{
		ApplicationInstance.setActive(_app);
		_app.doInit();
		assertTrue(_app.signIn("admin", "admin123!"));
	}

	/** @return the content of the Administration sub-module, after a click on its button */
	public Component open(String subModule)
	{
		click(_app.getDefaultWindow().getContent(), subModule);
		return Components.find(_app.getDefaultWindow().getContent(), SubModulesPane.class).get(0).getComponent(1);
	}

	/** Clicks the button with the text, or that of the action of the class. */
	public static void click(Component root, Object textOrActionClass)
	{
		for (Button b : Components.find(root, Button.class))
		{
			if (textOrActionClass.equals(b.getText())
				|| b instanceof ActionButton && textOrActionClass == ((ActionButton)b).getAction().getClass())
			{
				b.doAction();
				return;
			}
		}
		throw new AssertionError("no button " + textOrActionClass);
	}

	/** @return the topmost window shown of the class */
	public <T extends WindowPane> T top(Class<T> type)
	{
		List<T> windows = Components.find(_app.getDefaultWindow().getContent(), type);
		T top = null;
		for (T w : windows)
		{
			if (top == null || w.getZIndex() >= top.getZIndex())
				top = w;
		}
		assertNotNull(type.getSimpleName(), top);
		return top;
	}

	public void close()
	{
		PersistenceService.closeInstance();
		ApplicationInstance.setActive(null);
		PersistenceService.closeInstance();
	}
}
