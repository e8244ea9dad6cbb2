/*
 * Stands in for echopointng.ImageMap of the EchoPointNG library, which no registry serves. Only
 * the members this program calls, built on core Echo2: core has no peer for clickable areas of an
 * image, so the image shows as a label and each area as a link button below it.
 */
package echopointng;

import java.io.Serializable;

import nextapp.echo2.app.Button;
import nextapp.echo2.app.Column;
import nextapp.echo2.app.ImageReference;
import nextapp.echo2.app.Label;
import nextapp.echo2.app.Row;
import nextapp.echo2.app.event.ActionEvent;
import nextapp.echo2.app.event.ActionListener;

/**
 * An image with clickable areas. Clicking an area fires an ActionEvent whose command is the
 * area's action command.
 */
public class ImageMap extends Column
{
	private static final long serialVersionUID = 1L;

	private final Label _image = new Label();
	private final Row _areas = new Row();

	public ImageMap()
	{
		add(_image);
		add(_areas);
	}

	public void setImage(ImageReference image)
	{
		_image.setIcon(image);
	}

	/**
	 * Adds an area, shown as a button named by its alternate text (else its action command).
	 */
	public void addCoord(final Coords coords)
	{
		Button area = new Button(coords.getAltText() != null ? coords.getAltText() : coords.getActionCommand());
		area.addActionListener(new ActionListener()
		{
			private static final long serialVersionUID = 1L;

			public void actionPerformed(ActionEvent e)
			{
				fireActionPerformed(new ActionEvent(ImageMap.this, coords.getActionCommand()));
			}
		});
		_areas.add(area);
	}

	public void addActionListener(ActionListener l)
	{
		getEventListenerList().addListener(ActionListener.class, l);
	}

	public void removeActionListener(ActionListener l)
	{
		getEventListenerList().removeListener(ActionListener.class, l);
	}

	private void fireActionPerformed(ActionEvent e)
	{
		for (Object l : getEventListenerList().getListeners(ActionListener.class))
			((ActionListener) l).actionPerformed(e);
	}

	/**
	 * One clickable area: a rectangle or a polygon, with the command its click fires. Its
	 * coordinates are not kept, since no core peer can place the area on the image.
	 */
	public static class Coords implements Serializable
	{
		private static final long serialVersionUID = 1L;

		private final String _actionCommand;
		private String _altText;

		/**
		 * A rectangle from (left, top) to (right, bottom).
		 */
		public Coords(int left, int top, int right, int bottom, String actionCommand)
		{
			_actionCommand = actionCommand;
		}

		/**
		 * A polygon given as x1, y1, x2, y2, ...
		 */
		public Coords(int[] coords, String actionCommand)
		{
			_actionCommand = actionCommand;
		}

		public String getActionCommand()
		{
			return _actionCommand;
		}

		public String getAltText()
		{
			return _altText;
		}

		public void setAltText(String altText)
		{
			_altText = altText;
		}
	}
}
