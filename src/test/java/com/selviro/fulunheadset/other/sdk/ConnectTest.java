/*
 * Tests how SDKUtils connects earbuds from the search screen and the saved device list, and how it
 * reports failure. Also covers a headset broadcast arriving during a tap, and a location-off
 * prompt that has to be answered first. Tests set up earbuds through Host, drive the UI or
 * SDKUtils, then poll with waitFor because connecting finishes off the test thread. tapSaved opens
 * DeviceListActivity and clicks the row for an address. waitForHome waits for a connection and
 * checks that HomeActivity is the next activity started.
 */
package com.selviro.fulunheadset.other.sdk;

import static com.selviro.fulunheadset.Host.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothHeadset;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.os.SystemClock;
import android.provider.Settings;

import androidx.recyclerview.widget.RecyclerView;

import com.selviro.fulunheadset.AppTestCase;
import com.selviro.fulunheadset.Host;
import com.selviro.fulunheadset.R;
import com.selviro.fulunheadset.other.MyUtils;
import com.selviro.fulunheadset.other.bean.DeviceInfo;
import com.selviro.fulunheadset.other.db.DBUtils;
import com.selviro.fulunheadset.other.sdk.abmate.ABEarbuds;
import com.selviro.fulunheadset.ui.activity.DeviceListActivity;
import com.selviro.fulunheadset.ui.activity.HomeActivity;
import com.selviro.fulunheadset.ui.activity.SearchActivity;
import com.selviro.fulunheadset.ui.adapter.DeviceListAdapter;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowBluetoothSocket;

import standin.EarbudsStandIn;

public class ConnectTest extends AppTestCase {

    private static final String ADDRESS = "12:34:56:AB:CD:EF";
    /**
     * A second address lets one test switch from a connected device to another saved one.
     */
    private static final String OTHER = "12:34:56:00:00:02";

    @Test
    public void searchFindsSupportedEarbudsAndTapConnects() throws Exception {
        EarbudsStandIn earbuds = Host.earbuds(ADDRESS, "RT65", 41061);
        // Two devices advertise, each with its own second address; the second is named Other with
        // model 1234.
        Host.advertise(earbuds, "C0:00:00:00:00:01");
        Host.advertise(new EarbudsStandIn("12:34:56:00:00:02", "Other", 1234, 2), "C0:00:00:00:00:02");

        SearchActivity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
        RecyclerView list = search.findViewById(R.id.recycler_view);
        // Only one of the two advertised devices may appear in the search list.
        waitFor(() -> list.getAdapter().getItemCount() == 1);
        clickItem(list, 0);

        // Waits for the link and also for the first power report, which arrives after the
        // connection.
        waitFor(() -> SDKUtils.getInstance().isConnect() && SDKUtils.getInstance().getDeviceCommManager().getDevicePower().getValue() != null);
        assertEquals(ADDRESS, MyUtils.readCurrentDevice());
        assertEquals("RT65", DBUtils.getDevice(ADDRESS).getName());
        // The left side's reported power level must be 80.
        assertEquals(80, SDKUtils.getInstance().getDeviceCommManager().getDevicePower().getValue().getLeftSidePower().getPowerLevel());
        assertEquals(DeviceListActivity.class.getName(), shadowOf(search).getNextStartedActivity().getComponent().getClassName());
        // After connecting, search must open DeviceListActivity and finish itself.
        assertTrue(search.isFinishing());
    }

    /** Taps the saved device of that address in the device list. */
    private static DeviceListActivity tapSaved(String address) {
        DeviceListActivity devices = Robolectric.buildActivity(DeviceListActivity.class).setup().get();
        RecyclerView list = devices.findViewById(R.id.recycler_view);
        int position = 0;
        // Walks the adapter's data until a row's classic address matches. The address must be
        // among the saved devices, otherwise get(position) runs past the end of the list.
        while (!((DeviceListAdapter) list.getAdapter()).getData().get(position).getClassicsAddress().equals(address)) {
            position++;
        }
        clickItem(list, position);
        return devices;
    }

    private static void waitForHome(DeviceListActivity devices) {
        // peekNextStartedActivity leaves the intent in place, so getNextStartedActivity below
        // still receives it.
        waitFor(() -> SDKUtils.getInstance().isConnect() && shadowOf(devices).peekNextStartedActivity() != null);
        assertEquals(HomeActivity.class.getName(), shadowOf(devices).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void tappingAnotherSavedDeviceWhileConnectedOpensHomeForIt() throws Exception {
        // With ADDRESS already connected, tapping OTHER must end with OTHER connected and home
        // opened.
        Host.connect(Host.earbuds(ADDRESS, "RT65", 41061));
        Host.earbuds(OTHER, "RT65", 41061);
        Host.savedDevice(OTHER, "RT65", 41061);
        waitForHome(tapSaved(OTHER));
        assertTrue(SDKUtils.getInstance().isConnect(OTHER));
    }

    @Test
    public void theHeadsetLinkComingUpDuringATapLeavesTheTapsConnectionAlone() throws Exception {
        Host.earbuds(ADDRESS, "RT65", 41061);
        Host.savedDevice(ADDRESS, "RT65", 41061);
        // blockConnect holds the connect on the RFCOMM socket for the earbuds' SPP_UUID, so the
        // broadcast below arrives while the tap's connection is still pending.
        ShadowBluetoothSocket socket = shadowOf(Host.adapter().getRemoteDevice(ADDRESS).createRfcommSocketToServiceRecord(ABEarbuds.SPP_UUID));
        socket.blockConnect();
        DeviceListActivity devices = tapSaved(ADDRESS);
        // The system reports the headset profile connected in the middle of the tap. After the
        // socket is unblocked, the tap's own connection must still finish and open home.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED)
                .putExtra(BluetoothDevice.EXTRA_DEVICE, Host.adapter().getRemoteDevice(ADDRESS))
                .putExtra(BluetoothProfile.EXTRA_PREVIOUS_STATE, BluetoothProfile.STATE_CONNECTING)
                .putExtra(BluetoothProfile.EXTRA_STATE, BluetoothProfile.STATE_CONNECTED));
        idle();
        socket.unblockConnect();
        waitForHome(devices);
    }

    @Test
    public void aDeviceThatIsNotPairedFailsOnceEvenWhenDisconnectedFirst() {
        shadowOf(Host.adapter()).setEnabled(true);
        // Only a saved record is set up and the device is not paired, so every attempt must fail.
        DeviceInfo device = Host.savedDevice(ADDRESS, "RT65", 41061);
        // An int array lets the anonymous listener count its failure callbacks.
        int[] failed = {0};
        SDKUtils.ConnectListener listener = new SDKUtils.ConnectListener() {
            @Override
            public void onConnected() {
            }

            @Override
            public void onConnectFailed() {
                failed[0]++;
            }
        };
        SDKUtils.getInstance().connect(device, listener);
        idle();
        // One failure callback, and no connection left in progress.
        assertEquals(1, failed[0]);
        assertFalse(SDKUtils.getInstance().isIsConnecting());

        SDKUtils.getInstance().connect(device, listener);
        // A disconnect right after a second connect must give a single further failure, a total of
        // 2, not one per call.
        SDKUtils.getInstance().disconnect();
        idle();
        assertEquals(2, failed[0]);
    }

    @Test
    public void withLocationOffTheTapAsksForItAndConnectsOnlyOnceItIsOn() throws Exception {
        Host.earbuds(ADDRESS, "RT65", 41061);
        Host.savedDevice(ADDRESS, "RT65", 41061);
        LocationManager location = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        // Both providers are off, so the tap must send the user to location settings rather than
        // connect.
        shadowOf(location).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        shadowOf(location).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        DeviceListActivity devices = tapSaved(ADDRESS);
        // In the first round the user comes back with location still off. No new settings request
        // may follow, and a fresh tap opens settings again. In the second round GPS is on, so
        // returning leads to a connection.
        for (boolean turnedOn : new boolean[]{false, true}) {
            ShadowActivity.IntentForResult settings = shadowOf(devices).getNextStartedActivityForResult();
            assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, settings.intent.getAction());
            shadowOf(location).setProviderEnabled(LocationManager.GPS_PROVIDER, turnedOn);
            // RESULT_CANCELED comes back in both rounds, so only the provider state tells the two
            // rounds apart.
            shadowOf(devices).receiveResult(settings.intent, Activity.RESULT_CANCELED, null);
            idle();
            if (!turnedOn) {
                assertNull(shadowOf(devices).getNextStartedActivityForResult());
                // SystemClock.sleep advances Robolectric's clock one second, so the next tap is
                // not dropped as a repeat click.
                SystemClock.sleep(1000);
                clickItem(devices.findViewById(R.id.recycler_view), 0);
            }
        }
        waitForHome(devices);
    }
}
