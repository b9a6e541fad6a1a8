/*
 * These tests check where SplashActivity sends the user. With nothing stored, it starts
 * SelectDeviceTypeActivity and finishes itself. With a saved device marked current and the
 * first-start flag cleared, it starts HomeActivity, and that same intent opens a home screen that
 * shows the stored name.
 */
package com.selviro.fulunheadset.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.selviro.fulunheadset.AppTestCase;
import com.selviro.fulunheadset.other.MyUtils;
import com.selviro.fulunheadset.other.bean.DeviceInfo;
import com.selviro.fulunheadset.other.db.DBUtils;

import org.junit.Test;
import org.robolectric.Robolectric;

public class LauncherTest extends AppTestCase {

    @Test
    public void firstStartOpensTheDeviceChoice() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertEquals(SelectDeviceTypeActivity.class.getName(), nextStarted(splash).getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void savedCurrentDeviceOpensHome() {
        // Three pieces of state are prepared: the device row, the current-device address and the
        // first-start flag set to false. With all three in place, the splash screen goes to home.
        DeviceInfo device = new DeviceInfo();
        device.setClassicsAddress("12:34:56:AB:CD:EF");
        device.setName("RT65");
        device.setDeviceModel(41061);
        DBUtils.saveDevice(device);
        MyUtils.saveCurrentDevice(device.getClassicsAddress());
        MyUtils.saveIsFirstStartApp(false);

        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Intent next = nextStarted(splash);
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());

        // the home screen opens on it
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, next).setup().get();
        assertEquals("RT65", ((android.widget.TextView) home.findViewById(com.selviro.fulunheadset.R.id.tv_device_name)).getText().toString());
    }
}
