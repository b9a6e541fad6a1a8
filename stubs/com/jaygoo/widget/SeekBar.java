// Stand-in for the outside library RangeSeekBar (com.jaygoo.widget, not served by any registry): written from its callers.
package com.jaygoo.widget;

/** The thumb of a RangeSeekBar and its value. */
public class SeekBar {

    private float mProgress;

    public float getProgress() {
        return mProgress;
    }

    void setProgress(float progress) {
        mProgress = progress;
    }
}
