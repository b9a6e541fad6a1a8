/*
 * Main screen with a left drawer menu, a paged set of fragments and a navigation list whose
 * entries and pages change with the connected headset model. The page list from initPagerAdapter
 * and the menu list from initNavigationView are built by the same model test, so a menu position
 * and a page index always match. Connect and disconnect events arrive on the main thread and can
 * rebuild both lists before updating the drawer's device name and icon. The drawer also starts the
 * settings, history and add-device screens and offers rename, unpair and disconnect for the
 * current headset. The shown page is chosen from the launching intent and kept across state save
 * and restore.
 */
package com.selviro.fulunheadset.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.ResourceUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.blankj.utilcode.util.StringUtils;
import com.hjq.base.FragmentPagerAdapter;
import com.selviro.fulunheadset.R;
import com.selviro.fulunheadset.aop.SingleClick;
import com.selviro.fulunheadset.app.AppActivity;
import com.selviro.fulunheadset.app.AppFragment;
import com.selviro.fulunheadset.other.AppConstant;
import com.selviro.fulunheadset.other.BluetoothUtil;
import com.selviro.fulunheadset.other.DialogUtils;
import com.selviro.fulunheadset.other.MyUtils;
import com.selviro.fulunheadset.other.event.EventUtils;
import com.selviro.fulunheadset.other.event.MessageEvent;
import com.selviro.fulunheadset.other.sdk.SDKUtils;
import com.selviro.fulunheadset.ui.adapter.NavigationAdapter;
import com.selviro.fulunheadset.ui.dialog.EditDeviceNameDialog;
import com.selviro.fulunheadset.ui.fragment.HomeFragment;
import com.selviro.fulunheadset.ui.fragment.MeFragment;
import com.selviro.fulunheadset.ui.fragment.ProductFragment;
import com.selviro.fulunheadset.ui.fragment.StoreFragment;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * desc   : 主页界面
 */
public final class HomeActivity extends AppActivity
        implements NavigationAdapter.OnNavigationListener {

    private static final String INTENT_KEY_IN_FRAGMENT_CLASS = "fragmentClass";
    private static final String INTENT_KEY_IN_FRAGMENT_INDEX = "fragmentIndex";

    /**
     * Opens on HomeFragment, which initPagerAdapter always adds first, so this lands on page 0.
     */
    public static void start(Context context) {
        start(context, HomeFragment.class);
    }

    /**
     * The fragment class goes into the intent as a Serializable extra under the same key that
     * onNewIntent reads back to pick the starting page.
     */
    public static void start(Context context, Class<? extends AppFragment<?>> fragmentClass) {
        Intent intent = new Intent(context, HomeActivity.class);
        intent.putExtra(INTENT_KEY_IN_FRAGMENT_CLASS, fragmentClass);
        // 如果不是 Activity 上下文，需要在新的任务栈中启动
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    private DrawerLayout mDrawerLayout;
    private View mMenuLayout;

    private ViewPager mViewPager;
    private RecyclerView mNavigationView;

    private NavigationAdapter mNavigationAdapter;
    private FragmentPagerAdapter<AppFragment<?>> mPagerAdapter;
    private TextView tv_add_device;
    private TextView tv_device_name;

    @Override
    protected int getLayoutId() {
        return R.layout.home_activity;
    }

    @Override
    protected boolean isUseEventBus() {
        return true;
    }

    @Override
    protected void initView() {
        mDrawerLayout = findViewById(R.id.drawer_layout);
        mMenuLayout = findViewById(R.id.layout_menu);
        mViewPager = findViewById(R.id.vp_home_pager);
        mNavigationView = findViewById(R.id.rv_home_navigation);
        tv_add_device = findViewById(R.id.tv_add_device);
        tv_device_name = findViewById(R.id.tv_device_name);

        initNavigationView();

        // 设置菜单布局 marginTop
        getStatusBarConfig().setOnBarListener(barProperties -> {
            // The menu layout is assumed to sit in a LinearLayout; the cast fails otherwise.
            LinearLayout.LayoutParams menuLayoutParams = (LinearLayout.LayoutParams) mMenuLayout.getLayoutParams();
            // Top margin is the status bar height plus 3dp on notch screens, e.g. a 24px bar at
            // density 3 on a notch screen gives 24 + 9 = 33px.
            menuLayoutParams.topMargin = (barProperties.getStatusBarHeight() +
                    (barProperties.isNotchScreen() ? SizeUtils.dp2px(3) : 0));
            mMenuLayout.setLayoutParams(menuLayoutParams);
        });

        // The icon beside "add device" is chosen from the current device info and given fixed 50
        // by 50 pixel bounds, which setCompoundDrawables needs because it does not size the
        // drawable itself.
        Drawable drawable = getResources().getDrawable(MyUtils.getHeadsetEarNewImage(SDKUtils.getInstance().getDeviceInfo()));
        drawable.setBounds(0, 0, 50, 50);
        tv_add_device.setCompoundDrawables(drawable, null, null, null);

        /**设置各个组件的点击事件*/
        /**
         * 耳机设置，编辑耳机名称，断开连接等
         */
        setOnClickListener(R.id.iv_setting, R.id.iv_edit_device_name,
                R.id.tv_add_device, R.id.tv_history, R.id.tv_clear_pair, R.id.tv_disconnect);
    }

    /**
     * Model id seen at the last status update; 0 means none has been recorded yet. Only
     * updateConnectStatusUI writes it.
     */
    int lastPid = 0;

    // 接收事件
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent event) {
        switch (event.type) {
            case EventUtils.DEVICE_CONNECT:// 已连接
                // Decides whether the navigation and pages must be rebuilt for the new model. If
                // the previous model is Budzo Pro or TWE-025, or the new one is, they are always
                // rebuilt, even when the model is unchanged. For Urbn they are rebuilt only when
                // the model differs. With no previous model they are rebuilt only for a nonzero
                // model. In every case lastPid is then updated through updateConnectStatusUI.
                int modelId = SDKUtils.getInstance().getDeviceInfo().getDeviceModel();
                // 机型发生变化时重建导航栏和页面
                if (lastPid != 0) {
                    // Each rebuild branch ends with its own break, so the shared update below runs
                    // only when no rebuild happened; either way it runs exactly once.
                    if (lastPid == AppConstant.DeviceModelPid.HEADSET_BudzoPro_PID || modelId == AppConstant.DeviceModelPid.HEADSET_BudzoPro_PID) {
                        initNavigationView();
                        initPagerAdapter();
                        updateConnectStatusUI(true);
                        break;
                    } else if (lastPid == AppConstant.DeviceModelPid.HEADSET_OLMIOTWE_PID || modelId == AppConstant.DeviceModelPid.HEADSET_OLMIOTWE_PID) {
                        initNavigationView();
                        initPagerAdapter();
                        updateConnectStatusUI(true);
                        break;
                    } else if (lastPid == AppConstant.DeviceModelPid.HEADSET_Urbn_PID || modelId == AppConstant.DeviceModelPid.HEADSET_Urbn_PID) {
                        // Switching between two models that are neither of the first two special
                        // ones, or staying on Urbn, falls through to a plain status update without
                        // rebuilding.
                        if (lastPid != modelId) {
                            initNavigationView();
                            initPagerAdapter();
                            updateConnectStatusUI(true);
                            break;
                        }
                    }
                } else if (lastPid != modelId) {
                    initNavigationView();
                    initPagerAdapter();
                    updateConnectStatusUI(true);
                    break;
                }
                updateConnectStatusUI(true);
                break;
            case EventUtils.DEVICE_DISCONNECT:// 已断开连接
                // On disconnect the lists are left as they are; only the label and icon change,
                // though lastPid is still refreshed from the current device info.
                updateConnectStatusUI(false);
                break;
        }
    }

    /**
     * 初始化侧滑菜单导航栏
     */
    private void initNavigationView() {
        // A fresh adapter is built on each call, so any earlier selection highlight is lost until
        // switchFragment sets it again. Items are added in page order: device first, me last.
        mNavigationAdapter = new NavigationAdapter(this, getTitleBar(), SDKUtils.getInstance().getDeviceInfo().getDeviceModel());

        // 设备首页按钮
        mNavigationAdapter.addItem(new NavigationAdapter.MenuItem(
                StringUtils.getString(R.string.home_nav_device),
                ContextCompat.getDrawable(this, R.drawable.home_device_selector)));

        // The three models Budzo Pro, TWE-025 and Urbn get only the device and me items, so
        // positions 0 and 1. Every other model gets four items, positions 0 to 3.
        int deviceModel = SDKUtils.getInstance().getDeviceInfo().getDeviceModel();
        // This model test must stay identical to the one in initPagerAdapter, otherwise menu
        // positions would point at the wrong pages.
        if (deviceModel == AppConstant.DeviceModelPid.HEADSET_BudzoPro_PID || deviceModel == AppConstant.DeviceModelPid.HEADSET_OLMIOTWE_PID || deviceModel == AppConstant.DeviceModelPid.HEADSET_Urbn_PID) {// TWS入耳式自动降噪耳机（FLOW），只有固件升级功能
            switch (deviceModel) {
                case AppConstant.DeviceModelPid.HEADSET_BudzoPro_PID://ravoz FLOW
                    // For the special models the title bar shows either a logo icon with no text
                    // or a text title with no icon; each branch clears the other so nothing from a
                    // previous model remains.
                    getTitleBar().setTitleIcon(R.mipmap.ic_ravoz_logo_title);
                    setTitle(null);
                    break;
                case AppConstant.DeviceModelPid.HEADSET_OLMIOTWE_PID://olmio twe
                    getTitleBar().setTitleIcon(null);
                    setTitle(R.string.olmio_twe);
                    break;
                case AppConstant.DeviceModelPid.HEADSET_Urbn_PID://urbn sleep
                    getTitleBar().setTitleIcon(R.mipmap.ic_urbn_logo_title);
                    setTitle(null);
                    break;
            }
        } else {
            // 商品列表
            mNavigationAdapter.addItem(new NavigationAdapter.MenuItem(
                    StringUtils.getString(R.string.home_nav_product),
                    ContextCompat.getDrawable(this, R.drawable.home_product_selector)));

            // 应用商店
            mNavigationAdapter.addItem(new NavigationAdapter.MenuItem(
                    StringUtils.getString(R.string.home_nav_store),
                    ContextCompat.getDrawable(this, R.drawable.home_store_selector)));

            // Clears any logo a special model set before showing the app name.
            getTitleBar().setTitleIcon(null);
            setTitle(R.string.app_name);
        }

        // 更多设置按钮
        mNavigationAdapter.addItem(new NavigationAdapter.MenuItem(
                StringUtils.getString(R.string.home_nav_me),
                ContextCompat.getDrawable(this, R.drawable.home_me_selector)));

        // Taps on menu items reach onNavigationItemSelected with the item position.
        mNavigationAdapter.setOnNavigationListener(this);

        // 左侧导航栏RecyclerView
        mNavigationView.setLayoutManager(null);
        // Assigning the new adapter replaces the one from any earlier build.
        mNavigationView.setAdapter(mNavigationAdapter);
    }

    /**
     * Builds the pages in menu order: Home 0, Product 1, Store 2, Me 3 for ordinary models, or
     * Home 0 and Me 1 for the three special ones. Setting the new adapter replaces every page from
     * a previous build.
     */
    private void initPagerAdapter() {
        mPagerAdapter = new FragmentPagerAdapter<>(this);
        mPagerAdapter.addFragment(HomeFragment.newInstance());

        int deviceModel = SDKUtils.getInstance().getDeviceInfo().getDeviceModel();
        if (deviceModel != AppConstant.DeviceModelPid.HEADSET_BudzoPro_PID && deviceModel != AppConstant.DeviceModelPid.HEADSET_OLMIOTWE_PID && deviceModel != AppConstant.DeviceModelPid.HEADSET_Urbn_PID) {
            mPagerAdapter.addFragment(ProductFragment.newInstance());

            mPagerAdapter.addFragment(StoreFragment.newInstance());
        }

        mPagerAdapter.addFragment(MeFragment.newInstance());
        mViewPager.setAdapter(mPagerAdapter);
    }

    private void updateConnectStatusUI(boolean isConnect) {
        // Recording the model here is what lets the next connect event compare old and new models.
        lastPid = SDKUtils.getInstance().getDeviceInfo().getDeviceModel();
        // The drawer label is refreshed on both connect and disconnect, then the icon to its left
        // shows the connected or plain headset image.
        tv_device_name.setText(MyUtils.getDeviceShowName(SDKUtils.getInstance().getDeviceInfo()));
        Drawable drawable = null;
        if (isConnect){
            drawable = ResourceUtils.getDrawable(R.mipmap.ic_menu_headset_connected);
        } else {
            drawable = ResourceUtils.getDrawable(R.mipmap.ic_menu_headset);
        }
        // Unlike the icon set in initView, this call sizes the drawable to its own intrinsic
        // bounds.
        tv_device_name.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
    }

    @SingleClick
    @Override
    public void onClick(View v) {
        // Every handled click closes the left drawer first, before any screen or dialog opens.
        mDrawerLayout.closeDrawer(Gravity.LEFT);
        switch (v.getId()) {
            /**
             * 耳机设置界面
             */
            case R.id.iv_setting:
                startActivity(MoreSettingActivity.class);
                break;

            /**
             * 添加新设备
             */
            case R.id.tv_add_device:
                startActivity(SelectDeviceTypeActivity.class);
                break;
            /**
             * 查看历史记录
             */
            case R.id.tv_history:
                startActivity(HistoryActivity.class);
                break;
            /**
             * 编辑耳机名称
             */
            case R.id.iv_edit_device_name:
                showEditDeviceNameDialog();
                break;
            /**
             * 清除配对
             */
            case R.id.tv_clear_pair:
                // Without device info there is no address to unpair, so the click does nothing
                // further.
                if (SDKUtils.getInstance().getDeviceInfo() == null) return;
                getDrawerLayout().closeDrawer(Gravity.LEFT);
                DialogUtils.showConfirm(getContext(), R.string.clear_piar_hint, baseDialog -> {
                    // The success or error message follows the boolean result of removing the bond
                    // for the device's classic Bluetooth address.
                    if(BluetoothUtil.removeBond(SDKUtils.getInstance().getDeviceInfo().getClassicsAddress())){
                        DialogUtils.showWarning(getContext(), R.string.clear_piar_ok);
                    }else{
                        DialogUtils.showWarning(getContext(), R.string.clear_piar_error);
                    }
                });
                break;
            /**
             * 断开连接
             */
            case R.id.tv_disconnect:
                // Checks both that device info exists and that the classic Bluetooth link is up
                // before asking to disconnect; otherwise only a warning is shown.
                if(SDKUtils.getInstance().getDeviceInfo() == null || !BluetoothUtil.isBTConnected(SDKUtils.getInstance().getDeviceInfo().getClassicsAddress())){
                    DialogUtils.showWarning(getContext(), R.string.headset_no_connect);
                    break;
                }
                DialogUtils.showConfirm(getContext(), R.string.disconnect_hint, baseDialog -> {
                    // The "disconnected" notice is shown right after this call, without checking
                    // any result from it.
                    BluetoothUtil.disconnectBtDevice(getContext(),BluetoothUtil.getRemoteDevice(SDKUtils.getInstance().getDeviceInfo().getClassicsAddress()));
                    DialogUtils.showWarning(getContext(), R.string.has_disconnect);
                });
                break;
        }
    }

    /**
     * 显示编辑设备名称弹框
     */
    private void showEditDeviceNameDialog() {
        // The dialog opens with the current display name already filled in.
        new EditDeviceNameDialog.Builder(this)
                .setData(MyUtils.getDeviceShowName(SDKUtils.getInstance().getDeviceInfo()))
                .setListener((dialog, data) -> {
                    // After saving the name, the label is updated directly and a
                    // DEVICE_NAME_UPDATE event carries the new name to other subscribers.
                    MyUtils.saveDeviceShowName(SDKUtils.getInstance().getDeviceInfo(), data);
                    tv_device_name.setText(data);
                    EventUtils.post(EventUtils.DEVICE_NAME_UPDATE, data);
                    DialogUtils.showSucceed(getContext(), R.string.modify_ok);
                }).show();
    }

    @Override
    protected void initData() {
        // 初始化Fragment列表
        initPagerAdapter();

        // 打开对应的 Fragment
        onNewIntent(getIntent());

        // Sets the device name once at startup, before any connect or disconnect event arrives.
        tv_device_name.setText(MyUtils.getDeviceShowName(SDKUtils.getInstance().getDeviceInfo()));

        MyUtils.checkAppVersion(this, true);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The fragment class stored by start() is read back and mapped to its index in the current
        // pager adapter; switchFragment skips the result when it is -1.
        Class<? extends Fragment> fragmentClass = (Class<? extends Fragment>) getSerializable(INTENT_KEY_IN_FRAGMENT_CLASS);
        switchFragment(mPagerAdapter.getFragmentIndex(fragmentClass));
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the visible page index so onRestoreInstanceState can show the same page again.
        outState.putInt(INTENT_KEY_IN_FRAGMENT_INDEX, mViewPager.getCurrentItem());
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Bundle.getInt gives 0 when the key is absent, which selects the first page.
        switchFragment(savedInstanceState.getInt(INTENT_KEY_IN_FRAGMENT_INDEX));
    }

    public DrawerLayout getDrawerLayout() {
        return mDrawerLayout;
    }

    @Override
    public void onLeftClick(View view) {
        // The title bar's left button toggles the drawer: it closes when open and opens when
        // closed.
        if (getDrawerLayout().isDrawerOpen(Gravity.LEFT)) {
            getDrawerLayout().closeDrawer(Gravity.LEFT);
        } else {
            getDrawerLayout().openDrawer(Gravity.LEFT);
        }
    }

    /**
     * 切换Fragment
     */
    private void switchFragment(int position) {
        // -1 is skipped so the current page stays as it is.
        if (position == -1) {
            return;
        }

        switch (position) {
            case 0:
            case 1:
            case 2:
            case 3:
                // Moves the pager and highlights the matching menu item together so both show the
                // same position. Positions above 3 are ignored.
                mViewPager.setCurrentItem(position);
                mNavigationAdapter.setSelectedPosition(position);
                break;
            default:
                break;
        }
    }

    /**
     * NavigationAdapter.OnNavigationListener
     */
    @Override
    public boolean onNavigationItemSelected(int position) {
        switch (position) {
            case 0:
            case 1:
            case 2:
            case 3:
                // Returning true accepts the selection; any position outside 0 to 3 returns false.
                mViewPager.setCurrentItem(position);
                return true;
            default:
                break;
        }
        return false;
    }

    @Override
    public void onBackPressed() {
        // Back sends the user to the device home screen and does not call super, so this activity
        // is not finished by the back key.
        ActivityUtils.startHomeActivity();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Detaching the adapters and the navigation listener drops the pager's and the list's
        // references to the fragments and to this activity.
        mViewPager.setAdapter(null);
        mNavigationView.setAdapter(null);
        mNavigationAdapter.setOnNavigationListener(null);
    }
}
