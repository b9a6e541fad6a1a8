/*
 * Draws a list of gains as one line on a LineChart, with the list index as x, and keeps its own
 * copy of the values for getData. The left y-axis is fixed at plus or minus GAIN_RANGE dB.
 */
package com.selviro.fulunheadset.manager;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;

import java.util.ArrayList;
import java.util.List;

/**
 * desc   : 均衡器曲线：10 个频段的增益画成一条线
 */
public final class EqChartsManager {

    /** 增益范围（dB） */
    private static final float GAIN_RANGE = 10f;

    private final LineChart mLineChart;
    private List<Float> mData = new ArrayList<>();

    public EqChartsManager(LineChart lineChart, boolean showXAxis, boolean showYAxis) {
        mLineChart = lineChart;
        mLineChart.getXAxis().setEnabled(showXAxis);
        mLineChart.getAxisLeft().setEnabled(showYAxis);
        // A fixed range keeps the curve's scale the same whatever the values are.
        mLineChart.getAxisLeft().setAxisMinimum(-GAIN_RANGE);
        mLineChart.getAxisLeft().setAxisMaximum(GAIN_RANGE);
    }

    public void setData(List<Float> values) {
        // Copied, so later changes to the caller's list don't alter what getData returns.
        mData = new ArrayList<>(values);
        List<Entry> entries = new ArrayList<>(values.size());
        for (int i = 0; i < values.size(); i++) {
            // Index becomes x: values [3, -2, 0] give points (0, 3), (1, -2), (2, 0).
            entries.add(new Entry(i, values.get(i)));
        }
        LineDataSet dataSet = new LineDataSet(entries, "EQ");
        dataSet.setLineWidth(2f);
        dataSet.setDrawCircles(true);
        mLineChart.setData(new LineData(dataSet));
    }

    public List<Float> getData() {
        // A copy, so callers can edit it without touching the stored values.
        return new ArrayList<>(mData);
    }
}
