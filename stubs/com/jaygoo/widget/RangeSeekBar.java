// Stand-in for the outside library RangeSeekBar (com.jaygoo.widget, not served by any registry): written from its callers.
package com.jaygoo.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A seek bar with one thumb (the left one) between a minimum and a maximum (android:min,
 * android:max; 0 to 100 when not given). Touching moves it and reports the change and the start
 * and stop of tracking; a disabled bar ignores touches.
 */
public class RangeSeekBar extends View {

    private static final int[] ATTRS = {android.R.attr.min, android.R.attr.max};

    private final SeekBar mLeftSeekBar = new SeekBar();
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float mMin;
    private final float mMax;
    private OnRangeChangedListener mListener;

    public RangeSeekBar(Context context) {
        this(context, null);
    }

    public RangeSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray array = context.obtainStyledAttributes(attrs, ATTRS);
        mMin = array.getFloat(0, 0);
        mMax = array.getFloat(1, 100);
        array.recycle();
        mLeftSeekBar.setProgress(mMin);
    }

    public SeekBar getLeftSeekBar() {
        return mLeftSeekBar;
    }

    public void setOnRangeChangedListener(OnRangeChangedListener listener) {
        mListener = listener;
    }

    public void setProgress(float value) {
        setProgress(value, false);
    }

    private void setProgress(float value, boolean fromUser) {
        mLeftSeekBar.setProgress(Math.max(mMin, Math.min(mMax, value)));
        invalidate();
        if (mListener != null) {
            mListener.onRangeChanged(this, mLeftSeekBar.getProgress(), mLeftSeekBar.getProgress(), fromUser);
        }
    }

    /** Where a touch lies along the bar: 0 at the minimum's end, 1 at the maximum's. */
    protected float touchFraction(MotionEvent event) {
        return getWidth() == 0 ? 0 : event.getX() / getWidth();
    }

    /** Where the thumb lies along the bar, from 0 to 1. */
    protected float progressFraction() {
        return mMax > mMin ? (mLeftSeekBar.getProgress() - mMin) / (mMax - mMin) : 0;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                getParent().requestDisallowInterceptTouchEvent(true);
                if (mListener != null) {
                    mListener.onStartTrackingTouch(this, true);
                }
                // fall through: the thumb jumps to the touch
            case MotionEvent.ACTION_MOVE:
                float fraction = Math.max(0, Math.min(1, touchFraction(event)));
                setProgress(Math.round(mMin + fraction * (mMax - mMin)), true);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                getParent().requestDisallowInterceptTouchEvent(false);
                if (mListener != null) {
                    mListener.onStopTrackingTouch(this, true);
                }
                return true;
            default:
                return true;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float density = getResources().getDisplayMetrics().density;
        float centreX = getWidth() / 2f;
        float centreY = getHeight() / 2f;
        mPaint.setStrokeWidth(3 * density);
        mPaint.setColor(isEnabled() ? 0xFF1E6FD9 : 0xFFBDBDBD);
        boolean vertical = this instanceof VerticalRangeSeekBar;
        float fraction = progressFraction();
        if (vertical) {
            canvas.drawLine(centreX, 0, centreX, getHeight(), mPaint);
            canvas.drawCircle(centreX, getHeight() * (1 - fraction), 8 * density, mPaint);
        } else {
            canvas.drawLine(0, centreY, getWidth(), centreY, mPaint);
            canvas.drawCircle(getWidth() * fraction, centreY, 8 * density, mPaint);
        }
    }
}
