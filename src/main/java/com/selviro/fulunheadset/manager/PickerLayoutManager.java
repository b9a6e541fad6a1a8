/*
 * Vertical list manager that snaps an item into the middle and reports which item is there. The
 * snap helper is attached with the window and detached with it; mPickedPosition keeps the last
 * known pick and is refreshed when a scroll stops or scrollToPosition is called.
 */
package com.selviro.fulunheadset.manager;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

/**
 * desc   : 选择器布局管理器：居中的条目为选中项
 * <p>
 * 列表的上下内边距各为半个列表高度减半个条目高度（布局里设置，clipToPadding=false），
 * 这样第一项和最后一项都能滚到中间。
 */
public final class PickerLayoutManager extends LinearLayoutManager {

    private final LinearSnapHelper mSnapHelper = new LinearSnapHelper();
    /**
     * Returned by getPickedPosition when no child is laid out, such as before the first layout.
     */
    private int mPickedPosition;

    private PickerLayoutManager(Context context) {
        // Construction goes through the Builder.
        super(context, VERTICAL, false);
    }

    @Override
    public void onAttachedToWindow(RecyclerView view) {
        super.onAttachedToWindow(view);
        mSnapHelper.attachToRecyclerView(view);
    }

    @Override
    public void onDetachedFromWindow(RecyclerView view, RecyclerView.Recycler recycler) {
        super.onDetachedFromWindow(view, recycler);
        // Detaches the snap helper so it stops listening to a list that has left the window.
        mSnapHelper.attachToRecyclerView(null);
    }

    @Override
    public void scrollToPosition(int position) {
        // Stored first, so getPickedPosition reports this position even before layout has run.
        mPickedPosition = position;
        // the offset counts from the top padding: the item lands in the middle
        scrollToPositionWithOffset(position, 0);
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        if (state == RecyclerView.SCROLL_STATE_IDLE) {
            // Taken only when the list comes to rest, after the snap has centred an item.
            mPickedPosition = getPickedPosition();
        }
    }

    /**
     * 获取中间的条目位置
     */
    public int getPickedPosition() {
        // The visible child whose centre is nearest the middle wins: height 600 gives centre 300,
        // and children centred at 250 and 330 are 50 and 30 away, so the second is picked. On a
        // tie the earlier child stays, since the test is strictly less.
        int centre = getHeight() / 2;
        int picked = mPickedPosition;
        int distance = Integer.MAX_VALUE;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int childCentre = (getDecoratedTop(child) + getDecoratedBottom(child)) / 2;
            if (Math.abs(childCentre - centre) < distance) {
                distance = Math.abs(childCentre - centre);
                picked = getPosition(child);
            }
        }
        return picked;
    }

    public static final class Builder {

        private final Context mContext;

        public Builder(Context context) {
            mContext = context;
        }

        /**
         * Each build makes a new manager; one instance must not be shared by two lists.
         */
        public PickerLayoutManager build() {
            return new PickerLayoutManager(mContext);
        }
    }
}
