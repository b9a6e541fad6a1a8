package com.selviro.fulunheadset;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.blankj.utilcode.util.SPUtils;
import com.selviro.fulunheadset.other.LocationUtils;
import com.selviro.fulunheadset.other.MediaPlayUtils;
import com.selviro.fulunheadset.other.sdk.SDKUtils;

import androidx.recyclerview.widget.RecyclerView;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCanvas;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * Each test starts as a new app process would: the singletons that live in static fields are made
 * again for this test's Application.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

    @Before
    public void newProcess() throws Exception {
        shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT);
        setStatic(EventBus.class, "defaultInstance", null);
        setStatic(LocationUtils.class, "locationUtils", null);
        setStatic(MediaPlayUtils.class, "mediaPlayUtils", null);
        // utilcodex keeps the last test's preferences
        Field preferences = SPUtils.class.getDeclaredField("SP_UTILS_MAP");
        preferences.setAccessible(true);
        ((Map<?, ?>) preferences.get(null)).clear();
        SDKUtils.instance = null;
        SDKUtils.getInstance();
    }

    protected static void setStatic(Class<?> clazz, String name, Object value) throws Exception {
        Field field = clazz.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    /** Runs what the main thread has due now. */
    protected static void idle() {
        ShadowLooper.idleMainLooper();
    }

    /** Lets a frame go by: layout and what is due in 100 ms. */
    protected static void frame() {
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
    }

    /** Lays the list out (a frame goes by) and taps the item at that position. */
    protected static void clickItem(RecyclerView list, int position) {
        list.scrollToPosition(position);
        frame();
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        idle();
    }

    /** What the view draws (laid out in a frame first), as Robolectric's canvas records it. */
    protected static ShadowCanvas drawn(View view) {
        frame();
        Canvas canvas = new Canvas(Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888));
        view.draw(canvas);
        return shadowOf(canvas);
    }

    /** The activity that {@code from} started last. */
    protected static Intent nextStarted(Activity from) {
        return shadowOf(from).getNextStartedActivity();
    }
}
