/*
 * Renders a list of KeyValue records as a vertical stacked 3D bar chart inside the clickable image
 * map that BaseChart provides. The constructor first passes the values through
 * preProcessKeyValues, which may fold small shares into one combined entry. createChart then
 * builds the JFreeChart over a MyDataset that groups the values by series and key. MyURLGenerator
 * tags each bar with the identity hash of its KeyValue, which is the same string BaseChart
 * registers as the action command, so a click on a bar resolves back to the record it shows.
 */
package com.jalvolio.ui.chart;

import com.jalvolio.i18n.Message;
import com.jalvolio.metadata.format.CurrencyFormat;
import com.jalvolio.metadata.format.Format;
import com.jalvolio.model.Currency;
import com.jalvolio.ui.misc.Size;
import com.jalvolio.util.ObjectUtil;

import java.awt.Font;
import java.io.Serializable;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import nextapp.echo2.app.Color;

import org.jfree.chart.ChartFactory;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.axis.CategoryLabelPositions;
import org.jfree.chart.labels.CategoryToolTipGenerator;
import org.jfree.chart.labels.StandardCategoryToolTipGenerator;
import org.jfree.chart.plot.CategoryPlot;
import org.jfree.chart.plot.PlotOrientation;
import org.jfree.chart.renderer.category.BarRenderer3D;
import org.jfree.chart.urls.CategoryURLGenerator;
import org.jfree.data.category.CategoryDataset;
import org.jfree.data.category.DefaultCategoryDataset;

public class BarChart extends BaseChart {

    /**
     * Passing a null currency code makes createChart take the symbol from the default Currency
     * instance.
     */
    public BarChart(List<KeyValue> keyValues, Size size, Message categoryLabel, Message amountLabel, Format format, Color background) {
        this(keyValues, size, categoryLabel, amountLabel, format, background, null);
    }

    public BarChart(List<KeyValue> keyValues, Size size, Message categoryLabel, Message amountLabel, Format format, Color background, String currencyCode) {
        // preProcessKeyValues runs before the superclass constructor and may rewrite the list's
        // contents in place, so the same keyValues object reaching BaseChart already holds any
        // combined entry, and the click lookup is built from it.
        super(createChart(preProcessKeyValues(keyValues), size, categoryLabel, amountLabel, format, background, currencyCode), keyValues, size);
    }

    private static JFreeChart createChart(List<KeyValue> keyValues, Size size, Message categoryLabel, Message amountLabel, Format format, Color background, String currencyCode) {
        boolean legend = false;
        boolean tooltips = true;
        boolean urls = true;
        // The legend appears only on wide or maximized sizes, and only when the first record
        // carries a series; later records are not checked.
        if ((size.isWide() || size.isMaximized()) && keyValues != null && !keyValues.isEmpty() && keyValues.get(0).getSeries() != null) {
            legend = true;
        }
        String catLabel = null;
        String amtLabel = null;
        if (categoryLabel != null) {
            catLabel = categoryLabel.getTranslatedText();
        }
        if (amountLabel != null) {
            amtLabel = amountLabel.getTranslatedText();
        }
        MyDataset dataset = new MyDataset(keyValues);
        JFreeChart chart = ChartFactory.createStackedBarChart3D(
            null,
            catLabel,
            amtLabel,
            dataset,
            PlotOrientation.VERTICAL,
            legend,
            tooltips,
            urls
        );
        // background is dereferenced here, so it must be non-null; the AWT colour built from its
        // three components is opaque.
        java.awt.Color bg = new java.awt.Color(background.getRed(), background.getGreen(), background.getBlue());
        chart.setBackgroundPaint(bg);
        chart.setAntiAlias(true);
        chart.setBorderVisible(false);
        CategoryPlot plot = (CategoryPlot)chart.getPlot();
        plot.setForegroundAlpha(1.0f);
        StringBuffer tooltipFormat = new StringBuffer();
        tooltipFormat.append("{0}");
        // The symbol comes from the given currency code, or from the default currency when the
        // code is null; it is only used when the format is a CurrencyFormat.
        String currencySymbol = null;
        if (currencyCode == null) {
            currencySymbol = Currency.getInstance().getSymbol();
        } else {
            currencySymbol = Currency.getInstance(currencyCode).getSymbol();
        }
        if (size.isWide()) {
            if (format instanceof CurrencyFormat) {
                tooltipFormat.append(": " + currencySymbol + "{1}");
            } else {
                tooltipFormat.append(" ({1})");
            }
        }
        BarRenderer3D renderer = (BarRenderer3D)plot.getRenderer();
        // Narrow charts use 8-point labels and all other sizes use 11-point labels.
        int labelFontSize = 8;
        if (!size.isNarrow()) {
            labelFontSize = 11;
        }
        Font font = new Font("Verdana", Font.PLAIN, labelFontSize);
        plot.getDomainAxis().setTickLabelFont(font);
        // Category names are rotated 45 degrees upward so that long names do not overlap.
        plot.getDomainAxis().setCategoryLabelPositions(CategoryLabelPositions.UP_45);
        plot.getRangeAxis().setLabelFont(font);
        plot.getRangeAxis().setTickLabelFont(font);
        font = new Font("Sans-serif", Font.PLAIN, labelFontSize);
        plot.getDomainAxis().setLabelFont(font);

        // In JFreeChart tooltip patterns {1} is the category and {2} the value, so a currency bar
        // "Food" worth 1234.6 with symbol "$" reads "Food: $1,235" after the #,##0 rounding below.
        String labelFormat = null;
        if (format instanceof CurrencyFormat) {
            labelFormat = "{1}: " + currencySymbol + "{2}";
        } else {
            labelFormat = "{1}: {2}";
        }
        DecimalFormat numberFormat = new DecimalFormat("#,##0");
        CategoryToolTipGenerator ttg = new StandardCategoryToolTipGenerator(labelFormat, numberFormat);
        renderer.setBaseToolTipGenerator(ttg);
        // These URLs become the image-map action commands in BaseChart, so bars without this
        // generator could not be clicked through to a record.
        renderer.setBaseItemURLGenerator(new MyURLGenerator());

        // On narrow charts the category names are hidden entirely, and only the bars and the value
        // axis remain.
        if (size.isNarrow()) {
            plot.getDomainAxis().setTickLabelsVisible(false);
        }
        return chart;
    }

    /**
     * Builds the category dataset with columns in sorted key order and remembers which KeyValue
     * produced each cell, so that the URL generator can find the record again.
     */
    private static final class MyDataset extends DefaultCategoryDataset implements Serializable {

        /**
         * Outer key is the series (with "" standing for none) and inner key is the key display
         * value.
         */
        private Map<Comparable,Map<Comparable,KeyValue>> _keyValuesByKeyBySeries = new HashMap<Comparable,Map<Comparable,KeyValue>>();

        private MyDataset(List<KeyValue> keyValues) {
            List<Comparable> keyDisplayValues = new ArrayList<Comparable>();
            for (KeyValue keyValue : keyValues) {
                Comparable keyDisplayValue = keyValue.getKeyDisplay();
                if (!keyDisplayValues.contains(keyDisplayValue)) {
                    keyDisplayValues.add(keyDisplayValue);
                }
            }
            // Natural ordering fixes the column order, so every key display value must be
            // comparable with the others.
            Collections.sort(keyDisplayValues);
            for (Comparable keyDisplayValue : keyDisplayValues) {
                for (KeyValue keyValue : keyValues) {
                    if (!ObjectUtil.equals(keyValue.getKeyDisplay(), keyDisplayValue)) {
                        continue;
                    }
                    Comparable series = keyValue.getSeries();
                    if (series == null) {
                        // A null series is stored as "" so that it matches the row key that
                        // getKeyValue later receives.
                        series = "";
                    }
                    Map<Comparable,KeyValue> keyValuesByKey = _keyValuesByKeyBySeries.get(series);
                    if (keyValuesByKey == null) {
                        keyValuesByKey = new HashMap<Comparable,KeyValue>();
                        _keyValuesByKeyBySeries.put(series, keyValuesByKey);
                    }
                    // If two records share both series and key, the later one replaces the earlier
                    // one in this map, and addValue also overwrites the cell's value.
                    keyValuesByKey.put(keyValue.getKeyDisplay(), keyValue);
                    addValue(keyValue.getValue(), series, keyDisplayValue);
                }
            }
        }

        /**
         * Returns null when either the series or the key is unknown.
         */
        private KeyValue getKeyValue(Comparable series, Comparable key) {
            Map<Comparable,KeyValue> keyValuesByKey = _keyValuesByKeyBySeries.get(series);
            if (keyValuesByKey != null) {
                return keyValuesByKey.get(key);
            }
            return null;
        }
    }

    private static final class MyURLGenerator implements CategoryURLGenerator, Serializable {

        public String generateURL(CategoryDataset dataset, int series, int category) {
            if (dataset instanceof MyDataset) {
                Comparable comparableSeries = dataset.getRowKey(series);
                Comparable comparableKey = dataset.getColumnKey(category);
                KeyValue keyValue = ((MyDataset)dataset).getKeyValue(comparableSeries, comparableKey);
                // Matches the "" + System.identityHashCode(keyValue) strings that BaseChart uses
                // as map keys; a missing record gives "0".
                return "" + System.identityHashCode(keyValue);
            } else {
                return null;
            }
        }
    }
}
