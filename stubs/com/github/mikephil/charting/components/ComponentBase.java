// Stand-in for MPAndroidChart 3.0's ComponentBase (MPAndroidChart is not served here): the settings shared by the axes,
// legend and description.
package com.github.mikephil.charting.components;

public abstract class ComponentBase {
    private boolean enabled = true;
    private float textSize = 10f;

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setTextSize(float size) {
        textSize = size;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public float getTextSize() {
        return textSize;
    }
}
