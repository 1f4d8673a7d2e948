/*
 * Stand-in for YAxis of MPAndroidChart (com.github.PhilJay:MPAndroidChart), a chart renderer that is not
 * served here. Keeps its side, range and grid dash setting.
 */
package com.github.mikephil.charting.components;

public class YAxis extends ComponentBase {

    public enum AxisDependency {
        LEFT, RIGHT
    }

    private final AxisDependency axisDependency;
    private float axisMaximum = Float.NaN;
    private float axisMinimum = Float.NaN;
    private boolean gridDashedLine;

    public YAxis(AxisDependency axisDependency) {
        this.axisDependency = axisDependency;
    }

    public void setAxisMaximum(float max) {
        this.axisMaximum = max;
    }

    public void setAxisMinimum(float min) {
        this.axisMinimum = min;
    }

    public void enableGridDashedLine(float lineLength, float spaceLength, float phase) {
        this.gridDashedLine = true;
    }
}
