// Stand-in for the outside library MPAndroidChart (com.github.mikephil.charting, not served by any registry): written from its callers.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;

/** Draws each data set as a line through its points, scaled to the view; axes as lines. */
public class LineChart extends View {

    private final XAxis mXAxis = new XAxis();
    private final YAxis mAxisLeft = new YAxis();
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private LineData mData;

    public LineChart(Context context) {
        this(context, null);
    }

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public XAxis getXAxis() {
        return mXAxis;
    }

    public YAxis getAxisLeft() {
        return mAxisLeft;
    }

    public void setData(LineData data) {
        mData = data;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float density = getResources().getDisplayMetrics().density;
        float left = getPaddingLeft();
        float top = getPaddingTop();
        float width = getWidth() - left - getPaddingRight();
        float height = getHeight() - top - getPaddingBottom();
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(density);
        mPaint.setColor(0xFF9E9E9E);
        // The axes are drawn only as bare lines, with no labels or grid lines, which
        // MPAndroidChart draws by default.
        if (mXAxis.isEnabled()) {
            canvas.drawLine(left, top + height, left + width, top + height, mPaint);
        }
        if (mAxisLeft.isEnabled()) {
            canvas.drawLine(left, top, left, top + height, mPaint);
        }
        // With no data set, only the axis lines show, whereas MPAndroidChart paints its no-data
        // text instead.
        if (mData == null) {
            return;
        }
        float minX = Float.MAX_VALUE, maxX = -Float.MAX_VALUE, minY = Float.MAX_VALUE, maxY = -Float.MAX_VALUE;
        for (LineDataSet set : mData.getDataSets()) {
            for (Entry entry : set.getEntries()) {
                minX = Math.min(minX, entry.getX());
                maxX = Math.max(maxX, entry.getX());
                minY = Math.min(minY, entry.getY());
                maxY = Math.max(maxY, entry.getY());
            }
        }
        if (!Float.isNaN(mAxisLeft.getAxisMinimum())) {
            minY = mAxisLeft.getAxisMinimum();
        }
        if (!Float.isNaN(mAxisLeft.getAxisMaximum())) {
            maxY = mAxisLeft.getAxisMaximum();
        }
        // The points fill the view edge to edge, with no extra space above or below them. When all
        // y values are equal, for example all 5, spanY becomes 1 and the line lies on the bottom
        // edge.
        float spanX = maxX > minX ? maxX - minX : 1;
        float spanY = maxY > minY ? maxY - minY : 1;
        for (LineDataSet set : mData.getDataSets()) {
            Path path = new Path();
            mPaint.setColor(set.getColor());
            mPaint.setStrokeWidth(set.getLineWidth() * density);
            for (int i = 0; i < set.getEntryCount(); i++) {
                Entry entry = set.getEntryForIndex(i);
                float x = left + (entry.getX() - minX) / spanX * width;
                float y = top + height - (entry.getY() - minY) / spanY * height;
                if (i == 0) {
                    path.moveTo(x, y);
                } else {
                    path.lineTo(x, y);
                }
                if (set.isDrawCirclesEnabled()) {
                    canvas.drawCircle(x, y, 2 * density, mPaint);
                }
            }
            canvas.drawPath(path, mPaint);
        }
    }
}
