/*
 * Stands in for echopointng.BalloonHelp of the EchoPointNG library, which no registry serves.
 * Only the members this program calls, built on core Echo2: a toggle button above a bordered
 * balloon that a click shows or hides.
 */
package echopointng;

import nextapp.echo2.app.Alignment;
import nextapp.echo2.app.Border;
import nextapp.echo2.app.Button;
import nextapp.echo2.app.Color;
import nextapp.echo2.app.Column;
import nextapp.echo2.app.Component;
import nextapp.echo2.app.Extent;
import nextapp.echo2.app.ImageReference;
import nextapp.echo2.app.Insets;
import nextapp.echo2.app.event.ActionEvent;
import nextapp.echo2.app.event.ActionListener;

/**
 * A toggle icon with a pop-up help balloon: clicking the icon shows the balloon, clicking it
 * again hides it.
 */
public class BalloonHelp extends Column
{
	private static final long serialVersionUID = 1L;

	public static final String PROPERTY_POPUP_ALIGNMENT = "popUpAlignment";

	private final Button _toggle = new Button();
	private final Column _balloon = new Column();

	public BalloonHelp()
	{
		_toggle.setInsets(new Insets(0));
		_toggle.addActionListener(new ActionListener()
		{
			private static final long serialVersionUID = 1L;

			public void actionPerformed(ActionEvent e)
			{
				_balloon.setVisible(!_balloon.isVisible());
			}
		});
		_balloon.setBackground(new Color(0xffffe1));
		_balloon.setBorder(new Border(1, Color.BLACK, Border.STYLE_SOLID));
		_balloon.setInsets(new Insets(4));
		_balloon.setVisible(false);
		add(_toggle);
		add(_balloon);
	}

	/**
	 * @param popUp what the balloon shows, in place of what it showed
	 */
	public void setPopUp(Component popUp)
	{
		_balloon.removeAll();
		_balloon.add(popUp);
	}

	/**
	 * @param icon the image of the toggle button
	 */
	public void setToggleIcon(ImageReference icon)
	{
		_toggle.setIcon(icon);
	}

	/**
	 * @param width the width of the toggle button
	 */
	public void setWidth(Extent width)
	{
		_toggle.setWidth(width);
	}

	/**
	 * @param height the height of the toggle button
	 */
	public void setHeight(Extent height)
	{
		_toggle.setHeight(height);
	}

	/**
	 * @param alignment where the balloon goes relative to the icon; the column puts it below
	 */
	public void setPopUpAlignment(Alignment alignment)
	{
		setProperty(PROPERTY_POPUP_ALIGNMENT, alignment);
	}
}
