// Stand-in for the outside library com.hjq.permissions (not served by any registry): written from its callers.
package com.hjq.permissions;

/** Permission names; NOTIFICATION_SERVICE stands for "notifications are enabled". */
public final class Permission {

    private Permission() {}

    public static final String ACCESS_FINE_LOCATION = "android.permission.ACCESS_FINE_LOCATION";
    public static final String BLUETOOTH_SCAN = "android.permission.BLUETOOTH_SCAN";
    public static final String BLUETOOTH_CONNECT = "android.permission.BLUETOOTH_CONNECT";
    public static final String NOTIFICATION_SERVICE = "android.permission.NOTIFICATION_SERVICE";
}
