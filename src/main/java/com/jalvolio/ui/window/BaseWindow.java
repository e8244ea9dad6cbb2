package com.jalvolio.ui.window;

import com.jalvolio.i18n.Message;
import com.jalvolio.ui.ComponentFactory;

import nextapp.echo2.app.ApplicationInstance;
import nextapp.echo2.app.Component;
import nextapp.echo2.app.ContentPane;
import nextapp.echo2.app.Extent;
import nextapp.echo2.app.WindowPane;

/**
 * A floating window of the application. Showing it puts it on top of the active application's
 * content pane; hiding or closing it takes it off again.
 */
public class BaseWindow extends WindowPane
{
	private static final long serialVersionUID = 1L;

	public static final String PROPERTY_MAXIMIZABLE = "maximizable";
	public static final String PROPERTY_MINIMIZABLE = "minimizable";

	/**
	 * @param title the title, or null for none
	 * @param width the width in pixels
	 * @param height the height in pixels
	 */
	public BaseWindow(Message title, int width, int height)
	{
		super(null, new Extent(width), new Extent(height));
		setTitle(title);
		ComponentFactory.getInstance().adjustWindow(this);
	}

	public void setTitle(Message title)
	{
		setTitle(title == null ? null : title.getTranslatedText());
	}

	/**
	 * @param width the width in pixels
	 */
	public void setWidth(int width)
	{
		setWidth(new Extent(width));
	}

	/**
	 * @param height the height in pixels
	 */
	public void setHeight(int height)
	{
		setHeight(new Extent(height));
	}

	/**
	 * Whether the window may be maximized; kept for the window menu, the core peer has no such
	 * control.
	 */
	public void setMaximizable(boolean maximizable)
	{
		setProperty(PROPERTY_MAXIMIZABLE, Boolean.valueOf(maximizable));
	}

	public boolean isMaximizable()
	{
		return !Boolean.FALSE.equals(getProperty(PROPERTY_MAXIMIZABLE));
	}

	/**
	 * Whether the window may be minimized; kept for the window menu, the core peer has no such
	 * control.
	 */
	public void setMinimizable(boolean minimizable)
	{
		setProperty(PROPERTY_MINIMIZABLE, Boolean.valueOf(minimizable));
	}

	public boolean isMinimizable()
	{
		return !Boolean.FALSE.equals(getProperty(PROPERTY_MINIMIZABLE));
	}

	/**
	 * true adds the window above the other windows of the active application's content pane;
	 * false removes it from its parent.
	 */
	@Override
	public void setVisible(boolean visible)
	{
		if (visible && getParent() == null)
		{
			ApplicationInstance app = ApplicationInstance.getActive();
			if (app != null)
			{
				ContentPane pane = app.getDefaultWindow().getContent();
				int top = 0;
				for (Component c : pane.getComponents())
				{
					if (c instanceof WindowPane)
						top = Math.max(top, ((WindowPane) c).getZIndex() + 1);
				}
				setZIndex(top);
				pane.add(this);
			}
		}
		else if (!visible && getParent() != null)
		{
			getParent().remove(this);
		}
		super.setVisible(visible);
	}

	/**
	 * Takes the window off the screen.
	 */
	public void close()
	{
		setVisible(false);
	}

	/**
	 * The close box of the title bar closes the window.
	 */
	@Override
	public void userClose()
	{
		close();
	}
}
