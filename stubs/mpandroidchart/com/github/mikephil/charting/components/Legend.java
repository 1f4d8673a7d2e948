/*
 * Stand-in for Legend of MPAndroidChart (com.github.PhilJay:MPAndroidChart), a chart renderer that is not
 * served here. The chart's legend; kept, not drawn.
 */
package com.github.mikephil.charting.components;

public class Legend extends ComponentBase {
}
