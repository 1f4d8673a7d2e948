/*
 * Stand-in for LineDataSet of MPAndroidChart (com.github.PhilJay:MPAndroidChart), a chart renderer that is not
 * served here. Keeps its entries, label, colours and drawing switches.
 */
package com.github.mikephil.charting.data;

import java.util.List;

/**
 * Stores entries and settings only; a null list is kept and getEntryCount throws, unlike
 * MPAndroidChart, which substitutes an empty list.
 */
public class LineDataSet {

    private final List<Entry> values;
    private final String label;
    private int color = 0xFF8CEAFF;
    private int valueTextColor = 0xFF000000;
    private int fillColor = 0xFF8CEAFF;
    private boolean drawCircles = true;
    private boolean drawValues = true;
    private boolean drawFilled;

    public LineDataSet(List<Entry> values, String label) {
        this.values = values;
        this.label = label;
    }

    public List<Entry> getValues() {
        return values;
    }

    public int getEntryCount() {
        return values.size();
    }

    public void setColor(int color) {
        this.color = color;
    }

    public int getColor() {
        return color;
    }

    public void setValueTextColor(int color) {
        this.valueTextColor = color;
    }

    public void setFillColor(int color) {
        this.fillColor = color;
    }

    public void setDrawCircles(boolean enabled) {
        this.drawCircles = enabled;
    }

    public void setDrawValues(boolean enabled) {
        this.drawValues = enabled;
    }

    public void setDrawFilled(boolean filled) {
        this.drawFilled = filled;
    }
}
