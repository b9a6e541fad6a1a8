/*
 * Shows whether notification, Bluetooth scan/connect and fine-location permissions are granted,
 * using one switch for each. Toggling a switch or tapping the system-permission row opens the
 * app's system permission settings page. initView wires the listeners and initData reads the
 * current grants into the switches. onRestart runs initData again, so the switches are refreshed
 * when the user comes back from settings.
 */
package com.selviro.fulunheadset.ui.activity;

import android.os.Build;
import android.view.View;

import com.hjq.permissions.Permission;
import com.hjq.permissions.XXPermissions;
import com.hjq.widget.view.SwitchButton;
import com.selviro.fulunheadset.R;
import com.selviro.fulunheadset.aop.SingleClick;
import com.selviro.fulunheadset.app.AppActivity;

public final class PermissionsManagerActivity extends AppActivity {

    SwitchButton switch_notify;
    SwitchButton switch_ble;
    SwitchButton switch_location;

    @Override
    protected int getLayoutId() {
        return R.layout.permissions_manager_activity;
    }


    @Override
    protected void initView() {
        switch_notify = findViewById(R.id.switch_notify);
        switch_ble = findViewById(R.id.switch_ble);
        switch_location = findViewById(R.id.switch_location);

        setOnClickListener(R.id.layout_system_permission);

        // Toggling does not request the permission in place; it only opens the settings page, so
        // the switch's final state comes from initData when the user returns.
        switch_notify.setOnCheckedChangeListener((buttonView, isChecked) -> {
            //申请通知权限
            XXPermissions.startPermissionActivity(getContext(),
                    Permission.NOTIFICATION_SERVICE);
            return false;
        });
        switch_ble.setOnCheckedChangeListener((buttonView, isChecked) -> {
            // Scan and connect are runtime permissions only from Android 12 (API 31), so on older
            // versions tapping this switch does nothing.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                //申请蓝牙权限
                XXPermissions.startPermissionActivity(getContext(),
                        Permission.BLUETOOTH_SCAN,
                        Permission.BLUETOOTH_CONNECT);
            }
            return false;
        });
        switch_location.setOnCheckedChangeListener((buttonView, isChecked) -> {
            //申请位置权限
            XXPermissions.startPermissionActivity(getContext(),
                    Permission.ACCESS_FINE_LOCATION);
            return false;
        });
    }

    @Override
    protected void initData() {
        switch_notify.setChecked(
                XXPermissions.isGranted(getContext(),
                        Permission.NOTIFICATION_SERVICE)
                , false);
        // Below Android 12 the Bluetooth switch is shown as on, because there is no runtime grant
        // to check.
        switch_ble.setChecked(
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.S
                        ? XXPermissions.isGranted(getContext(),
                        Permission.BLUETOOTH_SCAN,
                        Permission.BLUETOOTH_CONNECT)
                        : true
                , false);
        switch_location.setChecked(
                XXPermissions.isGranted(getContext(),
                        Permission.ACCESS_FINE_LOCATION)
                , false);
    }


    @Override
    protected void onRestart() {
        super.onRestart();
        // Re-reads the grants after the user returns, for example from the settings page that a
        // switch opened.
        initData();
    }

    @SingleClick
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.layout_system_permission) {
            XXPermissions.startPermissionActivity(PermissionsManagerActivity.this);
        }
    }
}
