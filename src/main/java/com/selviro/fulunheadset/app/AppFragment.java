/*
 * Base Fragment that forwards HTTP request start, failure and end to its host AppActivity, so both
 * share one wait dialog and one failure toast; success does nothing unless overridden. EventBus is
 * registered in onCreate and unregistered in onDestroy when isUseEventBus returns true.
 */
package com.selviro.fulunheadset.app;

import android.os.Bundle;

import com.hjq.base.BaseFragment;
import com.hjq.http.listener.OnHttpListener;

import org.greenrobot.eventbus.EventBus;

import okhttp3.Call;

/**
 * desc   : 业务 Fragment 基类
 */
public abstract class AppFragment<A extends AppActivity> extends BaseFragment<A>
        implements OnHttpListener<Object> {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (isUseEventBus()) {
            EventBus.getDefault().register(this);
        }
    }

    /**
     * 是否使用 EventBus
     */
    protected boolean isUseEventBus() {
        return false;
    }

    @Override
    public void onStart(Call call) {
        // Needs the fragment to be attached to an AppActivity when the request starts.
        getAttachActivity().onStart(call);
    }

    @Override
    public void onSucceed(Object result) {
    }

    @Override
    public void onFail(Exception e) {
        getAttachActivity().onFail(e);
    }

    @Override
    public void onEnd(Call call) {
        getAttachActivity().onEnd(call);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters after super.onDestroy, the reverse of the order AppActivity uses.
        if (isUseEventBus()) {
            EventBus.getDefault().unregister(this);
        }
    }
}
