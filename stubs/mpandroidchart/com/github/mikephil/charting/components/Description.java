/*
 * Stand-in for Description of MPAndroidChart (com.github.PhilJay:MPAndroidChart), a chart renderer that is not
 * served here. The chart's description; kept, not drawn.
 */
package com.github.mikephil.charting.components;

public class Description extends ComponentBase {
}
