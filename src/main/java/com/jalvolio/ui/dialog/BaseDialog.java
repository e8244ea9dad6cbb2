package com.jalvolio.ui.dialog;

import com.jalvolio.i18n.Message;
import com.jalvolio.ui.button.BaseButton;
import com.jalvolio.ui.button.Buttons;
import com.jalvolio.ui.misc.BaseAlignment;
import com.jalvolio.ui.window.BaseWindow;

import java.util.ArrayList;
import java.util.List;

import nextapp.echo2.app.Component;
import nextapp.echo2.app.Extent;
import nextapp.echo2.app.Insets;
import nextapp.echo2.app.Row;
import nextapp.echo2.app.SplitPane;
import nextapp.echo2.app.event.ActionEvent;
import nextapp.echo2.app.event.ActionListener;
import nextapp.echo2.app.layout.SplitPaneLayoutData;

/**
 * A dialog window: the content above a row of buttons chosen by Buttons. OK (or Yes) calls
 * doOK, Cancel (No, Close or the close box) cancels, Clear calls doClear; each of them closes the
 * dialog and tells the listeners.
 */
public class BaseDialog extends BaseWindow
{
	private static final long serialVersionUID = 1L;

	static final Message OK = new Message("OK");
	static final Message YES = new Message("Yes");
	static final Message NO = new Message("No");
	static final Message CLOSE = new Message("Close");
	static final Message CLEAR = new Message("Clear");

	private final List<DialogListener> _listeners = new ArrayList<DialogListener>();
	private boolean _canceled = true;
	private boolean _cleared = false;
	/** Whether the dialog was shown and has not been closed since. */
	private boolean _showing = false;
	/** The split between content and buttons, or null for Buttons.NONE. */
	private SplitPane _split;
	private Component _content;
	private BaseButton _okButton;

	/**
	 * @param title the title
	 * @param width the width in pixels
	 * @param height the height in pixels
	 * @param modal whether the rest of the application is blocked while it shows
	 * @param buttons the buttons at its foot
	 */
	public BaseDialog(Message title, int width, int height, boolean modal, Buttons buttons)
	{
		super(title, width, height);
		setModal(modal);
		if (buttons == Buttons.NONE)
		{
			// The content keeps the margin it has above a row of buttons, so fields as wide as
			// the window stay inside it.
			setInsets(new Insets(8));
			return;
		}

		Row row = new Row();
		row.setAlignment(BaseAlignment.EAST);
		row.setCellSpacing(new Extent(5));
		row.setInsets(new Insets(5));
		switch (buttons)
		{
			case OK:
				_okButton = addButton(row, OK, false);
				break;
			case OK_CANCEL:
				_okButton = addButton(row, OK, false);
				addButton(row, Message.CANCEL, true);
				break;
			case OK_CANCEL_CLEAR:
				_okButton = addButton(row, OK, false);
				addButton(row, Message.CANCEL, true);
				addButton(row, CLEAR, false).addActionListener(new ActionListener()
				{
					private static final long serialVersionUID = 1L;

					public void actionPerformed(ActionEvent e)
					{
						doClear();
					}
				});
				break;
			case YES_NO:
				_okButton = addButton(row, YES, false);
				addButton(row, NO, true);
				break;
			default:
				addButton(row, CLOSE, true);
				break;
		}
		if (_okButton != null)
		{
			_okButton.addActionListener(new ActionListener()
			{
				private static final long serialVersionUID = 1L;

				public void actionPerformed(ActionEvent e)
				{
					doOK();
				}
			});
		}
		_split = new SplitPane(SplitPane.ORIENTATION_VERTICAL_BOTTOM_TOP, new Extent(36));
		_split.add(row);
		add(_split);
	}

	private BaseButton addButton(Row row, Message text, boolean cancels)
	{
		BaseButton button = new BaseButton(text);
		if (cancels)
		{
			button.addActionListener(new ActionListener()
			{
				private static final long serialVersionUID = 1L;

				public void actionPerformed(ActionEvent e)
				{
					doCancel();
				}
			});
		}
		row.add(button);
		return button;
	}

	/**
	 * Puts c in the dialog in place of the former content.
	 */
	public void setContent(Component c)
	{
		Component holder = _split == null ? this : _split;
		if (_content != null)
			holder.remove(_content);
		_content = c;
		if (c == null)
			return;
		if (_split != null)
		{
			SplitPaneLayoutData layout = new SplitPaneLayoutData();
			layout.setInsets(new Insets(8));
			c.setLayoutData(layout);
		}
		holder.add(c);
	}

	public Component getContent()
	{
		return _content;
	}

	/**
	 * Puts text on the OK (or Yes) button.
	 */
	public void setOkButtonLabel(Message text)
	{
		if (_okButton != null)
			_okButton.setText(text.getTranslatedText());
	}

	public void addListener(DialogListener listener)
	{
		_listeners.add(listener);
	}

	/**
	 * @return false only once the dialog was accepted with OK (or Yes) or cleared
	 */
	public boolean isCanceled()
	{
		return _canceled;
	}

	/**
	 * @return whether the dialog was closed with Clear
	 */
	public boolean isCleared()
	{
		return _cleared;
	}

	/**
	 * Accepts the dialog and closes it. Subclasses check their input first and call this only
	 * when it is good.
	 */
	public void doOK()
	{
		_canceled = false;
		close();
	}

	/**
	 * Closes the dialog as canceled.
	 */
	public void doCancel()
	{
		_canceled = true;
		close();
	}

	/**
	 * Closes the dialog as accepted with an empty answer: isCanceled() is false and isCleared()
	 * true.
	 */
	public void doClear()
	{
		_canceled = false;
		_cleared = true;
		close();
	}

	@Override
	public void setVisible(boolean visible)
	{
		_showing = visible;
		super.setVisible(visible);
	}

	/**
	 * Takes the dialog off the screen and, the first time after it was shown, tells every
	 * listener.
	 */
	@Override
	public void close()
	{
		boolean wasShowing = _showing;
		super.close();
		if (!wasShowing)
			return;
		for (DialogListener listener : new ArrayList<DialogListener>(_listeners))
			listener.dialogClosed(this);
	}

	/**
	 * The close box cancels.
	 */
	@Override
	public void userClose()
	{
		doCancel();
	}
}
