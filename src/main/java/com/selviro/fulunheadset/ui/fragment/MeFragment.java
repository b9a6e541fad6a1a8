/*
 * Shows the "me" tab: the app version, a headset image and a brand header chosen from the
 * connected device model, plus four rows that open other screens. initView binds the views and
 * registers the four row layouts for clicks, and onClick maps each of those ids to an activity.
 * initData runs again on every onResume, so the version, image and header are re-read from the
 * SDKUtils device info each time the fragment comes back to the foreground.
 */
package com.selviro.fulunheadset.ui.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.StringUtils;
import com.selviro.fulunheadset.R;
import com.selviro.fulunheadset.aop.SingleClick;
import com.selviro.fulunheadset.app.TitleBarFragment;
import com.selviro.fulunheadset.other.AppConstant;
import com.selviro.fulunheadset.other.MyUtils;
import com.selviro.fulunheadset.other.sdk.SDKUtils;
import com.selviro.fulunheadset.ui.activity.AboutActivity;
import com.selviro.fulunheadset.ui.activity.FeedbackActivity;
import com.selviro.fulunheadset.ui.activity.HomeActivity;
import com.selviro.fulunheadset.ui.activity.MoreSettingActivity;
import com.selviro.fulunheadset.ui.activity.PermissionsManagerActivity;

public final class MeFragment extends TitleBarFragment<HomeActivity>
{

    public static MeFragment newInstance() {
        return new MeFragment();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.me_fragment;
    }

    /**
     * These are bound in initView and dereferenced in initData, so initData relies on initView
     * having run first; tv_image is an ImageView that holds a logo, and tv_title is a TextView.
     */
    ImageView iv_headset;
    TextView tv_version;
    ImageView tv_image;
    TextView tv_title;

    @Override
    protected void initView() {
        iv_headset = findViewById(R.id.iv_headset);
        tv_version = findViewById(R.id.tv_version);
        tv_title = findViewById(R.id.tv_title);
        tv_image = findViewById(R.id.tv_image);
        setOnClickListener(
                R.id.layout_permission_manager,
                R.id.layout_more_setting,
                R.id.layout_feedback,
                R.id.layout_about);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshing here, not only once at creation, lets the image and header follow a device
        // that connected or changed while another screen was in front.
        initData();
    }

    @Override
    protected void initData() {
        // The version name is prefixed with "V" and passed into the version_s format string, so a
        // version name of 1.2.0 becomes the argument "V1.2.0".
        tv_version.setText(StringUtils.getString(R.string.version_s,
                "V" + AppUtils.getAppVersionName()));
        iv_headset.setImageResource(MyUtils.getHeadsetEarImage(SDKUtils.getInstance().getDeviceInfo()));
        // Brand header depends on the connected device model
        if (SDKUtils.getInstance().getDeviceInfo().getDeviceModel() == AppConstant.DeviceModelPid.HEADSET_BudzoPro_PID) {
            // Every branch sets one of title and logo to VISIBLE and the other to GONE, because a
            // repeated onResume can move from one model to another and must not leave both
            // showing.
            tv_title.setVisibility(View.GONE);
            tv_image.setVisibility(View.VISIBLE);
            tv_image.setImageResource(R.mipmap.ic_ravoz_logo_me);
        }else if (SDKUtils.getInstance().getDeviceInfo().getDeviceModel() == AppConstant.DeviceModelPid.HEADSET_OLMIOTWE_PID) {
            tv_title.setVisibility(View.VISIBLE);
            tv_title.setText(R.string.olmio_twe);
            tv_image.setVisibility(View.GONE);
        }else if (SDKUtils.getInstance().getDeviceInfo().getDeviceModel() == AppConstant.DeviceModelPid.HEADSET_Urbn_PID) {
            tv_title.setVisibility(View.GONE);
            tv_image.setVisibility(View.VISIBLE);
            tv_image.setImageResource(R.mipmap.ic_urbn_logo_me);
        } else {

            // Any model not matched above, including an unknown or unset one, falls back to the
            // app name as text with no logo.
            tv_title.setVisibility(View.VISIBLE);
            tv_title.setText(R.string.app_name);
            tv_image.setVisibility(View.GONE);
        }

    }

    @Override
    public boolean isStatusBarEnabled() {
        // Returns the opposite of the base class's default for this fragment.
        return !super.isStatusBarEnabled();
    }

    @SingleClick
    @Override
    public void onClick(View view) {
        // Only the four ids registered in initView are expected here; any other id matches no case
        // and does nothing.
        switch (view.getId()) {
            case R.id.layout_permission_manager:
                startActivity(PermissionsManagerActivity.class);
                break;
            case R.id.layout_more_setting:
                startActivity(MoreSettingActivity.class);
                break;
            case R.id.layout_feedback:
                // 打开反馈页面
                startActivity(FeedbackActivity.class);
                break;
            case R.id.layout_about:
                startActivity(AboutActivity.class);
                break;
        }
    }
}
