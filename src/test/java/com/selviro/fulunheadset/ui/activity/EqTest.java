/*
 * These tests drive the equaliser room and equaliser screens against connected earbuds. They check
 * three results: the EQ rows stored for ADDRESS, the favourites a fresh home screen reads back,
 * and the gains that arrive in mEarbuds.eq. Before each test, connect() creates the earbuds for
 * ADDRESS and connects them through Host, so any EQ choice made in the UI can reach them.
 * clickChild and firstBandOnChart let the tests click a row's inner view and read a band's gain
 * back from the drawn chart.
 */
package com.selviro.fulunheadset.ui.activity;

import static com.selviro.fulunheadset.Host.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.github.mikephil.charting.charts.LineChart;
import com.selviro.fulunheadset.AppTestCase;
import com.selviro.fulunheadset.Host;
import com.selviro.fulunheadset.R;
import com.selviro.fulunheadset.other.AppConstant;
import com.selviro.fulunheadset.other.MyUtils;
import com.selviro.fulunheadset.other.bean.EqInfo;
import com.selviro.fulunheadset.other.db.DBUtils;
import com.selviro.fulunheadset.ui.adapter.EqRoomAdapter;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import standin.EarbudsStandIn;

public class EqTest extends AppTestCase {

    /**
     * The same address is used for the earbuds and for every DBUtils lookup by device.
     */
    private static final String ADDRESS = "12:34:56:AB:CD:EF";
    private EarbudsStandIn mEarbuds;

    @Before
    public void connect() throws Exception {
        mEarbuds = Host.earbuds(ADDRESS, "RT65", 41061);
        Host.connect(mEarbuds);
    }

    private static void clickChild(RecyclerView list, int position, int id) {
        // Scrolling and then laying out a frame makes sure the row has a view holder;
        // findViewHolderForAdapterPosition returns null for rows that are not laid out.
        list.scrollToPosition(position);
        frame();
        list.findViewHolderForAdapterPosition(position).itemView.findViewById(id).performClick();
        // Runs the work the click posted before the caller goes on to assert.
        idle();
    }

    /** The first band's gain as the chart draws it: its point's height in the -10..10 dB range. */
    private static float firstBandOnChart(Activity activity) {
        LineChart chart = activity.findViewById(R.id.eq_chart);
        // y is measured from the top of the chart's content area, with padding removed.
        float y = drawn(chart).getDrawnCircle(0).centerY - chart.getPaddingTop();
        float height = chart.getHeight() - chart.getPaddingTop() - chart.getPaddingBottom();
        // Maps the content height onto 20 dB with the top at +10. For example, y = 0 gives 10, y =
        // height / 2 gives 0, and y = height gives -10.
        return 10 - y / height * 20;
    }

    @Test
    public void eqRoomAddsAndRemovesFavouritesSelectsAndDeletes() {
        EqInfo custom = MyUtils.generateCustomEqInfo(ADDRESS);
        // A custom EQ is stored for the address before the room opens, so it appears in the lists
        // with the presets.
        DBUtils.saveEq(custom);
        EqRoomActivity room = Robolectric.buildActivity(EqRoomActivity.class).setup().get();
        RecyclerView all = room.findViewById(R.id.recycler_view_my);
        RecyclerView favourites = room.findViewById(R.id.recycler_view_preference);

        // In add mode, the menu icons of rows 2 and 1 put those rows into the favourites.
        room.findViewById(R.id.iv_eq_add).performClick();
        clickChild(all, 2, R.id.iv_image_menu);
        clickChild(all, 1, R.id.iv_image_menu);
        // A new HomeActivity is built so its favourites come from what the room saved, not from
        // shared views.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        frame();
        RecyclerView homeFavourites = home.findViewById(R.id.recycler_view_preference);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < homeFavourites.getAdapter().getItemCount(); i++) {
            names.add(((EqRoomAdapter) homeFavourites.getAdapter()).getItem(i).getName());
        }
        assertEquals(Arrays.asList("normal", "rock", "pop"), names);

        clickItem(all, 2);
        // Waiting on the first gain lets the transfer finish; the full array comparison that
        // follows then checks every band.
        waitFor(() -> mEarbuds.eq[0] == AppConstant.EQ.EQ_GAINS_ROCK[0]);
        assertArrayEquals(AppConstant.EQ.EQ_GAINS_ROCK, mEarbuds.eq);

        // Moves the clock on a second so the next clicks are spaced from the earlier ones.
        SystemClock.sleep(1000);
        // In delete mode, favourite row 0's menu removes it, leaving 2 of the 3 favourites.
        // All-list row 6's menu asks for confirmation and then deletes that EQ, which leaves 6.
        room.findViewById(R.id.iv_eq_delete).performClick();
        clickChild(favourites, 0, R.id.iv_image_menu);
        assertEquals(2, DBUtils.getPreferenceEqList(ADDRESS).size());
        clickChild(all, 6, R.id.iv_image_menu);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_ui_confirm).performClick();
        idle();
        assertEquals(6, DBUtils.getAllEqList(ADDRESS).size());
    }

    @Test
    public void customEqualiserMovesTheChartSendsResetsAndSavesByName() {
        EqualizerActivity eq = Robolectric.buildActivity(EqualizerActivity.class).setup().get();
        RecyclerView presets = eq.findViewById(R.id.recycler_view_preset);
        // Choosing preset row 6 enables the band seek bars.
        clickChild(presets, 6, R.id.tv_name);
        View band = eq.findViewById(R.id.seekbar_1);
        assertTrue(band.isEnabled());

        long now = SystemClock.uptimeMillis();
        // A press at y 0, the top of the bar, moves the chart's first point to 10 dB before the
        // finger lifts. After the release, the test waits for the earbuds to hold 10.
        band.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 0, 0));
        assertEquals(10f, firstBandOnChart(eq), 0.01);
        band.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 1, 0, 0));
        waitFor(() -> mEarbuds.eq[0] == 10);

        // Reset returns both the chart and the earbuds to 0 and disables saving.
        eq.findViewById(R.id.btn_reset).performClick();
        assertEquals(0f, firstBandOnChart(eq), 0.01);
        waitFor(() -> mEarbuds.eq[0] == 0);
        assertFalse(eq.findViewById(R.id.btn_save).isEnabled());

        SystemClock.sleep(1000);
        clickChild(presets, 6, R.id.tv_name);
        band.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 0, 0));
        band.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 1, 0, 0));
        eq.findViewById(R.id.btn_save).performClick();
        View confirm = ShadowDialog.getLatestDialog().findViewById(R.id.tv_ui_confirm);
        // Confirming with the name still unchanged saves nothing; the count stays at 6 and the
        // dialog remains open for a second try.
        confirm.performClick();
        assertEquals(6, DBUtils.getAllEqList(ADDRESS).size());
        SystemClock.sleep(1000);
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.edit_name)).setText("Mine");
        // The same confirm view is clicked again after the name is typed. This time a seventh EQ,
        // index 6, is stored with the first band at 10, and the screen finishes with RESULT_OK.
        confirm.performClick();
        List<EqInfo> all = DBUtils.getAllEqList(ADDRESS);
        assertEquals("Mine", all.get(6).getName());
        assertEquals(10f, all.get(6).getValues().get(0), 0);
        assertEquals(Activity.RESULT_OK, shadowOf(eq).getResultCode());
    }
}
