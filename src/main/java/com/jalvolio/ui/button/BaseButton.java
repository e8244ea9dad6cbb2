package com.jalvolio.ui.button;

import com.jalvolio.i18n.Message;
import com.jalvolio.ui.image.BaseImage;
import com.jalvolio.util.ResourcePath;

import nextapp.echo2.app.Border;
import nextapp.echo2.app.Color;
import nextapp.echo2.app.Insets;

/**
 * The push button of the screens: a Message and an optional icon, with a thin border, greyed
 * while disabled.
 */
public class BaseButton extends LocaleButton
{
	private static final long serialVersionUID = 1L;

	private static final Border BORDER = new Border(1, new Color(0x999999), Border.STYLE_SOLID);
	private static final Border DISABLED_BORDER = new Border(1, new Color(0xcccccc), Border.STYLE_SOLID);
	private static final Color DISABLED_FOREGROUND = new Color(0xaaaaaa);

	public BaseButton(Message text)
	{
		super(text);
		setBorder(BORDER);
		// a disabled button is drawn greyed
		setDisabledBorder(DISABLED_BORDER);
		setDisabledForeground(DISABLED_FOREGROUND);
		setInsets(new Insets(4, 2));
		setLineWrap(false);
	}

	/**
	 * Shows the 16 pixel icon of that name.
	 */
	public void setIconName(String name)
	{
		setIcon(BaseImage.getImage(ResourcePath.IMAGE_ICON, name));
	}
}
