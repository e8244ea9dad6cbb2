package com.jalvolio.ui.menu;

import com.jalvolio.i18n.Message;
import com.jalvolio.ui.misc.BaseAlignment;
import com.jalvolio.ui.misc.BaseFont;

import echopointng.MenuItem;

import nextapp.echo2.app.Border;
import nextapp.echo2.app.Button;
import nextapp.echo2.app.Color;
import nextapp.echo2.app.Column;
import nextapp.echo2.app.Component;
import nextapp.echo2.app.Extent;
import nextapp.echo2.app.ImageReference;
import nextapp.echo2.app.Insets;
import nextapp.echo2.app.Row;
import nextapp.echo2.app.event.ActionEvent;
import nextapp.echo2.app.event.ActionListener;

/**
 * A drop-down menu: a button that opens and closes the list of its items. Picking an item closes
 * the list unless the menu is kept alive.
 */
public class BaseMenu extends Column
{
	private static final long serialVersionUID = 1L;

	private static final Color BACKGROUND = new Color(0xf4f4f4);

	private final Button _toggle;
	/** The items: a Column, or a Row for a horizontal menu. */
	private final Component _items;
	private boolean _keepAlive = false;

	/**
	 * @param text the text of the menu button
	 * @param horizontal true lays the items out side by side, false one under another
	 * @param showArrow true marks the menu button with a drop-down arrow
	 */
	public BaseMenu(Message text, boolean horizontal, boolean showArrow)
	{
		String label = text.getTranslatedText();
		_toggle = new Button(showArrow ? label + " \u25BE" : label);
		_toggle.setFont(BaseFont.DEFAULT);
		_toggle.setInsets(new Insets(4, 2));
		_toggle.setLineWrap(false);
		_toggle.addActionListener(new ActionListener()
		{
			private static final long serialVersionUID = 1L;

			public void actionPerformed(ActionEvent e)
			{
				_items.setVisible(!_items.isVisible());
			}
		});
		if (horizontal)
		{
			Row row = new Row();
			row.setBackground(BACKGROUND);
			row.setBorder(new Border(1, Color.DARKGRAY, Border.STYLE_SOLID));
			_items = row;
		}
		else
		{
			Column col = new Column();
			col.setBackground(BACKGROUND);
			col.setBorder(new Border(1, Color.DARKGRAY, Border.STYLE_SOLID));
			_items = col;
		}
		_items.setVisible(false);
		add(_toggle);
		add(_items);
	}

	/**
	 * @return the new item; picking it calls listener with the item as the event's source
	 */
	public MenuItem addMenuItem(Message text, ActionListener listener)
	{
		BaseMenuItem item = new BaseMenuItem(text);
		item.setFont(BaseFont.DEFAULT);
		item.setInsets(new Insets(4, 2));
		item.setTextAlignment(BaseAlignment.WEST);
		item.setLineWrap(false);
		item.addActionListener(new ActionListener()
		{
			private static final long serialVersionUID = 1L;

			public void actionPerformed(ActionEvent e)
			{
				if (!_keepAlive)
					_items.setVisible(false);
			}
		});
		item.addActionListener(listener);
		_items.add(item);
		return item;
	}

	/**
	 * Adds a line between the items before and after it.
	 */
	public void addSeparator()
	{
		Column line = new Column();
		line.setBorder(new Border(new Extent(1), Color.LIGHTGRAY, Border.STYLE_SOLID));
		_items.add(line);
	}

	/**
	 * @param keepAlive true keeps the list open after an item is picked
	 */
	public void setKeepAlive(boolean keepAlive)
	{
		_keepAlive = keepAlive;
	}

	/**
	 * @param height the height of the menu button
	 */
	public void setHeight(Extent height)
	{
		_toggle.setHeight(height);
	}

	/**
	 * @param icon the image of the menu button
	 */
	public void setIcon(ImageReference icon)
	{
		_toggle.setIcon(icon);
	}
}
