/*
 * Shows ten vertical seek bars as an equalizer and converts between the caller's band values and
 * the bars' progress by a fixed EQ_BASE_VALUE offset. showData adds the offset when writing the
 * bars, and getValues rounds each bar's progress and subtracts it when reading. Every range change
 * passes the ten current values to the registered OnListener through onChange. A finished touch
 * reports through onStop only while this view is enabled. setEnabled applies the same state to all
 * bars.
 */
package com.selviro.fulunheadset.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.jaygoo.widget.OnRangeChangedListener;
import com.jaygoo.widget.RangeSeekBar;
import com.jaygoo.widget.VerticalRangeSeekBar;
import com.selviro.fulunheadset.R;
import com.selviro.fulunheadset.other.AppConstant;

import java.util.Arrays;
import java.util.List;

public class EqSeekBarView extends FrameLayout implements OnRangeChangedListener {
    /**
     * Each bar has a fixed position (bar 1 first) that is also its index in the lists read by
     * getValues and showData.
     */
    private VerticalRangeSeekBar seekbar_1, seekbar_2, seekbar_3, seekbar_4, seekbar_5, seekbar_6, seekbar_7, seekbar_8, seekbar_9, seekbar_10;
    /**
     * May be null; both callbacks check for null before calling it.
     */
    OnListener mOnListener;

    public EqSeekBarView(Context context) {
        this(context, null);
    }

    public EqSeekBarView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);

    }

    public EqSeekBarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(final Context context) {
        // With a null root the inflated layout is not attached here; addView at the end of init
        // puts it inside this FrameLayout.
        View view = View.inflate(context, R.layout.view_eq_seekbar, null);
        seekbar_1 = view.findViewById(R.id.seekbar_1);
        seekbar_2 = view.findViewById(R.id.seekbar_2);
        seekbar_3 = view.findViewById(R.id.seekbar_3);
        seekbar_4 = view.findViewById(R.id.seekbar_4);
        seekbar_5 = view.findViewById(R.id.seekbar_5);
        seekbar_6 = view.findViewById(R.id.seekbar_6);
        seekbar_7 = view.findViewById(R.id.seekbar_7);
        seekbar_8 = view.findViewById(R.id.seekbar_8);
        seekbar_9 = view.findViewById(R.id.seekbar_9);
        seekbar_10 = view.findViewById(R.id.seekbar_10);
        // Each tag is the bar's zero-based index in the value lists.
        seekbar_1.setTag(0);
        seekbar_2.setTag(1);
        seekbar_3.setTag(2);
        seekbar_4.setTag(3);
        seekbar_5.setTag(4);
        seekbar_6.setTag(5);
        seekbar_7.setTag(6);
        seekbar_8.setTag(7);
        seekbar_9.setTag(8);
        seekbar_10.setTag(9);

        // Progress is the band value shifted by EQ_BASE_VALUE, the neutral position
        seekbar_1.setProgress(AppConstant.Config.EQ_BASE_VALUE);
        seekbar_2.setProgress(AppConstant.Config.EQ_BASE_VALUE);
        seekbar_3.setProgress(AppConstant.Config.EQ_BASE_VALUE);
        seekbar_4.setProgress(AppConstant.Config.EQ_BASE_VALUE);
        seekbar_5.setProgress(AppConstant.Config.EQ_BASE_VALUE);
        seekbar_6.setProgress(AppConstant.Config.EQ_BASE_VALUE);
        seekbar_7.setProgress(AppConstant.Config.EQ_BASE_VALUE);
        seekbar_8.setProgress(AppConstant.Config.EQ_BASE_VALUE);
        seekbar_9.setProgress(AppConstant.Config.EQ_BASE_VALUE);
        seekbar_10.setProgress(AppConstant.Config.EQ_BASE_VALUE);

        // All ten bars share this one listener, so any bar's change reports the whole set of
        // values.
        seekbar_1.setOnRangeChangedListener(this);
        seekbar_2.setOnRangeChangedListener(this);
        seekbar_3.setOnRangeChangedListener(this);
        seekbar_4.setOnRangeChangedListener(this);
        seekbar_5.setOnRangeChangedListener(this);
        seekbar_6.setOnRangeChangedListener(this);
        seekbar_7.setOnRangeChangedListener(this);
        seekbar_8.setOnRangeChangedListener(this);
        seekbar_9.setOnRangeChangedListener(this);
        seekbar_10.setOnRangeChangedListener(this);
        // Added after the bars are set up, so the view shows the neutral positions from the start.
        addView(view);
    }


    @Override
    public void onRangeChanged(RangeSeekBar view, float leftValue, float rightValue, boolean isFromUser) {
        if (mOnListener != null) {
            mOnListener.onChange(getValues());
        }
    }

    /**
     * Rounds before subtracting the base, so each band comes out as a whole number held in a
     * Float; for example, a progress of 14.6 becomes 15 before the offset is taken away. The list
     * is fixed-size, ordered bar 1 to bar 10.
     */
    private List<Float> getValues() {
        return Arrays.asList(
                Float.valueOf(Math.round(seekbar_1.getLeftSeekBar().getProgress()) - AppConstant.Config.EQ_BASE_VALUE),
                Float.valueOf(Math.round(seekbar_2.getLeftSeekBar().getProgress()) - AppConstant.Config.EQ_BASE_VALUE),
                Float.valueOf(Math.round(seekbar_3.getLeftSeekBar().getProgress()) - AppConstant.Config.EQ_BASE_VALUE),
                Float.valueOf(Math.round(seekbar_4.getLeftSeekBar().getProgress()) - AppConstant.Config.EQ_BASE_VALUE),
                Float.valueOf(Math.round(seekbar_5.getLeftSeekBar().getProgress()) - AppConstant.Config.EQ_BASE_VALUE),
                Float.valueOf(Math.round(seekbar_6.getLeftSeekBar().getProgress()) - AppConstant.Config.EQ_BASE_VALUE),
                Float.valueOf(Math.round(seekbar_7.getLeftSeekBar().getProgress()) - AppConstant.Config.EQ_BASE_VALUE),
                Float.valueOf(Math.round(seekbar_8.getLeftSeekBar().getProgress()) - AppConstant.Config.EQ_BASE_VALUE),
                Float.valueOf(Math.round(seekbar_9.getLeftSeekBar().getProgress()) - AppConstant.Config.EQ_BASE_VALUE),
                Float.valueOf(Math.round(seekbar_10.getLeftSeekBar().getProgress()) - AppConstant.Config.EQ_BASE_VALUE)
        );
    }

    /**
     * Both callbacks receive the ten band values in bar order with the base offset removed.
     */
    public interface OnListener {
        void onChange(List<Float> leftValue);

        void onStop(List<Float> leftValue);
    }

    @Override
    public void onStartTrackingTouch(RangeSeekBar view, boolean isLeft) {

    }

    @Override
    public void onStopTrackingTouch(RangeSeekBar view, boolean isLeft) {
        // onStop is not called while the view is disabled, but onChange has no such check.
        if (mOnListener != null && isEnabled()) {
            mOnListener.onStop(getValues());
        }
    }

    public void setOnListener(OnListener onListener) {
        mOnListener = onListener;
    }


    /**
     * Expects values without the offset; adding EQ_BASE_VALUE turns them back into bar progress,
     * the reverse of getValues.
     */
    public void showData(List<Float> equalizerValue) {

        // Any list shorter than ten, and null, is ignored and the bars keep their current
        // positions. Items after index 9 are not read.
        if (equalizerValue == null || equalizerValue.isEmpty() || equalizerValue.size() < 10) {
            return;
        }

        seekbar_1.setProgress(equalizerValue.get(0) + AppConstant.Config.EQ_BASE_VALUE);
        seekbar_2.setProgress(equalizerValue.get(1) + AppConstant.Config.EQ_BASE_VALUE);
        seekbar_3.setProgress(equalizerValue.get(2) + AppConstant.Config.EQ_BASE_VALUE);
        seekbar_4.setProgress(equalizerValue.get(3) + AppConstant.Config.EQ_BASE_VALUE);
        seekbar_5.setProgress(equalizerValue.get(4) + AppConstant.Config.EQ_BASE_VALUE);
        seekbar_6.setProgress(equalizerValue.get(5) + AppConstant.Config.EQ_BASE_VALUE);
        seekbar_7.setProgress(equalizerValue.get(6) + AppConstant.Config.EQ_BASE_VALUE);
        seekbar_8.setProgress(equalizerValue.get(7) + AppConstant.Config.EQ_BASE_VALUE);
        seekbar_9.setProgress(equalizerValue.get(8) + AppConstant.Config.EQ_BASE_VALUE);
        seekbar_10.setProgress(equalizerValue.get(9) + AppConstant.Config.EQ_BASE_VALUE);
    }

    @Override
    public void setEnabled(boolean enabled) {
        // The parent flag must be set first because onStopTrackingTouch reads it through
        // isEnabled.
        super.setEnabled(enabled);
        seekbar_1.setEnabled(enabled);
        seekbar_2.setEnabled(enabled);
        seekbar_3.setEnabled(enabled);
        seekbar_4.setEnabled(enabled);
        seekbar_5.setEnabled(enabled);
        seekbar_6.setEnabled(enabled);
        seekbar_7.setEnabled(enabled);
        seekbar_8.setEnabled(enabled);
        seekbar_9.setEnabled(enabled);
        seekbar_10.setEnabled(enabled);
    }
}
