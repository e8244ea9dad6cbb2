/*
 * Wraps one KeyValue in a JFreeChart meter plot whose range runs from zero to maximum, with empty
 * units and no legend. The chart is passed to BaseChart with null and the given size.
 */
package com.jalvolio.ui.chart;

import com.jalvolio.ui.misc.Size;


import org.jfree.chart.JFreeChart;
import org.jfree.chart.plot.MeterPlot;
import org.jfree.data.Range;
import org.jfree.data.general.DefaultValueDataset;

/**
 * A dial showing one value between zero and a maximum, drawn square.
 */
public class DialChart extends BaseChart
{
	private static final long serialVersionUID = 1L;

	public DialChart(KeyValue keyValue, double maximum, Size size)
	{
		super(createChart(keyValue, maximum), null, size);
	}

	private static JFreeChart createChart(KeyValue keyValue, double maximum)
	{
		MeterPlot plot = new MeterPlot(new DefaultValueDataset(keyValue.getValue()));
		plot.setRange(new Range(0, maximum));
		plot.setUnits("");
		// String.valueOf shows a null key display as "null". The final false turns the legend off.
		return new JFreeChart(String.valueOf(keyValue.getKeyDisplay()), JFreeChart.DEFAULT_TITLE_FONT, plot, false);
	}
}
