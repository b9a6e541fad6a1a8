// Stand-in for the outside library com.hjq.bar (not served by any registry): written from its callers.
package com.hjq.bar;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

/** A title bar: a left (back) view, a title with an optional icon, and a right view. */
public class TitleBar extends FrameLayout implements View.OnClickListener {

    private static final int[] ATTRS = {android.R.attr.title, android.R.attr.text};

    private final TextView mLeftView;
    private final TextView mTitleView;
    private final TextView mRightView;
    private OnTitleBarListener mListener;

    public TitleBar(Context context) {
        this(context, null);
    }

    public TitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        int padding = (int) (12 * getResources().getDisplayMetrics().density);
        mLeftView = newView(context, Gravity.START | Gravity.CENTER_VERTICAL, padding);
        // The back view here is the text "<" rather than the arrow icon that the library shows.
        mLeftView.setText("<");
        mTitleView = newView(context, Gravity.CENTER, padding);
        mTitleView.setCompoundDrawablePadding(padding / 2);
        mRightView = newView(context, Gravity.END | Gravity.CENTER_VERTICAL, padding);
        // android:title is the title, android:text the right view's text
        TypedArray array = context.obtainStyledAttributes(attrs, ATTRS);
        mTitleView.setText(array.getText(0));
        mRightView.setText(array.getText(1));
        array.recycle();
        mLeftView.setOnClickListener(this);
        mRightView.setOnClickListener(this);
        setMinimumHeight((int) (48 * getResources().getDisplayMetrics().density));
    }

    private TextView newView(Context context, int gravity, int padding) {
        TextView view = new TextView(context);
        view.setPadding(padding, 0, padding, 0);
        view.setGravity(Gravity.CENTER);
        view.setTextSize(17);
        addView(view, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, gravity));
        return view;
    }

    public TitleBar setOnTitleBarListener(OnTitleBarListener listener) {
        mListener = listener;
        return this;
    }

    @Override
    public void onClick(View view) {
        if (mListener == null) {
            return;
        }
        if (view == mLeftView) {
            mListener.onLeftClick(view);
        } else if (view == mRightView) {
            mListener.onRightClick(view);
        }
    }

    public TitleBar setTitle(int id) {
        return setTitle(getResources().getString(id));
    }

    public TitleBar setTitle(CharSequence title) {
        mTitleView.setText(title);
        return this;
    }

    public TitleBar setTitleIcon(int id) {
        return setTitleIcon(ContextCompat.getDrawable(getContext(), id));
    }

    public TitleBar setTitleIcon(Drawable drawable) {
        mTitleView.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
        return this;
    }

    public interface OnTitleBarListener {

        default void onLeftClick(View view) {
        }

        default void onRightClick(View view) {
        }
    }
}
