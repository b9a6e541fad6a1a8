/*
 * About screen: shows the app version and opens the privacy policy, the user agreement or the
 * update check when the matching row is tapped.
 */
package com.selviro.fulunheadset.ui.activity;

import android.view.View;
import android.widget.TextView;

import com.blankj.utilcode.util.AppUtils;
import com.selviro.fulunheadset.R;
import com.selviro.fulunheadset.aop.SingleClick;
import com.selviro.fulunheadset.app.AppActivity;
import com.selviro.fulunheadset.other.MyUtils;

/**
 * desc   : 关于：版本、隐私政策、用户协议、检查更新
 */
public final class AboutActivity extends AppActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.about_activity;
    }

    @Override
    protected void initView() {
        // Sends taps on the three rows to onClick below.
        setOnClickListener(R.id.layout_privacy, R.id.layout_user_agreement, R.id.layout_check_update);
    }

    @Override
    protected void initData() {
        TextView version = findViewById(R.id.tv_version);
        // Prefixes the version name with V before filling the version_s format. For example,
        // version name 1.2.0 is shown as V1.2.0.
        version.setText(getString(R.string.version_s, "V" + AppUtils.getAppVersionName()));
    }

    @SingleClick
    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.layout_privacy) {
            MyUtils.startPrivacy(this);
        } else if (id == R.id.layout_user_agreement) {
            MyUtils.startUserAgreement(this);
        } else if (id == R.id.layout_check_update) {
            MyUtils.checkAppVersion(this, false);
        }
    }
}
