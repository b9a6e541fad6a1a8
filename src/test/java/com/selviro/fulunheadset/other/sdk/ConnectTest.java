package com.selviro.fulunheadset.other.sdk;

import static com.selviro.fulunheadset.Host.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;


import androidx.recyclerview.widget.RecyclerView;

import com.selviro.fulunheadset.AppTestCase;
import com.selviro.fulunheadset.Host;
import com.selviro.fulunheadset.R;
import com.selviro.fulunheadset.other.MyUtils;
import com.selviro.fulunheadset.other.db.DBUtils;
import com.selviro.fulunheadset.ui.activity.DeviceListActivity;
import com.selviro.fulunheadset.ui.activity.SearchActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import standin.EarbudsStandIn;

public class ConnectTest extends AppTestCase {

    private static final String ADDRESS = "12:34:56:AB:CD:EF";

    @Test
    public void searchFindsSupportedEarbudsAndTapConnects() throws Exception {
        EarbudsStandIn earbuds = Host.earbuds(ADDRESS, "RT65", 41061);
        Host.advertise(earbuds, "C0:00:00:00:00:01");
        Host.advertise(new EarbudsStandIn("12:34:56:00:00:02", "Other", 1234, 2), "C0:00:00:00:00:02");

        SearchActivity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
        RecyclerView list = search.findViewById(R.id.recycler_view);
        waitFor(() -> list.getAdapter().getItemCount() == 1);
        clickItem(list, 0);

        waitFor(() -> SDKUtils.getInstance().isConnect() && SDKUtils.getInstance().getDeviceCommManager().getDevicePower().getValue() != null);
        assertEquals(ADDRESS, MyUtils.readCurrentDevice());
        assertEquals("RT65", DBUtils.getDevice(ADDRESS).getName());
        assertEquals(80, SDKUtils.getInstance().getDeviceCommManager().getDevicePower().getValue().getLeftSidePower().getPowerLevel());
        assertEquals(DeviceListActivity.class.getName(), shadowOf(search).getNextStartedActivity().getComponent().getClassName());
        assertTrue(search.isFinishing());
    }
}
