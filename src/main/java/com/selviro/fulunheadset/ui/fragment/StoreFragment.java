/*
 * Page with a single button that opens the store page in the system browser. The URL is the server
 * base address configured in EasyConfig joined with "store" by plain string concatenation, so any
 * separator must already end the configured address.
 */
package com.selviro.fulunheadset.ui.fragment;

import android.view.View;

import com.hjq.http.config.EasyConfig;
import com.selviro.fulunheadset.R;
import com.selviro.fulunheadset.aop.SingleClick;
import com.selviro.fulunheadset.app.TitleBarFragment;
import com.selviro.fulunheadset.other.MyUtils;
import com.selviro.fulunheadset.ui.activity.HomeActivity;

/**
 * desc   : 应用商店：在系统浏览器打开接口服务器上的商店页面
 */
public final class StoreFragment extends TitleBarFragment<HomeActivity> {

    public static StoreFragment newInstance() {
        return new StoreFragment();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.store_fragment;
    }

    @Override
    protected void initView() {
        setOnClickListener(R.id.btn_open_store);
    }

    @Override
    protected void initData() {
    }

    @SingleClick
    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btn_open_store) {
            MyUtils.openSystemBrowser(getContext(), EasyConfig.getInstance().getServer() + "store");
        }
    }
}
