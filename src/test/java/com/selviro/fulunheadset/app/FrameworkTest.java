/*
 * Checks behaviour shared across the app's screens under Robolectric. A second tap made straight
 * after the first starts no further activity. A connect that needs BLUETOOTH_CONNECT runs only
 * after the user grants it. The date dialog toasts the chosen day and a timestamp. Each test
 * builds its activity with Robolectric.buildActivity(...).setup(), drives views directly and reads
 * the outcome from Robolectric shadows, using nextStarted, clickItem, idle and frame from
 * AppTestCase.
 */
package com.selviro.fulunheadset.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.pm.PackageManager;

import androidx.recyclerview.widget.RecyclerView;

import com.selviro.fulunheadset.AppTestCase;
import com.selviro.fulunheadset.Host;
import com.selviro.fulunheadset.R;
import com.selviro.fulunheadset.other.sdk.SDKUtils;
import com.selviro.fulunheadset.ui.activity.DeviceListActivity;
import com.selviro.fulunheadset.ui.activity.DialogActivity;
import com.selviro.fulunheadset.ui.activity.SelectDeviceModelActivity;
import com.selviro.fulunheadset.ui.activity.SelectDeviceTypeActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;

public class FrameworkTest extends AppTestCase {

    @Test
    public void aSecondClickWithinTheIntervalIsDropped() {
        SelectDeviceTypeActivity activity = Robolectric.buildActivity(SelectDeviceTypeActivity.class).setup().get();
        activity.findViewById(R.id.layout_headset).performClick();
        activity.findViewById(R.id.layout_headset).performClick();
        // The first click must start SelectDeviceModelActivity. The second click, made at once,
        // must leave nothing queued, so the second nextStarted returns null.
        assertEquals(SelectDeviceModelActivity.class.getName(), nextStarted(activity).getComponent().getClassName());
        assertNull(nextStarted(activity));
    }

    /** Taps the saved device; Android asks for BLUETOOTH_CONNECT and the user answers. */
    private DeviceListActivity tapAndAnswer(boolean grant) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The permission is denied up front, so the tap has to raise a runtime request rather than
        // connect straight away.
        shadowOf(app).denyPermissions(Manifest.permission.BLUETOOTH_CONNECT);
        Host.earbuds("12:34:56:AB:CD:EF", "RT65", 41061);
        Host.savedDevice("12:34:56:AB:CD:EF", "RT65", 41061);
        DeviceListActivity activity = Robolectric.buildActivity(DeviceListActivity.class).setup().get();
        clickItem(activity.findViewById(R.id.recycler_view), 0);
        // Robolectric records the request instead of showing a prompt. Its requestCode is passed
        // back below so the activity matches the answer to its own request.
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(Manifest.permission.BLUETOOTH_CONNECT, request.requestedPermissions[0]);
        if (grant) {
            // The grant is applied to the application before the callback runs, so a permission
            // check repeated in the callback agrees with the result array.
            shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT);
        }
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{grant ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED});
        // Runs queued main-looper work from the callback before the caller checks connection state
        // or toasts.
        idle();
        return activity;
    }

    @Test
    public void permissionsRunTheMethodOnlyOnceGranted() throws Exception {
        // After a denial, no connection attempt may be in progress and the failure toast must be
        // the latest one.
        DeviceListActivity denied = tapAndAnswer(false);
        assertFalse(SDKUtils.getInstance().isIsConnecting());
        assertEquals(denied.getString(R.string.common_permission_fail_1), ShadowToast.getTextOfLatestToast());

        tapAndAnswer(true);
        // A granted connect completes asynchronously, so the test polls until SDKUtils reports a
        // connection.
        Host.waitFor(() -> SDKUtils.getInstance().isConnect());
    }

    @Test
    public void theDatePickToastsTheDateAndItsTimeStamp() {
        DialogActivity activity = Robolectric.buildActivity(DialogActivity.class).setup().get();
        activity.findViewById(R.id.btn_dialog_date).performClick();
        frame();
        RecyclerView days = ShadowDialog.getLatestDialog().findViewById(R.id.rv_date_day);
        // Scrolling the day list to position 4 picks the fifth entry, which the checks below treat
        // as day 5 of the current month.
        days.scrollToPosition(4);
        frame();
        // Calendars taken just before and just after the confirm click bound the toasted
        // timestamp; both are moved to day 5, so the stamp must fall between them.
        Calendar before = Calendar.getInstance();
        before.set(Calendar.DAY_OF_MONTH, 5);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_ui_confirm).performClick();
        Calendar after = Calendar.getInstance();
        after.set(Calendar.DAY_OF_MONTH, 5);
        // Calendar months are zero-based, hence the +1: month index 2 is written as 3, giving
        // year/3/5.
        String date = before.get(Calendar.YEAR) + "/" + (before.get(Calendar.MONTH) + 1) + "/" + 5;
        assertTrue(ShadowToast.showedToast(date));
        // The text after the toast's fixed prefix is parsed as milliseconds since the epoch.
        long stamp = Long.parseLong(ShadowToast.getTextOfLatestToast().substring("时间戳：".length()));
        assertTrue(before.getTimeInMillis() <= stamp && stamp <= after.getTimeInMillis());
    }
}
