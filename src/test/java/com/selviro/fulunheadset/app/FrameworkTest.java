package com.selviro.fulunheadset.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.selviro.fulunheadset.AppTestCase;
import com.selviro.fulunheadset.Host;
import com.selviro.fulunheadset.R;
import com.selviro.fulunheadset.other.sdk.SDKUtils;
import com.selviro.fulunheadset.ui.activity.DeviceListActivity;
import com.selviro.fulunheadset.ui.activity.DialogActivity;
import com.selviro.fulunheadset.ui.activity.SelectDeviceModelActivity;
import com.selviro.fulunheadset.ui.activity.SelectDeviceTypeActivity;
import com.selviro.fulunheadset.ui.dialog.EditDeviceNameDialog;
import com.selviro.fulunheadset.ui.dialog.MessageDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class FrameworkTest extends AppTestCase {

    @Test
    public void aSecondClickWithinTheIntervalIsDropped() {
        SelectDeviceTypeActivity activity = Robolectric.buildActivity(SelectDeviceTypeActivity.class).setup().get();
        activity.findViewById(R.id.layout_headset).performClick();
        activity.findViewById(R.id.layout_headset).performClick();
        assertEquals(SelectDeviceModelActivity.class.getName(), nextStarted(activity).getComponent().getClassName());
        assertNull(nextStarted(activity));
    }

    /** Taps the saved device; Android asks for BLUETOOTH_CONNECT and the user answers. */
    private DeviceListActivity tapAndAnswer(boolean grant) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).denyPermissions(Manifest.permission.BLUETOOTH_CONNECT);
        Host.earbuds("12:34:56:AB:CD:EF", "RT65", 41061);
        Host.savedDevice("12:34:56:AB:CD:EF", "RT65", 41061);
        DeviceListActivity activity = Robolectric.buildActivity(DeviceListActivity.class).setup().get();
        clickItem(activity.findViewById(R.id.recycler_view), 0);
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(Manifest.permission.BLUETOOTH_CONNECT, request.requestedPermissions[0]);
        if (grant) {
            shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT);
        }
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{grant ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED});
        idle();
        return activity;
    }

    @Test
    public void permissionsRunTheMethodOnlyOnceGranted() throws Exception {
        DeviceListActivity denied = tapAndAnswer(false);
        assertFalse(SDKUtils.getInstance().isIsConnecting());
        assertEquals(denied.getString(R.string.common_permission_fail_1), ShadowToast.getTextOfLatestToast());

        tapAndAnswer(true);
        Host.waitFor(() -> SDKUtils.getInstance().isConnect());
    }

    @Test
    public void messageDialogButtonsReachTheListener() {
        DialogActivity activity = Robolectric.buildActivity(DialogActivity.class).setup().get();
        List<String> calls = new ArrayList<>();
        MessageDialog.OnListener listener = new MessageDialog.OnListener() {
            @Override
            public void onConfirm(com.hjq.base.BaseDialog dialog) {
                calls.add("confirm");
            }

            @Override
            public void onCancel(com.hjq.base.BaseDialog dialog) {
                calls.add("cancel");
            }
        };
        new MessageDialog.Builder(activity).setMessage("m").setListener(listener).show();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_ui_confirm).performClick();
        new MessageDialog.Builder(activity).setMessage("m").setListener(listener).show();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_ui_cancel).performClick();
        assertEquals(java.util.Arrays.asList("confirm", "cancel"), calls);

        new MessageDialog.Builder(activity).setMessage("m").setCancel("").show();
        assertEquals(View.GONE, ShadowDialog.getLatestDialog().findViewById(R.id.tv_ui_cancel).getVisibility());
    }

    @Test
    public void anEmptyDeviceNameIsRefused() {
        DialogActivity activity = Robolectric.buildActivity(DialogActivity.class).setup().get();
        List<String> names = new ArrayList<>();
        new EditDeviceNameDialog.Builder(activity).setData("RT65").setListener((dialog, data) -> names.add(data)).show();
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.edit_name)).setText("  ");
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_ui_confirm).performClick();
        assertTrue(names.isEmpty());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void theDatePickToastsTheDateAndItsTimeStamp() {
        DialogActivity activity = Robolectric.buildActivity(DialogActivity.class).setup().get();
        activity.findViewById(R.id.btn_dialog_date).performClick();
        frame();
        RecyclerView days = ShadowDialog.getLatestDialog().findViewById(R.id.rv_date_day);
        days.scrollToPosition(4);
        frame();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_ui_confirm).performClick();
        Calendar now = Calendar.getInstance();
        String date = now.get(Calendar.YEAR) + "/" + (now.get(Calendar.MONTH) + 1) + "/" + 5;
        assertTrue(ShadowToast.showedToast(date));
        now.set(now.get(Calendar.YEAR), now.get(Calendar.MONTH), 5);
        assertEquals("时间戳：" + now.getTimeInMillis() / 1000, ShadowToast.getTextOfLatestToast().substring(0, 4 + 10));
    }
}
