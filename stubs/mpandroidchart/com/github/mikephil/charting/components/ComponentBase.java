/*
 * Stand-in for ComponentBase of MPAndroidChart (com.github.PhilJay:MPAndroidChart), a chart renderer that is not
 * served here. The part every chart component shares: whether it is enabled.
 */
package com.github.mikephil.charting.components;

public abstract class ComponentBase {

    private boolean enabled = true;

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }
}
