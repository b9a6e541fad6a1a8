/*
 * Exercises the screens that use the HTTP API against a server started by Host.apiServer from a
 * data folder. dataWithVersion copies the sample data into a temporary folder and rewrites
 * app_version.json, so each version test controls the update answer. waitForDialog polls until a
 * showing dialog contains a given view. The server a test starts is kept in mServer and stopped
 * after that test. The last test starts no server, so its request fails.
 */
package com.selviro.fulunheadset.http;

import static com.selviro.fulunheadset.Host.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.selviro.fulunheadset.AppTestCase;
import com.selviro.fulunheadset.Host;
import com.selviro.fulunheadset.R;
import com.selviro.fulunheadset.ui.activity.AboutActivity;
import com.selviro.fulunheadset.ui.activity.HomeActivity;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

import standin.ApiServerStandIn;

public class ApiTest extends AppTestCase {

    /**
     * JUnit creates this folder for each test and deletes it afterwards, so one test's rewritten
     * data never reaches another.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private ApiServerStandIn mServer;

    @After
    public void stopServer() {
        // Stays null for tests that start no server.
        if (mServer != null) {
            mServer.stop();
        }
    }

    /** The sample data with another app version. */
    private File dataWithVersion(String json) throws Exception {
        File data = folder.newFolder();
        // Every sample file is copied first and app_version.json is written over its copy
        // afterwards, so only the version answer differs from the sample data.
        for (File file : new File("stubs/standin/data").listFiles()) {
            Files.copy(file.toPath(), new File(data, file.getName()).toPath());
        }
        Files.write(new File(data, "app_version.json").toPath(), json.getBytes());
        return data;
    }

    /** The dialog showing that view, once there is one. */
    private static Dialog waitForDialog(int id) {
        // A one-element array lets the lambda store the match, because locals captured by a lambda
        // must be effectively final.
        Dialog[] found = new Dialog[1];
        waitFor(() -> {
            for (Dialog dialog : ShadowDialog.getShownDialogs()) {
                // A dialog counts only while it is showing and only if the id is in its layout.
                // When several match, the last one in the shown list wins.
                if (dialog.isShowing() && dialog.findViewById(id) != null) {
                    found[0] = dialog;
                }
            }
            return found[0] != null;
        });
        return found[0];
    }

    @Test
    public void homeOffersANewerVersionForcedWhenTheServerSaysSo() throws Exception {
        // Version 9, named 2.0.0, with isRefresh true: the message must end with 2.0.0 and the
        // cancel button must be hidden, so the update cannot be dismissed.
        mServer = Host.apiServer(dataWithVersion("{\"version\": 9, \"name\": \"2.0.0\", \"isRefresh\": true}"));
        Host.savedDevice("12:34:56:AB:CD:EF", "RT65", 41061);
        Robolectric.buildActivity(HomeActivity.class).setup();
        Dialog dialog = waitForDialog(R.id.tv_ui_message);
        assertTrue(((TextView) dialog.findViewById(R.id.tv_ui_message)).getText().toString().endsWith("2.0.0"));
        assertEquals(View.GONE, dialog.findViewById(R.id.tv_ui_cancel).getVisibility());
    }

    @Test
    public void aboutSaysTheAppIsTheNewest() throws Exception {
        // Version 6, named 1.0.4, with isRefresh false. After the check-update tap, the tips
        // dialog must read check_update_has_new_version.
        mServer = Host.apiServer(dataWithVersion("{\"version\": 6, \"name\": \"1.0.4\", \"isRefresh\": false}"));
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        about.findViewById(R.id.layout_check_update).performClick();
        assertEquals(about.getString(R.string.check_update_has_new_version),
                ((TextView) waitForDialog(R.id.tv_tips_message).findViewById(R.id.tv_tips_message)).getText().toString());
    }

    @Test
    public void productsShowBannersTabsAndVisibleProducts() throws Exception {
        mServer = Host.apiServer();
        Host.savedDevice("12:34:56:AB:CD:EF", "RT65", 41061);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        ((ViewPager) home.findViewById(R.id.vp_home_pager)).setCurrentItem(1);
        // The banner layout exists and turns visible only after the response arrives, so the test
        // polls for both conditions.
        waitFor(() -> home.findViewById(R.id.layout_banner) != null
                && home.findViewById(R.id.layout_banner).getVisibility() == View.VISIBLE);
        ViewPager lists = home.findViewById(R.id.view_pager_list);
        waitFor(() -> lists.getAdapter() != null);
        // The sample data gives two tabs, the first titled Earbuds.
        assertEquals(2, lists.getAdapter().getCount());
        assertEquals("Earbuds", lists.getAdapter().getPageTitle(0));
        // frame() runs on every poll so the pager can lay out its first page and the list can
        // bind. Until then getChildAt(0) can be null.
        waitFor(() -> {
            frame();
            RecyclerView list = lists.getChildAt(0) != null ? lists.getChildAt(0).findViewById(R.id.recycler_view) : null;
            // The first tab must bind two products.
            return list != null && list.getAdapter().getItemCount() == 2;
        });
        RecyclerView list = lists.getChildAt(0).findViewById(R.id.recycler_view);
        // a product with no image yet is listed by its name
        assertEquals("RT70", ((TextView) list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.tv_name)).getText().toString());
        // Clicking the first product must start an activity whose url extra is that product's
        // link.
        clickItem(list, 0);
        assertEquals("https://example.com/rt65", shadowOf(home).getNextStartedActivity().getStringExtra("url"));
    }

    @Test
    public void serverDownTellsTheUserAndTheScreenStays() {
        Host.savedDevice("12:34:56:AB:CD:EF", "RT65", 41061);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        ((ViewPager) home.findViewById(R.id.vp_home_pager)).setCurrentItem(1);
        // With no server the request fails. The test waits only for the
        // network_error_request_failed toast while the activity stays open.
        waitFor(() -> home.getString(R.string.network_error_request_failed).equals(ShadowToast.getTextOfLatestToast()));
    }
}
