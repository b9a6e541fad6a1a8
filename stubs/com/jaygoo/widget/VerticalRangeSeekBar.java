// Stand-in for the outside library RangeSeekBar (com.jaygoo.widget, not served by any registry): written from its callers.
package com.jaygoo.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

/** A RangeSeekBar standing upright: the minimum at the bottom. */
public class VerticalRangeSeekBar extends RangeSeekBar {

    public VerticalRangeSeekBar(Context context) {
        super(context);
    }

    public VerticalRangeSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected float touchFraction(MotionEvent event) {
        return getHeight() == 0 ? 0 : 1 - event.getY() / getHeight();
    }
}
