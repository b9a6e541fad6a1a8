/*
 * Drives the screens that work with connected earbuds, using an EarbudsStandIn whose fields
 * ancMode, workMode, eq, keys and resets show what the app sent. Covers history and device-list
 * connection, deleting a saved device, home-page battery, ANC, game mode and favourite EQ, key
 * assignment, factory reset, disconnection, and connecting once bonding completes. Tests connect
 * through Host or the UI, then poll with waitFor for values the earbuds or SDKUtils report
 * asynchronously. confirmDialog taps the confirm button of the latest dialog and runs queued
 * main-looper work. text reads a TextView's string under a root view.
 */
package com.selviro.fulunheadset.other.sdk;

import static com.selviro.fulunheadset.Host.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothHeadset;
import android.bluetooth.BluetoothProfile;
import android.content.Intent;
import android.os.SystemClock;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.hjq.widget.view.SwitchButton;
import com.selviro.fulunheadset.AppTestCase;
import com.selviro.fulunheadset.Host;
import com.selviro.fulunheadset.R;
import com.selviro.fulunheadset.other.AppConstant;
import com.selviro.fulunheadset.other.bean.DeviceInfo;
import com.selviro.fulunheadset.other.bean.EqInfo;
import com.selviro.fulunheadset.other.db.DBUtils;
import com.selviro.fulunheadset.ui.activity.DeviceListActivity;
import com.selviro.fulunheadset.ui.activity.FunctionSettingActivity;
import com.selviro.fulunheadset.ui.activity.HistoryActivity;
import com.selviro.fulunheadset.ui.activity.HomeActivity;
import com.selviro.fulunheadset.ui.activity.OtaActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import standin.EarbudsStandIn;

public class EarbudsTest extends AppTestCase {

    private static final String ADDRESS = "12:34:56:AB:CD:EF";

    private static void confirmDialog() {
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_ui_confirm).performClick();
        // Idling after the tap lets the confirmed action's posted work run before the caller
        // asserts.
        idle();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void historyListsPairedEarbudsAndConnects() throws Exception {
        // The paired device's name, RT65 Pro, is what the first history row must show.
        Host.earbuds(ADDRESS, "RT65 Pro", 41061);
        HistoryActivity history = Robolectric.buildActivity(HistoryActivity.class).setup().get();
        RecyclerView list = history.findViewById(R.id.recycler_view);
        frame();
        assertEquals("RT65 Pro", text(list.findViewHolderForAdapterPosition(0).itemView, R.id.tv_name));
        clickItem(list, 0);
        waitFor(() -> SDKUtils.getInstance().isConnect());
        // After connecting, history either starts another screen or finishes; either outcome
        // passes.
        waitFor(() -> nextStarted(history) != null || history.isFinishing());
        // Connecting from history must save the device with model 41061.
        assertEquals(41061, DBUtils.getDevice(ADDRESS).getDeviceModel());
    }

    @Test
    public void deviceListConnectsAndDeletes() throws Exception {
        Host.earbuds(ADDRESS, "RT65", 41061);
        // The record is built and saved by hand here rather than through Host.savedDevice.
        DeviceInfo saved = new DeviceInfo();
        saved.setClassicsAddress(ADDRESS);
        saved.setName("RT65");
        saved.setDeviceModel(41061);
        DBUtils.saveDevice(saved);
        DeviceListActivity devices = Robolectric.buildActivity(DeviceListActivity.class).setup().get();
        RecyclerView list = devices.findViewById(R.id.recycler_view);
        clickItem(list, 0);
        waitFor(() -> SDKUtils.getInstance().isConnect());
        waitFor(() -> shadowOf(devices).peekNextStartedActivity() != null);
        assertEquals(HomeActivity.class.getName(), nextStarted(devices).getComponent().getClassName());

        frame();
        // A long click opens a delete dialog. Cancelling it must keep the record.
        list.findViewHolderForAdapterPosition(0).itemView.performLongClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_ui_cancel).performClick();
        idle();
        assertNotNull(DBUtils.getDevice(ADDRESS));
        // Advances the clock one second so the second long click is not dropped as a repeat.
        SystemClock.sleep(1000);
        list.findViewHolderForAdapterPosition(0).itemView.performLongClick();
        confirmDialog();
        // Confirming must delete the record and leave SDKUtils disconnected.
        assertNull(DBUtils.getDevice(ADDRESS));
        assertFalse(SDKUtils.getInstance().isConnect());
    }

    @Test
    public void homePageControlsReachTheEarbudsAndTheirStateComesBack() throws Exception {
        EarbudsStandIn earbuds = Host.earbuds(ADDRESS, "RT65", 41061);
        Host.connect(earbuds);
        // rock is the only favourite EQ
        for (EqInfo eq : DBUtils.getAllEqList(ADDRESS)) {
            // Every EQ except rock loses favourite status, so position 0 of the preference list
            // clicked below is rock.
            eq.setIsPreference("rock".equals(eq.getName()));
            DBUtils.saveEq(eq);
        }
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        frame();
        // The status and battery views are looked up from the root view of a view on the same
        // page.
        View page = home.findViewById(R.id.layout_anc).getRootView();
        assertEquals(home.getString(R.string.connected), text(page, R.id.tv_device_connect_status));

        // New levels of 55 left and 45 right must show as L 55% and R 45%.
        earbuds.setBattery(55, 45);
        waitFor(() -> text(page, R.id.tv_battery_left).equals("L 55%"));
        assertEquals("R 45%", text(page, R.id.tv_battery_right));

        RadioButton on = home.findViewById(R.id.radio_on);
        // The button is marked pressed before the click, as a user touch would leave it.
        on.setPressed(true);
        on.performClick();
        // Turning ANC on must reach the earbuds as ancMode 1.
        waitFor(() -> earbuds.ancMode == 1);

        SwitchButton game = home.findViewById(R.id.switch_game_mode);
        game.performClick();
        // Switching game mode on must reach the earbuds as workMode 1.
        waitFor(() -> earbuds.workMode == 1);

        clickItem(home.findViewById(R.id.recycler_view_preference), 0);
        // Waits until the first band matches, then compares the whole array, so every rock gain
        // must have been sent.
        waitFor(() -> earbuds.eq[0] == AppConstant.EQ.EQ_GAINS_ROCK[0]);
        assertArrayEquals(AppConstant.EQ.EQ_GAINS_ROCK, earbuds.eq);
        List<String> selected = DBUtils.getAllEqList(ADDRESS).stream().filter(EqInfo::isSelect)
                .map(EqInfo::getName).collect(Collectors.toList());
        // Afterwards exactly one EQ, rock, is selected.
        assertEquals(Collections.singletonList("rock"), selected);
    }

    @Test
    public void keySettingsReadAndChangeTheKeys() throws Exception {
        EarbudsStandIn earbuds = Host.earbuds(ADDRESS, "RT65", 41061);
        Host.connect(earbuds);
        FunctionSettingActivity keys = Robolectric.buildActivity(FunctionSettingActivity.class).setup().get();
        // Before any change, the first left click slot shows play/pause.
        assertEquals(keys.getString(R.string.function_play_pause), text(keys.getWindow().getDecorView(), R.id.tv_left_click_1));

        keys.findViewById(R.id.layout_click_1).performClick();
        frame();
        RecyclerView left = ShadowDialog.getLatestDialog().findViewById(R.id.rv_key_left);
        // Position 4 in the left-key picker is chosen. The earbuds must then hold 4 under key 1
        // and still 7 under key 2, and the label must turn to function_next.
        left.scrollToPosition(4);
        frame();
        confirmDialog();
        waitFor(() -> earbuds.keys.get(1) == 4);
        assertEquals(7, (int) earbuds.keys.get(2));
        waitFor(() -> text(keys.getWindow().getDecorView(), R.id.tv_left_click_1).equals(keys.getString(R.string.function_next)));
    }

    @Test
    public void factoryResetAfterConfirm() throws Exception {
        // This test uses another model, RT62AE, numbered 10062.
        EarbudsStandIn earbuds = Host.earbuds(ADDRESS, "RT62AE", 10062);
        Host.connect(earbuds);
        OtaActivity ota = Robolectric.buildActivity(OtaActivity.class).setup().get();
        ota.findViewById(R.id.switch_reset).performClick();
        confirmDialog();
        // One confirmed reset must reach the earbuds exactly once.
        waitFor(() -> earbuds.resets == 1);
    }

    @Test
    public void disconnectionIsPostedAndTheHomePageFollows() throws Exception {
        EarbudsStandIn earbuds = Host.earbuds(ADDRESS, "RT65", 41061);
        Host.connect(earbuds);
        BluetoothDevice classic = Host.adapter().getRemoteDevice(ADDRESS);
        // The classic device is marked connected so the headset link is up before the disconnect.
        shadowOf(classic).setConnected(true);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        frame();
        // The disconnect tap and its confirmation are followed by the system broadcast below.
        // Together they must leave SDKUtils disconnected and home showing no_connect_click.
        home.findViewById(R.id.tv_disconnect).performClick();
        confirmDialog();

        // the system reports the headset link gone
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED)
                .putExtra(BluetoothDevice.EXTRA_DEVICE, classic)
                .putExtra(BluetoothProfile.EXTRA_PREVIOUS_STATE, BluetoothProfile.STATE_CONNECTED)
                .putExtra(BluetoothProfile.EXTRA_STATE, BluetoothProfile.STATE_DISCONNECTED));
        idle();
        assertFalse(SDKUtils.getInstance().isConnect());
        assertEquals(home.getString(R.string.no_connect_click), text(home.findViewById(R.id.layout_anc).getRootView(), R.id.tv_device_connect_status));
    }

    @Test
    public void bondedAfterPairingConnects() throws Exception {
        EarbudsStandIn earbuds = Host.earbuds(ADDRESS, "RT65", 41061);
        BluetoothDevice classic = Host.adapter().getRemoteDevice(ADDRESS);
        // With BOND_NONE, the connect attempt below must not connect.
        shadowOf(classic).setBondState(BluetoothDevice.BOND_NONE);
        DeviceInfo device = new DeviceInfo();
        device.setClassicsAddress(ADDRESS);
        device.setDeviceModel(41061);
        // A null listener is passed, so connect has to work with no callback.
        SDKUtils.getInstance().connect(device, null);
        idle();
        assertFalse(SDKUtils.getInstance().isConnect());

        shadowOf(classic).setBondState(BluetoothDevice.BOND_BONDED);
        // The bond-state broadcast to BONDED must lead the pending device to connect without
        // another connect call.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(BluetoothDevice.ACTION_BOND_STATE_CHANGED)
                .putExtra(BluetoothDevice.EXTRA_DEVICE, classic)
                .putExtra(BluetoothDevice.EXTRA_PREVIOUS_BOND_STATE, BluetoothDevice.BOND_BONDING)
                .putExtra(BluetoothDevice.EXTRA_BOND_STATE, BluetoothDevice.BOND_BONDED));
        waitFor(() -> SDKUtils.getInstance().isConnect());
    }
}
