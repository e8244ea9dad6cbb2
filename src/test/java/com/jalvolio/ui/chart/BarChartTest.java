/*
 * Builds a wide currency bar chart from four amounts, one of them negative and two of them small.
 * The test checks the width of the rendered image, the texts of the clickable areas, and that
 * clicking a bar reports its KeyValue to an action listener. The chart should show three bars.
 * Rent is shown as is, Food at its absolute amount, and the two small amounts are summed as Other
 * ($1 + $2 = $3).
 */
package com.jalvolio.ui.chart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.jalvolio.i18n.Message;
import com.jalvolio.metadata.format.Format;
import com.jalvolio.ui.misc.Size;
import com.jalvolio.ui.table.Components;

import java.util.ArrayList;
import java.util.List;

import nextapp.echo2.app.AwtImageReference;
import nextapp.echo2.app.Button;
import nextapp.echo2.app.Color;
import nextapp.echo2.app.Label;

import org.junit.Test;

public class BarChartTest
{
	@Test
	public void drawsClickableCurrencyBarsGroupingTheSmallOnes()
	{
		List<KeyValue> keyValues = new ArrayList<KeyValue>();
		keyValues.add(new KeyValue(new Message("Rent"), null, 1200, "rent"));
		keyValues.add(new KeyValue(new Message("Food"), null, -300, "food"));
		keyValues.add(new KeyValue(new Message("Stamps"), null, 1, "stamps"));
		keyValues.add(new KeyValue(new Message("Pens"), null, 2, "pens"));
		BarChart chart = new BarChart(keyValues, Size.WIDE, new Message("Expense"), new Message("Amount"), Format.CURRENCY, Color.WHITE, "USD");

		// The drawn chart is the icon of the chart's first label.
		AwtImageReference image = (AwtImageReference)Components.find(chart, Label.class).get(0).getIcon();
		assertEquals(Size.WIDE.getWidth(), image.getWidth().getValue());
		// one clickable bar per category: the negative amount made positive, the two small ones as Other
		List<String> bars = new ArrayList<String>();
		Button rent = null;
		for ( Button area : Components.find(chart, Button.class) )
		{
			// Only bar areas carry a ": $" text; other buttons are skipped.
			if ( area.getText() != null && area.getText().contains(": $") )
				bars.add(area.getText());
			if ( "Rent: $1,200".equals(area.getText()) )
				rent = area;
		}
		assertEquals(3, bars.size());
		assertTrue(bars.contains("Food: $300") && bars.contains("Other: $3"));

		List<KeyValue> clicked = new ArrayList<KeyValue>();
		// The listener reads getLastKeyValueClicked when it fires, so the chart must set that
		// value before notifying.
		chart.addActionListener(e -> clicked.add(chart.getLastKeyValueClicked()));
		assertNotNull(rent);
		rent.doAction();
		// The key is the fourth argument given to the Rent KeyValue.
		assertEquals("rent", clicked.get(0).getKey());
	}
}
