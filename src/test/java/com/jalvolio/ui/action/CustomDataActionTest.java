/*
 * Checks custom data actions on a country's form in two steps. First, a placeholder action is
 * added to the form of a committed country, and clicking it shows the under-construction message.
 * Then the source that CustomDataAction generates for the country definition is written to a
 * temporary directory and compiled with the JDK compiler against the test class path. The compiled
 * class is loaded through a child class loader, granted to the first group of the signed-in
 * profile, and run from a newly built form. Each instance has its own marker name, and the
 * teardown deletes the country by that name.
 */
package com.jalvolio.ui.action;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.jalvolio.app.security.SecurityRegistry;
import com.jalvolio.i18n.Message;
import com.jalvolio.model.Country;
import com.jalvolio.ui.app.Application;
import com.jalvolio.ui.button.ActionButton;
import com.jalvolio.ui.dialog.MessageDialog;
import com.jalvolio.ui.form.BaseForm;
import com.jalvolio.util.JDBCUtil;

import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collections;

import javax.tools.ToolProvider;

import org.junit.After;
import org.junit.Test;

/**
 * Custom data actions on the form of a country.
 */
public class CustomDataActionTest
{
	/**
	 * The marker comes from nanoTime, so it is unique to this run. It is used as the country name,
	 * so the teardown deletes exactly the row made here.
	 */
	private final String _marker = "T" + System.nanoTime();

	@After
	public void close()
	{
		// The active Echo2 instance and the persistence service are released before the SQL delete
		// runs outside them.
		Screens.close();
		JDBCUtil.executeUpdate("DELETE FROM COUNTRY WHERE NAME = ?", _marker);
	}

	/**
	 * Reads the last MessageDialog placed directly on the main window. Screens.dialog returns null
	 * when there is none, so this must only be called after an action has shown a dialog.
	 */
	private static String shown()
	{
		return Screens.dialog(MessageDialog.class).getMessage().getTranslatedText();
	}

	/**
	 * The placeholder acts on the form's object and says it is under construction. The source made
	 * for a new custom action compiles; granted to a role of the user, its action shows on the
	 * form and runs.
	 */
	@Test
	public void placeholderAndGeneratedActionsRunOnTheFormsObject() throws Exception
	{
		// Groups and roles are registered before sign-in; the later grant reads group 0 of the
		// profile, so that profile needs at least one group.
		SecurityRegistry.registerGroupsAndRoles();
		Screens.signIn();
		Country country = Country.DEFINITION.newInstance();
		country.setName(_marker);
		country.commit();
		BaseForm form = Country.DEFINITION.createForm(country);
		CustomDataAction placeholder = new CustomDataAction("country.custom");
		form.addDataAction(placeholder);
		// The form hands its single object to the action, so the selection is a one-element list
		// holding the committed country.
		assertEquals(Collections.singletonList(country), placeholder.getSelectedObjects());
		Screens.button(form, CustomDataAction.class).doAction();
		assertEquals(Message.THIS_DATA_ACTION_IS_UNDER_CONSTRUCTION.getTranslatedText(), shown());

		// The same ms value names the source file and, through createDefaultImplementation, the
		// class. The load by "custom.DataAction" + ms only finds the class when the two agree.
		long ms = System.currentTimeMillis();
		Path dir = Files.createTempDirectory("custom");
		Path source = Files.createDirectories(dir.resolve("custom")).resolve("DataAction" + ms + ".java");
		Files.writeString(source, CustomDataAction.createDefaultImplementation(Country.DEFINITION, ms));
		// run returns 0 on success. The null streams fall back to the standard streams. Passing
		// the test class path lets the generated source resolve the application's types. The class
		// file lands in dir/custom, matching its package.
		assertEquals(0, ToolProvider.getSystemJavaCompiler().run(null, null, null, "-cp", System.getProperty("java.class.path"), "-d",
				dir.toString(), source.toString()));
		// The test's own loader is the parent, so the DataAction type used in the cast below is
		// the same class the generated one is built against.
		Class<?> generated = new URLClassLoader(new URL[] { dir.toUri().toURL() }, getClass().getClassLoader()).loadClass("custom.DataAction" + ms);
		// The grant is made before the second form is created, because the button is looked up on
		// that fresh form.
		Application.getInstance().getSecurityManager().getProfile().getGroups().get(0)
				.grantDataAction((DataAction)generated.getDeclaredConstructor().newInstance());
		ActionButton button = Screens.button(Country.DEFINITION.createForm(country), generated);
		assertTrue(button.isEnabled());
		button.doAction();
		assertEquals("To be implemented...", shown());
	}
}
