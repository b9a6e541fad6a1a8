/*
 * These tests open many screens and check what each one shows or opens next. The home tests save a
 * device through home(model), so the model number decides which drawer items and pages appear. The
 * other tests cover renaming, clearing pairing, the store link and the me page with its
 * sub-screens. They also cover the permissions switches, the browser, the manual and device-choice
 * screens, and the video picker's result. The helpers read state the way a user would see it:
 * opened() gives the next screen's class or action, title() the title bar text, and shownOn()
 * where a switch's thumb is drawn.
 */
package com.selviro.fulunheadset.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.SystemClock;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.hjq.widget.view.SwitchButton;
import com.selviro.fulunheadset.AppTestCase;
import com.selviro.fulunheadset.Host;
import com.selviro.fulunheadset.R;
import com.selviro.fulunheadset.app.AppActivity;
import com.selviro.fulunheadset.other.MyUtils;
import com.selviro.fulunheadset.other.db.DBUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ScreensTest extends AppTestCase {

    private static String opened(Activity from) {
        Intent intent = nextStarted(from);
        // Returns the action when the intent names no component, as for the app-settings intent
        // opened from the permissions screen.
        return intent.getComponent() != null ? intent.getComponent().getClassName() : intent.getAction();
    }

    /** The title bar's title, the middle of its left, title and right views. */
    private static String title(AppActivity activity) {
        return ((TextView) activity.getTitleBar().getChildAt(1)).getText().toString();
    }

    /** Whether the switch shows on: its thumb drawn on the right. */
    private static boolean shownOn(SwitchButton button) {
        // Example: for a width of 100, a thumb centre at 75 is past 50, so the switch counts as
        // on.
        return drawn(button).getDrawnCircle(0).centerX > button.getWidth() / 2f;
    }

    private static HomeActivity home(int model) {
        Host.savedDevice("12:34:56:AB:CD:EF", "Buds", model);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // Lays out one frame so the drawer and pager are measured before the tests read them.
        frame();
        return home;
    }

    @Test
    public void homeHasTheDrawerAndThePagesOfItsModel() {
        HomeActivity home = home(41061);
        RecyclerView navigation = home.findViewById(R.id.rv_home_navigation);
        // With model 41061, the drawer has 4 items and the pager has 4 pages.
        assertEquals(4, navigation.getAdapter().getItemCount());
        assertEquals(4, ((ViewPager) home.findViewById(R.id.vp_home_pager)).getAdapter().getCount());
        assertEquals(home.getString(R.string.app_name), title(home));
        // Tapping drawer item 3 switches the pager to page 3 and the title to the me label.
        clickItem(navigation, 3);
        assertEquals(3, ((ViewPager) home.findViewById(R.id.vp_home_pager)).getCurrentItem());
        assertEquals(home.getString(R.string.home_nav_me), title(home));

        home.findViewById(R.id.tv_history).performClick();
        assertEquals(HistoryActivity.class.getName(), opened(home));
    }

    @Test
    public void afterAModelChangeEachItemShowsItsOwnPage() throws Exception {
        HomeActivity home = home(10062);
        // The connected earbuds have another address and model 0xC041, and the drawer is expected
        // to rebuild to 2 items.
        Host.connect(Host.earbuds("12:34:56:AB:CD:F0", "Sleep", 0xC041));
        frame();
        RecyclerView navigation = home.findViewById(R.id.rv_home_navigation);
        assertEquals(2, navigation.getAdapter().getItemCount());
        clickItem(navigation, 1);
        frame();
        assertEquals(1, ((ViewPager) home.findViewById(R.id.vp_home_pager)).getCurrentItem());
        // Finding layout_about shows that item 1 now displays the me page's content, not a page
        // left over from the old model.
        assertNotNull(home.findViewById(R.id.layout_about));
    }

    @Test
    public void renamingFromTheDrawerRefusesABlankNameAndSavesANewOne() {
        HomeActivity home = home(41061);
        home.findViewById(R.id.iv_edit_device_name).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText name = dialog.findViewById(R.id.edit_name);
        assertEquals("Buds", name.getText().toString());
        // A name made only of spaces is refused, and the dialog stays open.
        name.setText("  ");
        dialog.findViewById(R.id.tv_ui_confirm).performClick();
        assertTrue(dialog.isShowing());

        // Moves the clock a second so the second confirm is spaced from the first.
        SystemClock.sleep(1000);
        name.setText("My buds");
        dialog.findViewById(R.id.tv_ui_confirm).performClick();
        assertFalse(dialog.isShowing());
        assertEquals("My buds", ((TextView) home.findViewById(R.id.tv_device_name)).getText().toString());
        assertEquals("My buds", MyUtils.getDeviceShowName(DBUtils.getDevice("12:34:56:AB:CD:EF")));
    }

    /** Clear pairing in the drawer, confirmed: the message it gives. */
    private static String clearPairing(HomeActivity home) {
        // Each call first moves the clock on a second, which spaces out repeated calls in the same
        // test.
        SystemClock.sleep(1000);
        home.findViewById(R.id.tv_clear_pair).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_ui_confirm).performClick();
        idle();
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_tips_message)).getText().toString();
    }

    @Test
    public void clearPairingRemovesTheBondOrSaysThereIsNone() {
        HomeActivity home = home(41061);
        // The bond is set on the shadow device for the saved address.
        BluetoothDevice classic = Host.adapter().getRemoteDevice("12:34:56:AB:CD:EF");
        shadowOf(classic).setBondState(BluetoothDevice.BOND_BONDED);
        shadowOf(classic).setCreatedBond(true);
        // The first clear succeeds and leaves BOND_NONE. The second clear finds no bond and gives
        // the error message instead.
        assertEquals(home.getString(R.string.clear_piar_ok), clearPairing(home));
        assertEquals(BluetoothDevice.BOND_NONE, classic.getBondState());
        assertEquals(home.getString(R.string.clear_piar_error), clearPairing(home));
    }

    @Test
    public void storePageOpensTheStoreOnTheApiHost() {
        HomeActivity home = home(41061);
        ((ViewPager) home.findViewById(R.id.vp_home_pager)).setCurrentItem(2);
        frame();
        home.findViewById(R.id.btn_open_store).performClick();
        Intent chooser = nextStarted(home);
        assertEquals("http://127.0.0.1:18765/store", ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getDataString());
    }

    @Test
    public void logoModelsHaveOnlyTheDeviceAndMePages() {
        // Model 0x1A41 gets only 2 drawer items and 2 pages.
        HomeActivity home = home(0x1A41);
        assertEquals(2, ((RecyclerView) home.findViewById(R.id.rv_home_navigation)).getAdapter().getItemCount());
        assertEquals(2, ((ViewPager) home.findViewById(R.id.vp_home_pager)).getAdapter().getCount());
    }

    @Test
    public void mePageAndItsScreensOpen() {
        HomeActivity home = home(41061);
        ((ViewPager) home.findViewById(R.id.vp_home_pager)).setCurrentItem(3);
        frame();
        assertTrue(((TextView) home.findViewById(R.id.tv_version)).getText().toString().startsWith("Version V"));
        // rows and screens are parallel arrays paired by index, so they must stay the same length
        // and in the same order.
        int[] rows = {R.id.layout_permission_manager, R.id.layout_more_setting, R.id.layout_feedback, R.id.layout_about};
        Class<?>[] screens = {PermissionsManagerActivity.class, MoreSettingActivity.class, FeedbackActivity.class, AboutActivity.class};
        for (int i = 0; i < rows.length; i++) {
            home.findViewById(rows[i]).performClick();
            Intent intent = nextStarted(home);
            assertEquals(screens[i].getName(), intent.getComponent().getClassName());
            // Each screen is also built from the intent the tap produced, so every screen must
            // start from that intent.
            Robolectric.buildActivity(screens[i].asSubclass(Activity.class), intent).setup();
        }
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        about.findViewById(R.id.layout_privacy).performClick();
        Intent privacy = nextStarted(about);
        assertEquals(BrowserActivity.class.getName(), privacy.getComponent().getClassName());
        assertTrue(privacy.getStringExtra("url").endsWith("/privacy_en.html"));
        // Moves the clock a second before the second tap on the same screen.
        SystemClock.sleep(1000);
        about.findViewById(R.id.layout_user_agreement).performClick();
        assertTrue(nextStarted(about).getStringExtra("url").endsWith("/user_agreement_en.html"));

        MoreSettingActivity more = Robolectric.buildActivity(MoreSettingActivity.class).setup().get();
        more.findViewById(R.id.layout_firmware).performClick();
        assertEquals(OtaActivity.class.getName(), opened(more));
    }

    @Test
    public void permissionsManagerShowsWhatIsGranted() {
        // Location is denied while the other permissions stay granted, so the location switch
        // shows off and the bluetooth switch shows on.
        shadowOf((Application) RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        PermissionsManagerActivity activity = Robolectric.buildActivity(PermissionsManagerActivity.class).setup().get();
        assertTrue(shownOn(activity.findViewById(R.id.switch_ble)));
        assertFalse(shownOn(activity.findViewById(R.id.switch_location)));
        // Tapping the off switch opens the app-details settings screen through an intent action.
        activity.findViewById(R.id.switch_location).performClick();
        assertEquals(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS, opened(activity));
    }

    @Test
    public void browserManualAndDeviceChoiceShowTheirData() {
        BrowserActivity.start(RuntimeEnvironment.getApplication(), "http://127.0.0.1:18765/store", "Store");
        // BrowserActivity.start was given the application, so its intent is read from the
        // application's started activities.
        Intent intent = shadowOf((Application) RuntimeEnvironment.getApplication()).getNextStartedActivity();
        BrowserActivity browser = Robolectric.buildActivity(BrowserActivity.class, intent).setup().get();
        assertEquals("Store", title(browser));
        assertEquals("http://127.0.0.1:18765/store", shadowOf((android.webkit.WebView) browser.findViewById(R.id.wv_browser_view)).getLastLoadedUrl());

        ImageDetailsActivity manual = Robolectric.buildActivity(ImageDetailsActivity.class).setup().get();
        assertEquals(2, ((RecyclerView) manual.findViewById(R.id.recycler_view)).getAdapter().getItemCount());

        SelectDeviceTypeActivity type = Robolectric.buildActivity(SelectDeviceTypeActivity.class).setup().get();
        type.findViewById(R.id.layout_headset).performClick();
        SelectDeviceModelActivity models = Robolectric.buildActivity(SelectDeviceModelActivity.class, nextStarted(type)).setup().get();
        RecyclerView list = models.findViewById(R.id.recycler_view);
        assertEquals(4 + 2, list.getAdapter().getItemCount());
        clickItem(list, 1);
        assertEquals(DeviceListActivity.class.getName(), opened(models));

        DeviceListActivity devices = Robolectric.buildActivity(DeviceListActivity.class).setup().get();
        // With no devices found, the list shows its empty view.
        assertTrue(devices.mDeviceListAdapter.hasEmptyView());
    }

    @Test
    public void videoSelectReturnsTheRecordedVideo() {
        shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_VIDEO);
        DialogActivity host = Robolectric.buildActivity(DialogActivity.class).setup().get();
        List<String> picked = new ArrayList<>();
        // The callback collects the path of each returned video, and picked is what the test
        // checks at the end.
        VideoSelectActivity.start(host, 1, data -> picked.add(data.get(0).getPath()));
        Intent intent = nextStarted(host);
        VideoSelectActivity select = Robolectric.buildActivity(VideoSelectActivity.class, intent).setup().get();
        // Handing a file to the camera listener adds it to the list asynchronously, so the test
        // waits for one row.
        new VideoSelectCameraListener(select).onSelected(new File("/sdcard/DCIM/trip.mp4"));
        RecyclerView list = select.findViewById(R.id.rv_video_select_list);
        Host.waitFor(() -> list.getAdapter().getItemCount() == 1);
        // The right-hand title button finishes the picker with its result.
        select.onRightClick(null);
        // The picker's result code and intent are passed back to the host, which then runs the
        // callback given to start.
        shadowOf(host).receiveResult(intent, shadowOf(select).getResultCode(), shadowOf(select).getResultIntent());
        assertEquals(Collections.singletonList("/sdcard/DCIM/trip.mp4"), picked);
    }
}
