/*
 * Passes touch interception on to NestedViewPager but catches two runtime exceptions the
 * superclass may throw, so they do not reach the caller.
 */
package com.selviro.fulunheadset.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.hjq.widget.layout.NestedViewPager;

/**
 *     desc   : 专门应用于照片预览的 ViewPager，忽略拦截触摸事件时抛出的异常以防止崩溃
 */
public final class PhotoViewPager extends NestedViewPager {

    public PhotoViewPager(Context context) {
        super(context);
    }

    public PhotoViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        try {
            return super.onInterceptTouchEvent(event);
        } catch (IllegalArgumentException | ArrayIndexOutOfBoundsException ignored) {}
        // After a caught exception the pager does not take the event, so it keeps going to the
        // child views.
        return false;
    }
}
