package com.galvozo.devicemanager;

import android.content.Context;

/** The SDK's entry: holds the application context that the SDK's parts use. */
public class DeviceManagerApi {

    private final Context mContext;

    public DeviceManagerApi(Context context) {
        mContext = context.getApplicationContext();
    }
}
