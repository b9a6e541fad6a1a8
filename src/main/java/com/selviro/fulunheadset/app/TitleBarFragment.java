/*
 * Fragment base that finds a TitleBar in its own view, else uses the host Activity's, and can
 * apply its own immersive status bar each time it resumes.
 */
package com.selviro.fulunheadset.app;

import com.gyf.immersionbar.ImmersionBar;
import com.hjq.bar.TitleBar;

/**
 * desc   : 带标题栏的 Fragment：自己布局里的标题栏，没有时用所在 Activity 的
 */
public abstract class TitleBarFragment<A extends AppActivity> extends AppFragment<A> {

    private ImmersionBar mImmersionBar;

    @Override
    public void onResume() {
        super.onResume();
        // Re-applied on every resume, so the fragment's settings come back after switching from
        // another fragment.
        if (isStatusBarEnabled()) {
            getStatusBarConfig().init();
        }
    }

    /**
     * 是否在 Fragment 使用沉浸式
     */
    public boolean isStatusBarEnabled() {
        // Off by default; the host Activity's status bar settings then stay as they are.
        return false;
    }

    protected ImmersionBar getStatusBarConfig() {
        if (mImmersionBar == null) {
            mImmersionBar = ImmersionBar.with(this).statusBarDarkFont(true);
        }
        return mImmersionBar;
    }

    public TitleBar getTitleBar() {
        // Not cached: the search runs on each call. Before the view exists getView is null, the
        // search gives null, and the Activity's title bar is used.
        TitleBar titleBar = AppActivity.findTitleBar(getView());
        return titleBar != null ? titleBar : getAttachActivity().getTitleBar();
    }

    public void setTitle(int id) {
        // Resolves the string resource, then sets the title like the CharSequence version.
        setTitle(getString(id));
    }

    public void setTitle(CharSequence title) {
        if (getTitleBar() != null) {
            getTitleBar().setTitle(title);
        }
    }

    public void setTitleIcon(int id) {
        if (getTitleBar() != null) {
            getTitleBar().setTitleIcon(id);
        }
    }
}
