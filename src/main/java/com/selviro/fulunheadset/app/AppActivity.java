/*
 * Base Activity that wires a layout's TitleBar to back navigation and the title, sets up the
 * immersive status bar, shows one reusable wait dialog, and answers HTTP callbacks: onStart shows
 * the dialog, onFail toasts, onEnd hides it. Subclasses opt into EventBus with isUseEventBus, and
 * the same answer is read on create and on destroy, so registration and unregistration stay
 * paired.
 */
package com.selviro.fulunheadset.app;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.gyf.immersionbar.ImmersionBar;
import com.hjq.bar.TitleBar;
import com.hjq.base.BaseActivity;
import com.hjq.base.BaseDialog;
import com.hjq.http.listener.OnHttpListener;
import com.selviro.fulunheadset.R;

import org.greenrobot.eventbus.EventBus;

import okhttp3.Call;

/**
 * desc   : 业务 Activity 基类：标题栏、状态栏、等待对话框、吐司、EventBus
 */
public abstract class AppActivity extends BaseActivity
        implements TitleBar.OnTitleBarListener, OnHttpListener<Object> {

    /**
     * Cached on the first successful search of the content view.
     */
    private TitleBar mTitleBar;
    private ImmersionBar mImmersionBar;
    /**
     * Built on first use and reused for every later showDialogMsg.
     */
    private BaseDialog mDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (isUseEventBus()) {
            // The subclass must declare EventBus subscriber methods when it returns true, or
            // registration fails.
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void initLayout() {
        // The title bar search runs after super.initLayout, so it covers whatever views that call
        // has set up.
        super.initLayout();
        if (getTitleBar() != null) {
            getTitleBar().setOnTitleBarListener(this);
        }
        if (isStatusBarEnabled()) {
            getStatusBarConfig().init();
            if (getTitleBar() != null) {
                // Lets ImmersionBar make room for the status bar above the title bar.
                ImmersionBar.setTitleBar(this, getTitleBar());
            }
        }
    }

    /**
     * 是否使用 EventBus
     */
    protected boolean isUseEventBus() {
        return false;
    }

    /**
     * 是否使用沉浸式状态栏
     */
    public boolean isStatusBarEnabled() {
        return true;
    }

    /**
     * 获取状态栏沉浸的配置对象
     */
    public ImmersionBar getStatusBarConfig() {
        // Created once; a subclass can change the returned config before init runs in initLayout.
        if (mImmersionBar == null) {
            mImmersionBar = ImmersionBar.with(this).statusBarDarkFont(true);
        }
        return mImmersionBar;
    }

    public TitleBar getTitleBar() {
        if (mTitleBar == null) {
            // When no TitleBar exists, null is not cached, so every later call searches the view
            // tree again.
            mTitleBar = findTitleBar(findViewById(android.R.id.content));
        }
        return mTitleBar;
    }

    /**
     * Depth-first and in child order, so the first TitleBar met in the tree wins; any view that is
     * neither a TitleBar nor a ViewGroup gives null.
     */
    static TitleBar findTitleBar(View view) {
        if (view instanceof TitleBar) {
            return (TitleBar) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                TitleBar titleBar = findTitleBar(group.getChildAt(i));
                if (titleBar != null) {
                    return titleBar;
                }
            }
        }
        return null;
    }

    @Override
    public void setTitle(CharSequence title) {
        super.setTitle(title);
        if (getTitleBar() != null) {
            // Keeps the TitleBar's text in step with the Activity title.
            getTitleBar().setTitle(title);
        }
    }

    @Override
    public void onLeftClick(View view) {
        // The title bar's left button acts like the system back button.
        onBackPressed();
    }

    @Override
    public void onRightClick(View view) {
    }

    /**
     * 显示带文字的等待对话框
     */
    public void showDialogMsg(int id) {
        // Showing a dialog on a closing Activity is skipped.
        if (isFinishing() || isDestroyed()) {
            return;
        }
        if (mDialog == null) {
            mDialog = new BaseDialog.Builder<>(this)
                    .setContentView(R.layout.wait_dialog)
                    .setCancelable(false)
                    .create();
        }
        ((TextView) mDialog.findViewById(R.id.tv_wait_message)).setText(id);
        if (!mDialog.isShowing()) {
            // Only the message text changes while the dialog is already showing, so repeated
            // loading calls reuse one dialog.
            mDialog.show();
        }
    }

    /**
     * 隐藏等待对话框
     */
    public void hideDialog() {
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }

    /**
     * 请求开始：显示等待对话框
     */
    @Override
    public void onStart(Call call) {
        // Paired with onEnd below, which hides the dialog again after both success and failure.
        showDialogMsg(R.string.common_loading);
    }

    @Override
    public void onSucceed(Object result) {
    }

    /**
     * 请求失败：提示用户
     */
    @Override
    public void onFail(Exception e) {
        toast(R.string.network_error_request_failed);
    }

    @Override
    public void onEnd(Call call) {
        // Hides the dialog even when a request failed.
        hideDialog();
    }

    public void toast(CharSequence text) {
        Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
    }

    public void toast(int id) {
        toast(getString(id));
    }

    @Override
    protected void onDestroy() {
        hideDialog();
        // Dropped so a later showDialogMsg on a new creation would build a fresh one.
        mDialog = null;
        if (isUseEventBus()) {
            // Matches the register call in onCreate, which depends on the same isUseEventBus
            // answer.
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
    }
}
