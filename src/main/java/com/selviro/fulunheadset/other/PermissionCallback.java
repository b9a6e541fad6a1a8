/*
 * Abstract base for permission-request callbacks: on any denial, whether or not never is set, it
 * shows one long toast through the application context from Utils.getApp().
 */
package com.selviro.fulunheadset.other;

import android.widget.Toast;

import com.blankj.utilcode.util.Utils;
import com.hjq.permissions.OnPermissionCallback;
import com.selviro.fulunheadset.R;

import java.util.List;

/**
 * desc   : 权限申请回调封装：被拒绝时提示用户
 */
public abstract class PermissionCallback implements OnPermissionCallback {

    @Override
    public void onDenied(List<String> permissions, boolean never) {
        Toast.makeText(Utils.getApp(), R.string.common_permission_fail_1, Toast.LENGTH_LONG).show();
    }
}
