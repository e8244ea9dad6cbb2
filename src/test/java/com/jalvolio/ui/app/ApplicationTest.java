package com.jalvolio.ui.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.jalvolio.app.module.AdministrationModule;
import com.jalvolio.ui.module.SubModulesPane;

import nextapp.echo2.app.ApplicationInstance;
import nextapp.echo2.app.Button;
import nextapp.echo2.app.Component;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class ApplicationTest
{
	private Application _app;

	@Before
	public void start()
	{
		_app = new Application();
		ApplicationInstance.setActive(_app);
		_app.doInit();
	}

	@After
	public void stop()
	{
		ApplicationInstance.setActive(null);
	}

	/** Types the user name and password and clicks the sign-in button. */
	private SignInPane signIn(String username, String password)
	{
		SignInPane pane = (SignInPane) _app.getDefaultWindow().getContent();
		pane.getUsernameField().setText(username);
		pane.getPasswordField().setText(password);
		findButton(pane, "Sign In").doAction();
		return pane;
	}

	private static Button findButton(Component c, String text)
	{
		if ( c instanceof Button && text.equals(((Button) c).getText()) )
			return (Button) c;
		for (Component child : c.getComponents())
		{
			Button b = findButton(child, text);
			if ( b != null )
				return b;
		}
		return null;
	}

	@Test
	public void administratorSeesTheAdministrationModule()
	{
		assertNull(signIn("ADMIN", "admin123!").getError());

		ApplicationContentPane main = (ApplicationContentPane) _app.getDefaultWindow().getContent();
		assertTrue(main.getModule() instanceof AdministrationModule);
		assertTrue(main.getModuleContent() instanceof SubModulesPane);
		assertNotNull(findButton(main, "Administration"));
		assertEquals("admin", _app.getUsername());
		assertEquals("Jalvolio", _app.getApplicationAccountName());
		assertTrue(_app.isSystemAdministrator());
		assertEquals(_app.getApplicationUser(), _app.getPersistenceService().getUser());
	}

	@Test
	public void wrongPasswordStaysOnSignIn()
	{
		SignInPane pane = signIn("admin", "wrong");
		assertEquals("Invalid user name or password.", pane.getError());
		assertTrue(_app.getDefaultWindow().getContent() == pane);
		assertNull(_app.getApplicationUser());
	}
}
