package com.galvozo.devicemanager;

import android.content.Context;

/** The SDK's entry: holds the application context that the SDK's parts use. */
public class DeviceManagerApi {

    private static Context sContext;

    public DeviceManagerApi(Context context) {
        sContext = context.getApplicationContext();
    }

    public static Context getContext() {
        return sContext;
    }
}
