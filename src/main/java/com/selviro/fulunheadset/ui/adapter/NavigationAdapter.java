/*
 * Backs the side menu list, in which each row shows an icon and a title and the row at
 * mSelectedPosition is drawn selected. A row click first asks the OnNavigationListener and moves
 * the selection only when it returns true. setSelectedPosition then rebinds every row and rewrites
 * the TitleBar. For any position but 0 it shows that row's title; for position 0 it shows a logo
 * or name chosen by the device model given to the constructor.
 */
package com.selviro.fulunheadset.ui.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.hjq.bar.TitleBar;
import com.selviro.fulunheadset.R;
import com.selviro.fulunheadset.app.AppAdapter;
import com.selviro.fulunheadset.other.AppConstant;

/**
 * desc   : 侧滑菜单的页面导航：选中项高亮，标题栏显示所在页面
 */
public final class NavigationAdapter extends AppAdapter<NavigationAdapter.MenuItem> {

    /**
     * May be null, in which case setSelectedPosition only moves the highlight and leaves any title
     * alone.
     */
    private final TitleBar mTitleBar;
    /**
     * Product id compared against the AppConstant.DeviceModelPid values to decide what the title
     * bar shows for position 0.
     */
    private final int mDeviceModel;
    /**
     * Starts at 0, so the first row is drawn selected before any click or call.
     */
    private int mSelectedPosition;
    private OnNavigationListener mListener;

    public NavigationAdapter(Context context, TitleBar titleBar, int deviceModel) {
        super(context);
        mTitleBar = titleBar;
        mDeviceModel = deviceModel;
        // With no listener set, clicks change nothing; a listener that returns false also leaves
        // the highlight and title as they were.
        setOnItemClickListener((recyclerView, itemView, position) -> {
            if (mListener != null && mListener.onNavigationItemSelected(position)) {
                setSelectedPosition(position);
            }
        });
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder();
    }

    public void setOnNavigationListener(OnNavigationListener listener) {
        mListener = listener;
    }

    public void setSelectedPosition(int position) {
        mSelectedPosition = position;
        // Rebinding all rows is what clears the highlight on the previously selected row, since
        // onBindView compares each position with mSelectedPosition.
        notifyDataSetChanged();
        // An out-of-range position is still stored and redrawn, so no row matches, but the title
        // is skipped because getItem would fail for it.
        if (mTitleBar == null || position >= getCount()) {
            return;
        }
        if (position != 0) {
            // Clears any logo that an earlier selection of position 0 put in the title bar.
            mTitleBar.setTitleIcon(null);
            mTitleBar.setTitle(getItem(position).getTitle());
            return;
        }
        // 设备页：按机型显示标志或名称
        switch (mDeviceModel) {
            case AppConstant.DeviceModelPid.HEADSET_BudzoPro_PID:
                mTitleBar.setTitleIcon(R.mipmap.ic_ravoz_logo_title);
                // The title text is cleared so that only the logo shows.
                mTitleBar.setTitle(null);
                break;
            case AppConstant.DeviceModelPid.HEADSET_Urbn_PID:
                mTitleBar.setTitleIcon(R.mipmap.ic_urbn_logo_title);
                mTitleBar.setTitle(null);
                break;
            case AppConstant.DeviceModelPid.HEADSET_OLMIOTWE_PID:
                mTitleBar.setTitle(R.string.olmio_twe);
                break;
            default:
                mTitleBar.setTitle(R.string.app_name);
                break;
        }
    }

    private final class ViewHolder extends AppAdapter<?>.ViewHolder {

        private final ImageView mIconView;
        private final TextView mTitleView;

        private ViewHolder() {
            super(R.layout.navigation_item);
            mIconView = findViewById(R.id.iv_navigation_icon);
            mTitleView = findViewById(R.id.tv_navigation_title);
        }

        @Override
        public void onBindView(int position) {
            MenuItem item = getItem(position);
            mIconView.setImageDrawable(item.getDrawable());
            mTitleView.setText(item.getTitle());
            // The item view's selected state is how the highlight reaches the row layout.
            getItemView().setSelected(position == mSelectedPosition);
        }
    }

    public static final class MenuItem {

        private final String mTitle;
        private final Drawable mDrawable;

        public MenuItem(String title, Drawable drawable) {
            mTitle = title;
            mDrawable = drawable;
        }

        public String getTitle() {
            return mTitle;
        }

        public Drawable getDrawable() {
            return mDrawable;
        }
    }

    public interface OnNavigationListener {

        /**
         * @return 是否切换到该页面
         */
        boolean onNavigationItemSelected(int position);
    }
}
