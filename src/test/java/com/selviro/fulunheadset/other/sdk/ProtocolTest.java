/*
 * These tests cover how DefaultDeviceCommManager frames requests and responses, and a connection
 * whose authentication is refused. The helper sending() builds a manager whose outgoing writes and
 * request callbacks append to mEvents, so each test can check the order of events as well as the
 * power value that was decoded. The third test goes through the SDKUtils singleton and the earbuds
 * registered with Host, and polls until the device is saved and the link is down.
 */
package com.selviro.fulunheadset.other.sdk;

import static com.selviro.fulunheadset.Host.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.galvozo.devicemanager.DeviceCommManager;
import com.galvozo.devicemanager.cmd.Request;
import com.galvozo.devicemanager.cmd.request.DeviceInfoRequest;
import com.galvozo.devicemanager.models.DevicePower;
import com.selviro.fulunheadset.AppTestCase;
import com.selviro.fulunheadset.Host;
import com.selviro.fulunheadset.other.bean.DeviceInfo;
import com.selviro.fulunheadset.other.db.DBUtils;
import com.selviro.fulunheadset.other.sdk.abmate.DefaultDeviceCommManager;

import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import standin.EarbudsStandIn;

public class ProtocolTest extends AppTestCase {

    /** A response (seq 1) to DEVICE_INFO carrying the power: left 60, right 40. */
    private static final byte[] POWER_RESPONSE = DeviceCommManager.encodeFrame(DeviceCommManager.TYPE_RESPONSE, 1,
            (byte) 0x01, new byte[]{0, 0x01, 2, 60, 40});

    /**
     * Ordered log of "sent", "complete" and "timeout". JUnit makes a new test instance for each
     * test method, so the log starts empty every time.
     */
    private final List<String> mEvents = new ArrayList<>();

    private DefaultDeviceCommManager sending() {
        DefaultDeviceCommManager manager = new DefaultDeviceCommManager();
        // The delegate is installed before sendRequest, so the request's write is logged as the
        // first event.
        manager.setCommDelegate(data -> mEvents.add("sent"));
        manager.sendRequest(new DeviceInfoRequest((byte) 0x01), new DeviceCommManager.RequestCallback() {
            @Override
            public void onComplete(Request request, Object response) {
                mEvents.add("complete");
            }

            @Override
            public void onTimeout(Request request) {
                mEvents.add("timeout");
            }
        });
        return manager;
    }

    @Test
    public void aFrameSplitAcrossReadsAndNoiseBeforeIt() {
        DefaultDeviceCommManager manager = sending();
        // Two bad bytes come before the real frame, so noisy is POWER_RESPONSE.length + 2 long.
        byte[] noisy = new byte[POWER_RESPONSE.length + 2];
        noisy[0] = 0x33;
        noisy[1] = 0x5A; // a head whose frame fails its checksum
        System.arraycopy(POWER_RESPONSE, 0, noisy, 2, POWER_RESPONSE.length);
        // The first read holds the two bad bytes plus the first three bytes of the frame, and the
        // second read holds the rest. The parser must skip the bad head and keep the partial frame
        // buffered across both calls.
        manager.handleData(Arrays.copyOfRange(noisy, 0, 5));
        manager.handleData(Arrays.copyOfRange(noisy, 5, noisy.length));
        idle();
        DevicePower power = manager.getDevicePower().getValue();
        assertEquals(60, power.getLeftSidePower().getPowerLevel());
        assertEquals(40, power.getRightSidePower().getPowerLevel());
        // There is exactly one completion, so the noise produced no extra response.
        assertEquals(Arrays.asList("sent", "complete"), mEvents);
    }

    @Test
    public void anUnansweredRequestTimesOutAndALateAnswerIsDropped() {
        DefaultDeviceCommManager manager = sending();
        // Moves the main looper on by the full REQUEST_TIMEOUT so the pending request times out.
        // The response handled afterwards must then add no "complete".
        ShadowLooper.idleMainLooper(DeviceCommManager.REQUEST_TIMEOUT, TimeUnit.MILLISECONDS);
        manager.handleData(POWER_RESPONSE);
        idle();
        assertEquals(Arrays.asList("sent", "timeout"), mEvents);
    }

    @Test
    public void rejectedAuthFailsTheConnection() throws Exception {
        EarbudsStandIn earbuds = Host.earbuds("12:34:56:AB:CD:EF", "RT65", 41061);
        // With acceptAuth false, the earbuds refuse authentication once the link is open.
        earbuds.acceptAuth = false;
        DeviceInfo device = new DeviceInfo();
        device.setClassicsAddress(earbuds.address);
        device.setDeviceModel(41061);
        SDKUtils.getInstance().connect(device, null);
        // the link opens (the device is saved), then the refused auth closes it before any device info is asked for
        waitFor(() -> DBUtils.getDevice(earbuds.address) != null && !SDKUtils.getInstance().isConnect());
        assertNull(SDKUtils.getInstance().getDeviceCommManager().getDevicePower().getValue());
    }
}
