/*
 * Checks that the phone's GPS position is written onto the saved device: when earbuds connect, or
 * at the next disconnect if location was off at connect time. Also checks that MapActivity shows
 * the stored place, the distance to the phone, and starts and stops the locating sound through
 * MediaPlayUtils. phoneAt enables the GPS provider and sets its last known fix through the
 * LocationManager shadow. playableSound runs before each test so every media source can be
 * prepared. Device records are read back through DBUtils.
 */
package com.selviro.fulunheadset.other;

import static com.selviro.fulunheadset.Host.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.widget.TextView;

import com.selviro.fulunheadset.AppTestCase;
import com.selviro.fulunheadset.Host;
import com.selviro.fulunheadset.R;
import com.selviro.fulunheadset.other.bean.DeviceInfo;
import com.selviro.fulunheadset.other.db.DBUtils;
import com.selviro.fulunheadset.other.sdk.SDKUtils;
import com.selviro.fulunheadset.ui.activity.MapActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.concurrent.TimeUnit;

public class LocationTest extends AppTestCase {

    /**
     * Every test here uses this one device address.
     */
    private static final String ADDRESS = "12:34:56:AB:CD:EF";

    private static LocationManager locationManager() {
        return (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
    }

    /** The phone is at that place, by GPS. */
    private static void phoneAt(double latitude, double longitude) {
        LocationManager manager = locationManager();
        // The fix is attached to the GPS provider, the same provider the next lines enable and
        // give the location to.
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setTime(System.currentTimeMillis());
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, location);
    }

    @Before
    public void playableSound() {
        // Robolectric's media player needs a MediaInfo for each data source. This provider gives
        // every source a 1000 ms duration and no preparation delay.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
    }

    @Test
    public void connectingRecordsThePhonesPlaceOnTheDevice() throws Exception {
        phoneAt(31.2304, 121.4737);
        Host.connect(Host.earbuds(ADDRESS, "RT65", 41061));
        // The place is stored asynchronously after the connection, so the test polls until a
        // latitude appears.
        waitFor(() -> DBUtils.getDevice(ADDRESS).getLatitude() != null);
        DeviceInfo device = DBUtils.getDevice(ADDRESS);
        // Latitude and longitude are kept as the strings given. The location text pads each to
        // five decimals, so 31.2304 becomes 31.23040 and 121.4737 becomes 121.47370.
        assertEquals("31.2304", device.getLatitude());
        assertEquals("121.4737", device.getLongitude());
        assertEquals("31.23040, 121.47370", device.getLocation());
        // A recorded place also comes with a positive last-seen time.
        assertTrue(device.getLastTime() > 0);
    }

    @Test
    public void withLocationOffAtAConnectionTheNextDisconnectionRecordsThePlace() throws Exception {
        // Both providers are turned off, so no position is available when the earbuds connect.
        shadowOf(locationManager()).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        shadowOf(locationManager()).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        Host.connect(Host.earbuds(ADDRESS, "RT65", 41061));
        // The connection completes with no latitude stored.
        assertNull(DBUtils.getDevice(ADDRESS).getLatitude());

        // Location becomes available only after the connection, so any latitude stored now must
        // come from the disconnection.
        phoneAt(31.2304, 121.4737);
        SDKUtils.getInstance().disconnect();
        waitFor(() -> DBUtils.getDevice(ADDRESS).getLatitude() != null);
        assertEquals("31.2304", DBUtils.getDevice(ADDRESS).getLatitude());
    }

    @Test
    public void findHeadsetShowsThePlaceTheDistanceAndPlaysTheSound() {
        DeviceInfo device = Host.savedDevice(ADDRESS, "RT65", 41061);
        device.setLatitude("31.2304");
        device.setLongitude("121.4737");
        device.setLocation("People's Square");
        device.setLastTime(1700000000000L);
        // The place, its label and its time are saved before the map opens, so MapActivity reads
        // them on setup.
        DBUtils.saveDevice(device);
        // The phone is 0.01 degrees of latitude north of the stored place, roughly 1.1 km, which
        // the screen must show as 1 followed by the km unit.
        phoneAt(31.2404, 121.4737);

        MapActivity map = Robolectric.buildActivity(MapActivity.class).setup().get();
        assertEquals("People's Square", ((TextView) map.findViewById(R.id.tv_address)).getText().toString());
        assertEquals("1" + map.getString(R.string.distance_km), ((TextView) map.findViewById(R.id.tv_distance)).getText().toString());

        TextView sound = map.findViewById(R.id.btn_play_sound);
        sound.performClick();
        // Starting playback sets isPlay and changes the button label to the stop text.
        assertTrue(MediaPlayUtils.getInstance().isPlay);
        assertEquals(map.getString(R.string.map_stop_sound), sound.getText().toString());
        // Advances the main looper one second, the length of the clip, before the second tap. That
        // tap must still stop playback.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        sound.performClick();
        assertFalse(MediaPlayUtils.getInstance().isPlay);
    }

    @Test
    public void noPlaceYetSaysSo() {
        // The saved device has no latitude, so the address view must show map_no_location.
        Host.savedDevice(ADDRESS, "RT65", 41061);
        MapActivity map = Robolectric.buildActivity(MapActivity.class).setup().get();
        assertEquals(map.getString(R.string.map_no_location), ((TextView) map.findViewById(R.id.tv_address)).getText().toString());
    }

    @Test
    public void theSoundStartedAgainStillStopsAndGivesTheVolumeBack() {
        AudioManager audio = (AudioManager) RuntimeEnvironment.getApplication().getSystemService(Context.AUDIO_SERVICE);
        // Music volume is set to 3 first so the test can check it is restored after stop.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 3, 0);
        MediaPlayUtils sound = MediaPlayUtils.getInstance();
        sound.play();
        // Keeps the first player. Even after a second play(), stop() must take this player to
        // state END and bring music volume back to 3.
        MediaPlayer first = sound.mMediaPlayer;
        sound.play();
        sound.stop();
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(first).getState());
        assertEquals(3, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
    }
}
