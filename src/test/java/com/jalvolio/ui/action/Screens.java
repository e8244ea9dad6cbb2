package com.jalvolio.ui.action;

import com.jalvolio.or.PersistenceService;
import com.jalvolio.ui.app.Application;
import com.jalvolio.ui.button.ActionButton;
import com.jalvolio.ui.file.DownloadFileCommand;

import java.io.InputStream;

import nextapp.echo2.app.ApplicationInstance;
import nextapp.echo2.app.Command;
import nextapp.echo2.app.Component;

/**
 * The signed-in application of a test, and what its screens show.
 */
class Screens
{
	static Application signIn()
	{
		Application app = new Application();
		ApplicationInstance.setActive(app);
		app.doInit();
		if (!app.signIn("admin", "admin123!"))
			throw new AssertionError("sign-in");
		return app;
	}

	static void close()
	{
		ApplicationInstance.setActive(null);
		PersistenceService.closeInstance();
	}

	/**
	 * Ends the request as Echo2 does after the user's input: queued tasks, then validation.
	 */
	static void endOfRequest()
	{
		Application.getInstance().processQueuedTasks();
		Application.getInstance().doValidation();
	}

	/**
	 * @return the last dialog of exactly that class on the main window, or null
	 */
	static <T> T dialog(Class<T> type)
	{
		T found = null;
		for (Component c : Application.getInstance().getDefaultWindow().getContent().getComponents())
			found = c.getClass() == type ? type.cast(c) : found;
		return found;
	}

	/**
	 * @return the button of the action of that class under the component
	 */
	static ActionButton button(Component root, Class<?> action)
	{
		if (root instanceof ActionButton && action.isInstance(((ActionButton)root).getAction()))
			return (ActionButton)root;
		for (Component child : root.getComponents())
		{
			ActionButton b = button(child, action);
			if (b != null)
				return b;
		}
		return null;
	}

	/**
	 * @return the bytes of the last file the application sent to the browser
	 */
	static byte[] download(String[] fileName) throws Exception
	{
		DownloadFileCommand download = null;
		for (Command c : Application.getInstance().getUpdateManager().getServerUpdateManager().getCommands())
			download = c instanceof DownloadFileCommand ? (DownloadFileCommand)c : download;
		fileName[0] = download.getFileName();
		try (InputStream in = download.getInputStream())
		{
			return in.readAllBytes();
		}
	}
}
