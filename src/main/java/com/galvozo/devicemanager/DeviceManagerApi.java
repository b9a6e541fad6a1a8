package com.galvozo.devicemanager;

import android.content.Context;

/** The SDK's entry, made once with the application context; the SDK's parts keep no state here. */
public class DeviceManagerApi {

    public DeviceManagerApi(Context context) {
    }
}
