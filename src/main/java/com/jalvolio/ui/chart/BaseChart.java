/*
 * Draws a JFreeChart into an image and turns the chart's clickable entities into image-map areas,
 * so that a click on a chart element is reported as the KeyValue it stands for. The constructor
 * keys every given KeyValue by the decimal string of its identity hash, and the lookup only
 * succeeds when each entity's URL text equals that string, as BarChart's URL generator produces.
 * Clicks arrive through an internal listener on the image map, are looked up in that map, and are
 * forwarded to the listeners kept here, which then read the record through getLastKeyValueClicked.
 * preProcessKeyValues is a static helper that subclasses call before building the chart.
 */
package com.jalvolio.ui.chart;

import com.jalvolio.i18n.Message;
import com.jalvolio.ui.action.BaseActionListener;
import com.jalvolio.ui.misc.Size;

import echopointng.ImageMap;

import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

import nextapp.echo2.app.AwtImageReference;
import nextapp.echo2.app.event.ActionEvent;

import org.jfree.chart.ChartRenderingInfo;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.entity.ChartEntity;
import org.jfree.chart.entity.EntityCollection;

public abstract class BaseChart extends ImageMap {

    /**
     * Records whose truncated percentage share of the total falls below this value are folded into
     * the combined "other" entry.
     */
    private static int s_otherThresholdPercent = 2;

    private List<BaseActionListener> _listeners = new ArrayList<BaseActionListener>();

    /**
     * Maps an image-map action command (the identity hash string) back to the record it was
     * generated from.
     */
    private Map<String,KeyValue> _keyValuesByActionCommand = new HashMap<String,KeyValue>();

    private KeyValue _lastKeyValueClicked = null;

    protected BaseChart(JFreeChart chart, List<KeyValue> keyValues, Size size) {
        if (keyValues != null) {
            for (KeyValue keyValue : keyValues) {
                _keyValuesByActionCommand.put("" + System.identityHashCode(keyValue), keyValue);
            }
        }

        ChartRenderingInfo renderingInfo = new ChartRenderingInfo();
        int width = size.getWidth();
        int height = size.getHeight();
        // Dial charts are forced to be square, using the size's width for both dimensions.
        if (this instanceof DialChart) {
            height = width;
        }
        // Rendering fills renderingInfo with the entities that are read below, so the areas always
        // match the image that was actually drawn.
        BufferedImage image = chart.createBufferedImage(width, height, renderingInfo);
        AwtImageReference imgRef = new AwtImageReference(image);
        setImage(imgRef);

        // Without records there is nothing to resolve, so the chart gets neither a click listener
        // nor any map areas.
        if (keyValues != null) {
            super.addActionListener(new BaseActionListener() {
                public void actionPerformed(ActionEvent e) {
                    doImageMapClicked(e);
                }
            });

            EntityCollection entities = renderingInfo.getEntityCollection();
            if (entities != null) {
                int fudgeFactor = 5;
                int count = entities.getEntityCount();
                // Walks the entities from last to first, so the ones JFreeChart recorded last are
                // added as areas first.
                for (int i = count - 1; i >= 0; i--) {
                    ChartEntity entity = entities.getEntity(i);
                    String actionCommand = entity.getURLText();
                    String shapeType = entity.getShapeType();
                    String shapeCoords = entity.getShapeCoords();

                    if (shapeType.equalsIgnoreCase("rect")) {
                        StringTokenizer coords = new StringTokenizer(shapeCoords, ",");
                        int left = Integer.parseInt(coords.nextToken());
                        int top = Integer.parseInt(coords.nextToken());
                        int right = Integer.parseInt(coords.nextToken());
                        int bottom = Integer.parseInt(coords.nextToken());
                        // Each rectangle is padded by 5 pixels per side, with the left and top
                        // edges clamped at 0; for example, "3,40,20,90" becomes 0,35,25,95.
                        Coords c = new Coords(
                            Math.max(left - fudgeFactor, 0),
                            Math.max(top - fudgeFactor, 0),
                            right + fudgeFactor,
                            bottom + fudgeFactor,
                            actionCommand
                        );
                        if (entity.getToolTipText() != null) {
                            c.setAltText(entity.getToolTipText());
                        }
                        addCoord(c);
                    } else if (shapeType.equalsIgnoreCase("poly")) {
                        // Polygon coordinates are copied unchanged into an int array; any shape
                        // type other than rect or poly is skipped.
                        List<Integer> coordList = new ArrayList<Integer>();
                        StringTokenizer coords = new StringTokenizer(shapeCoords, ",");
                        while (coords.hasMoreTokens()) {
                            coordList.add(Integer.parseInt(coords.nextToken()));
                        }
                        int[] coordArray = new int[coordList.size()];
                        int index = 0;
                        for (int coordElement : coordList) {
                            coordArray[index++] = coordElement;
                        }
                        Coords c = new Coords(coordArray, actionCommand);
                        if (entity.getToolTipText() != null) {
                            c.setAltText(entity.getToolTipText());
                        }
                        addCoord(c);
                    }
                }
            }
        }
    }

    /**
     * The last-clicked record is overwritten on every click, even with null for an unknown
     * command, but listeners are only notified when a record is found.
     */
    private void doImageMapClicked(ActionEvent e) {
        _lastKeyValueClicked = _keyValuesByActionCommand.get(e.getActionCommand());
        if (_lastKeyValueClicked != null) {
            fireActionPerformed();
        }
    }

    /**
     * A listener that is already registered (by equals) is not added a second time.
     */
    public void addActionListener(BaseActionListener l) {
        if (!_listeners.contains(l))
            _listeners.add(l);
    }

    public void removeActionListener(BaseActionListener l) {
        _listeners.remove(l);
    }

    private void fireActionPerformed() {
        ActionEvent e = new ActionEvent(this, "actionPerformed");
        // Iterating over a copy lets a listener add or remove listeners during dispatch without a
        // ConcurrentModificationException.
        for (BaseActionListener l : new ArrayList<BaseActionListener>(_listeners)) {
            l.actionPerformed(e);
        }
    }

    public KeyValue getLastKeyValueClicked() {
        return _lastKeyValueClicked;
    }

    public Collection<KeyValue> getKeyValues() {
        // A HashMap's values() is a live view in no particular order.
        return _keyValuesByActionCommand.values();
    }

    /**
     * Replaces each negative value with its absolute value in place, then collects small or
     * unknown entries into one OtherKeyValue placed first in the list. keyValues must be non-null.
     */
    protected static List<KeyValue> preProcessKeyValues(List<KeyValue> keyValues) {

        double total = 0d;
        for (KeyValue keyValue : keyValues) {
            double value = keyValue.getValue().doubleValue();
            if (value < 0) {
                value = -1 * value;
                keyValue.setValue(value);
            }
            total += value;
        }
        // With a zero total no percentage can be computed, so the list is returned after only the
        // sign changes.
        if (total == 0) {
            return keyValues;
        }
        List<KeyValue> newKeyValues = new ArrayList<KeyValue>();
        OtherKeyValue otherKeyValue = new OtherKeyValue();
        newKeyValues.add(otherKeyValue);
        for (KeyValue keyValue : keyValues) {
            // Integer truncation decides the threshold: with a total of 1000, a value of 15 gives
            // 1 percent and is folded, while a value of 20 gives 2 percent and is kept.
            int pct = (int)((keyValue.getValue().doubleValue() * 100) / total);
            boolean considerOther = pct < s_otherThresholdPercent;
            // Records whose display text matches the translated "unknown" message, ignoring case,
            // are always folded into the combined entry.
            if (!considerOther &&
                    keyValue.getKeyDisplay().toString().equalsIgnoreCase(Message.UNKNOWN.toString())) {
                considerOther = true;
            }
            if (considerOther) {
                otherKeyValue.add(keyValue);
            } else {
                newKeyValues.add(keyValue);
            }
        }
        // The list is rewritten only when the combined entry's size() exceeds 1; otherwise the
        // original records stay as they are and no combined entry is shown.
        if (otherKeyValue.size() > 1) {
            keyValues.clear();
            keyValues.addAll(newKeyValues);
        }
        return keyValues;
    }
}
