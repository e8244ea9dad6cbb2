/*
 * Compiles a class name and then a script in an ImplementationControl and counts listener calls.
 * Each successful compile notifies the listener once and keeps its new instance. A failed compile
 * returns false, keeps the previous instance and notifies no one.
 */
package com.jalvolio.config.component;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.jalvolio.i18n.Message;

import java.util.ArrayList;

import org.junit.Test;

public class ImplementationControlTest
{
	@Test
	public void compilesClassNamesAndScriptsAndTellsListeners()
	{
		ImplementationControl control = (ImplementationControl)new ImplementationProperty("implementation", new Message("Implementation"))
				.createControl(null, null);
		// A one-element array lets the lambda change the count, since a captured local must be
		// effectively final.
		final int[] told = { 0 };
		control.addListener(() -> told[0]++);

		// A class name compiles to a new instance of that class.
		control.setValue("java.util.ArrayList");
		assertTrue(control.compile());
		assertTrue(control.getLastInstanceCompiled() instanceof ArrayList);

		// The script's final expression, s, becomes the compiled instance.
		control.setValue("s = new StringBuilder(\"a\"); s.append(\"b\"); s;");
		assertTrue(control.compile());
		assertEquals("ab", control.getLastInstanceCompiled().toString());
		// Two successful compiles produce two notifications.
		assertEquals(2, told[0]);

		control.setValue("no.such.Implementation");
		assertFalse(control.compile());
		assertEquals("ab", control.getLastInstanceCompiled().toString());
		assertEquals(2, told[0]);
	}
}
