/*
 * Stand-in for IndexAxisValueFormatter of MPAndroidChart (com.github.PhilJay:MPAndroidChart), a chart renderer that is not
 * served here. Keeps its labels; the value nearest an index gives that label.
 */
package com.github.mikephil.charting.formatter;

public class IndexAxisValueFormatter extends ValueFormatter {

    private final String[] values;

    public IndexAxisValueFormatter(String[] values) {
        this.values = values != null ? values : new String[0];
    }

    public String[] getValues() {
        return values;
    }

    /** The label at the rounded index, or "" outside the labels. */
    @Override
    public String getFormattedValue(float value) {
        int index = Math.round(value);
        return index >= 0 && index < values.length ? values[index] : "";
    }
}
