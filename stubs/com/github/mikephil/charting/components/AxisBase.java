// Stand-in for the outside library MPAndroidChart (com.github.mikephil.charting, not served by any registry): written from its callers.
package com.github.mikephil.charting.components;

/** An axis: shown or not, and its range (NaN: from the data). */
public class AxisBase {

    private boolean mEnabled = true;
    private float mMinimum = Float.NaN;
    private float mMaximum = Float.NaN;

    public void setEnabled(boolean enabled) {
        mEnabled = enabled;
    }

    public boolean isEnabled() {
        return mEnabled;
    }

    public void setAxisMinimum(float minimum) {
        mMinimum = minimum;
    }

    public void setAxisMaximum(float maximum) {
        mMaximum = maximum;
    }

    public float getAxisMinimum() {
        return mMinimum;
    }

    public float getAxisMaximum() {
        return mMaximum;
    }
}
