/*
 * Runs a MessageDialog on a bare Echo2 application whose window has an empty content pane. The
 * same listener is attached to two dialogs in turn. The first dialog has button 0 pressed and the
 * second button 1. The listener records isCanceled each time, so the list must read false then
 * true.
 */
package com.jalvolio.ui.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.jalvolio.i18n.Message;
import com.jalvolio.ui.button.Buttons;

import java.util.ArrayList;
import java.util.List;

import nextapp.echo2.app.ApplicationInstance;
import nextapp.echo2.app.Button;
import nextapp.echo2.app.Column;
import nextapp.echo2.app.ContentPane;
import nextapp.echo2.app.Window;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class MessageDialogTest
{
	private ContentPane _pane;

	@Before
	public void setUp()
	{
		// An anonymous instance with a plain Window, so none of the application's own
		// initialisation runs.
		ApplicationInstance app = new ApplicationInstance()
		{
			@Override
			public Window init()
			{
				return new Window();
			}
		};
		ApplicationInstance.setActive(app);
		// doInit calls init, which creates the default window whose content pane the dialogs
		// attach to.
		app.doInit();
		_pane = app.getDefaultWindow().getContent();
	}

	@After
	public void tearDown()
	{
		ApplicationInstance.setActive(null);
	}

	/** OK and Cancel each close the shown dialog and tell the listener which it was. */
	@Test
	public void okAndCancelCloseAndCallListener()
	{
		final List<Boolean> canceled = new ArrayList<Boolean>();
		DialogListener listener = new DialogListener()
		{
			private static final long serialVersionUID = 1L;

			public void dialogClosed(BaseDialog d)
			{
				canceled.add(d.isCanceled());
			}
		};
		for (int button = 0; button < 2; button++)
		{
			MessageDialog dialog = new MessageDialog(Message.ERROR, new Message("First line\nSecond line"), Buttons.OK_CANCEL);
			dialog.addListener(listener);
			dialog.setVisible(true);
			assertSame(_pane, dialog.getParent());
			// The two-line message gives the content column two components. The buttons are then
			// reached as the first child's first child, index 0 being OK and 1 Cancel.
			assertEquals(2, ((Column) dialog.getContent()).getComponentCount());

			((Button) dialog.getComponent(0).getComponent(0).getComponent(button)).doAction();
			// Pressing either button detaches the dialog from the pane.
			assertNull(dialog.getParent());
		}
		assertEquals(List.of(false, true), canceled);
	}
}
