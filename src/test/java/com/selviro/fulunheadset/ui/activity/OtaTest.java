/*
 * These tests run firmware updates from OtaActivity using the API server and earbuds from Host.
 * Before each test, the setup grants permissions, starts the server, connects the earbuds and
 * opens the screen. It then waits until the latest version, v1.0.1, is shown next to the current
 * v1.0.0 and the start control is visible; after each test the server is stopped. start() taps
 * start and confirms, and update() also waits for the result dialog. Flags on mEarbuds (stallOta,
 * corruptOta, setBattery) select each failure case.
 */
package com.selviro.fulunheadset.ui.activity;

import static com.selviro.fulunheadset.Host.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.os.SystemClock;
import android.view.View;
import android.widget.TextView;

import com.selviro.fulunheadset.AppTestCase;
import com.selviro.fulunheadset.Host;
import com.selviro.fulunheadset.R;
import com.selviro.fulunheadset.other.sdk.SDKUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

import standin.ApiServerStandIn;
import standin.EarbudsStandIn;

/** utilcodex's clock (TimeUtils) is the scheduler's here, so the 20-second rule can be seen. */
@Config(instrumentedPackages = "com.blankj.utilcode.util")
public class OtaTest extends AppTestCase {

    private ApiServerStandIn mServer;
    private EarbudsStandIn mEarbuds;
    private OtaActivity mOta;

    @Before
    public void connectAndOpen() throws Exception {
        // The permissions are granted before the activity is created.
        shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES,
                Manifest.permission.READ_MEDIA_AUDIO, Manifest.permission.READ_MEDIA_VIDEO, Manifest.permission.READ_PHONE_STATE);
        mServer = Host.apiServer();
        mEarbuds = Host.earbuds("12:34:56:AB:CD:EF", "RT65", 41061);
        Host.connect(mEarbuds);
        mOta = Robolectric.buildActivity(OtaActivity.class).setup().get();
        // The latest version shows up only after setup returns, so the test polls for it rather
        // than asserting straight away.
        waitFor(() -> ((TextView) mOta.findViewById(R.id.tv_last_version)).getText().toString().endsWith("v1.0.1"));
        assertEquals("v1.0.0", ((TextView) mOta.findViewById(R.id.tv_current_version)).getText().toString());
        assertEquals(View.VISIBLE, mOta.findViewById(R.id.layout_start_ota).getVisibility());
    }

    @After
    public void stopServer() {
        mServer.stop();
    }

    private void start() {
        mOta.findViewById(R.id.layout_start_ota).performClick();
        // Starting asks for confirmation first, and only the confirm button begins the update.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_ui_confirm).performClick();
    }

    private static String result() {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_ota_result)).getText().toString();
    }

    /** Starts the update and waits for its result dialog's text. */
    private String update() {
        start();
        waitFor(() -> {
            Dialog dialog = ShadowDialog.getLatestDialog();
            // The latest dialog may not contain the result view yet, so a null view counts as not
            // ready rather than failing.
            View result = dialog.findViewById(R.id.tv_ota_result);
            return result != null && result.getVisibility() == View.VISIBLE;
        });
        return result();
    }

    @Test
    public void downloadsTheFirmwareAndTransfersItWithProgress() throws Exception {
        assertEquals(mOta.getString(R.string.ota_success), update());
        // The image the earbuds received must equal the file byte for byte.
        assertArrayEquals(Files.readAllBytes(new File("stubs/standin/data/rt65.fo").toPath()), mEarbuds.otaImage);
        assertEquals("100%", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_ota_progress)).getText().toString());
        // Moves the clock 25 seconds, past the 20-second limit, to show that a finished update is
        // not turned into a failure later.
        ShadowLooper.idleMainLooper(25, TimeUnit.SECONDS);
        assertEquals(mOta.getString(R.string.ota_success), result());
    }

    @Test
    public void aTransferWithNoProgressFor20SecondsFails() {
        mEarbuds.stallOta = true;
        start();
        // The clock is started only once the update is under way, so the 19 seconds count from the
        // transfer's start.
        waitFor(() -> mOta.isUpdateIng);
        // At 19 seconds the result is still hidden; two seconds later, at 21 in total, it shows
        // failure, which places the limit between those two points.
        ShadowLooper.idleMainLooper(19, TimeUnit.SECONDS);
        assertEquals(View.GONE, ShadowDialog.getLatestDialog().findViewById(R.id.tv_ota_result).getVisibility());
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertEquals(mOta.getString(R.string.ota_failed), result());
    }

    @Test
    public void anImageThatFailsTheCrcCheckFails() {
        mEarbuds.corruptOta = true;
        assertEquals(mOta.getString(R.string.ota_failed), update());
    }

    private void assertLowBatteryHint() {
        start();
        idle();
        assertEquals(mOta.getString(R.string.low_battery_hint),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_tips_message)).getText().toString());
    }

    @Test
    public void lowOrUnknownBatteryStopsItBeforeTheDownload() throws Exception {
        // The left earbud is set to 20, so the update is refused; the test waits until the manager
        // has really seen 20 before it starts.
        mEarbuds.setBattery(20, 90);
        waitFor(() -> SDKUtils.getInstance().getDeviceCommManager().getDevicePower().getValue().getLeftSidePower().getPowerLevel() == 20);
        assertLowBatteryHint();

        // the earbuds have not told their battery yet when the screen opens
        SDKUtils.getInstance().getDeviceCommManager().getDevicePower().setValue(null);
        mOta = Robolectric.buildActivity(OtaActivity.class).setup().get();
        SystemClock.sleep(1000);
        assertLowBatteryHint();
    }
}
