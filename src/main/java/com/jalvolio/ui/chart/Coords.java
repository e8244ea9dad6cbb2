package com.jalvolio.ui.chart;

import echopointng.ImageMap;

/**
 * A clickable area of a chart image.
 */
public class Coords extends ImageMap.Coords
{
	private static final long serialVersionUID = 1L;

	public Coords(int left, int top, int right, int bottom, String actionCommand)
	{
		super(left, top, right, bottom, actionCommand);
	}

	/**
	 * @param poly x1, y1, x2, y2, ...
	 */
	public Coords(int[] poly, String actionCommand)
	{
		super(poly, actionCommand);
	}
}
