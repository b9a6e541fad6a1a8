// Stand-in for the outside library com.hjq.widget (not served by any registry): written from its callers.
package com.hjq.widget.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/** An on/off switch: a track with a thumb on the left (off) or the right (on). A click toggles it. */
public class SwitchButton extends View {

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean mChecked;
    private OnCheckedChangeListener mListener;

    public SwitchButton(Context context) {
        this(context, null);
    }

    public SwitchButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
        setFocusable(true);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        setMeasuredDimension(resolveSize((int) (48 * density), widthMeasureSpec),
                resolveSize((int) (28 * density), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float height = getHeight();
        float width = getWidth();
        mPaint.setColor(!isEnabled() ? 0xFFBDBDBD : mChecked ? 0xFF1E6FD9 : 0xFF9E9E9E);
        canvas.drawRoundRect(0, 0, width, height, height / 2, height / 2, mPaint);
        mPaint.setColor(0xFFFFFFFF);
        float radius = height / 2 - 3;
        canvas.drawCircle(mChecked ? width - height / 2 : height / 2, height / 2, radius, mPaint);
    }

    @Override
    public boolean performClick() {
        setChecked(!mChecked);
        return super.performClick();
    }

    public void setChecked(boolean checked) {
        setChecked(checked, true);
    }

    /** Sets the state; {@code notify} false leaves the listener out (a state read from the device). */
    public void setChecked(boolean checked, boolean notify) {
        if (mChecked == checked) {
            return;
        }
        mChecked = checked;
        invalidate();
        if (notify && mListener != null && mListener.onCheckedChanged(this, checked)) {
            // the listener took the change back
            mChecked = !checked;
            invalidate();
        }
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        mListener = listener;
    }

    public interface OnCheckedChangeListener {

        /** @return true to undo the change */
        boolean onCheckedChanged(SwitchButton button, boolean checked);
    }
}
