package com.jalvolio.ui.misc;

import nextapp.echo2.app.Alignment;

/**
 * The alignments the screens use, named by compass point.
 */
public class BaseAlignment extends Alignment
{
	private static final long serialVersionUID = 1L;

	/** Left, vertically default. */
	public static final BaseAlignment WEST = new BaseAlignment(LEFT, DEFAULT);
	/** Right, vertically default. */
	public static final BaseAlignment EAST = new BaseAlignment(RIGHT, DEFAULT);
	/** Centred, vertically default. */
	public static final BaseAlignment CENTERED = new BaseAlignment(CENTER, DEFAULT);
	/** Top, horizontally default. */
	public static final BaseAlignment NORTH = new BaseAlignment(DEFAULT, TOP);
	/** Top left. */
	public static final BaseAlignment NORTHWEST = new BaseAlignment(LEFT, TOP);
	/** Bottom right. */
	public static final BaseAlignment SOUTHEAST = new BaseAlignment(RIGHT, BOTTOM);

	public BaseAlignment(int horizontal, int vertical)
	{
		super(horizontal, vertical);
	}
}
