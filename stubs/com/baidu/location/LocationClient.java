// Stand-in for Baidu's location service (com.baidu.location): its client needs Baidu's servers, which can't be had. This one reports the phone's position from Android's LocationManager.
package com.baidu.location;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Gets the phone's position from LocationManager (the last known one at once, then updates every
 * scan span) and reports it to the registered listeners, GPS positions as TypeGpsLocation, the
 * others as TypeNetWorkLocation. The address is the Geocoder's, or the coordinates when none answers.
 */
@SuppressLint("MissingPermission")
public class LocationClient {

    /** Diagnostic code: no permission or no provider. */
    public static final int DIAGNOSTIC_NO_PROVIDER = 1;

    private final Context mContext;
    private final List<BDAbstractLocationListener> mListeners = new ArrayList<>();
    private LocationClientOption mOption = new LocationClientOption();
    private boolean mStarted;
    private final LocationListener mUpdates = this::report;

    public LocationClient(Context context) {
        mContext = context.getApplicationContext();
    }

    public void setLocOption(LocationClientOption option) {
        mOption = option;
    }

    public void registerLocationListener(BDAbstractLocationListener listener) {
        mListeners.add(listener);
    }

    public boolean isStarted() {
        return mStarted;
    }

    public void start() {
        LocationManager manager = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
        List<String> providers = new ArrayList<>();
        if (mOption.openGps) {
            providers.add(LocationManager.GPS_PROVIDER);
        }
        providers.add(LocationManager.NETWORK_PROVIDER);
        try {
            Location best = null;
            for (String provider : providers) {
                if (!manager.isProviderEnabled(provider)) {
                    continue;
                }
                Location last = manager.getLastKnownLocation(provider);
                if (last != null && (best == null || last.getTime() > best.getTime())) {
                    best = last;
                }
                manager.requestLocationUpdates(provider, Math.max(mOption.scanSpan, 1000), 0, mUpdates, Looper.getMainLooper());
                // started only once something listens: a later start() tries again
                mStarted = true;
            }
            if (best != null) {
                report(best);
            }
        } catch (SecurityException e) {
            for (BDAbstractLocationListener listener : new ArrayList<>(mListeners)) {
                listener.onLocDiagnosticMessage(0, DIAGNOSTIC_NO_PROVIDER, e.getMessage());
            }
        }
    }

    public void stop() {
        if (mStarted) {
            mStarted = false;
            ((LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE)).removeUpdates(mUpdates);
        }
    }

    private void report(Location location) {
        if (!mStarted) {
            return;
        }
        int type = LocationManager.GPS_PROVIDER.equals(location.getProvider())
                ? BDLocation.TypeGpsLocation : BDLocation.TypeNetWorkLocation;
        BDLocation result = new BDLocation(type, location.getLatitude(), location.getLongitude(), address(location));
        for (BDAbstractLocationListener listener : new ArrayList<>(mListeners)) {
            listener.onReceiveLocation(result);
        }
    }

    private String address(Location location) {
        if (mOption.needAddress && Geocoder.isPresent()) {
            try {
                List<Address> addresses = new Geocoder(mContext).getFromLocation(location.getLatitude(), location.getLongitude(), 1);
                if (addresses != null && !addresses.isEmpty() && addresses.get(0).getMaxAddressLineIndex() >= 0) {
                    return addresses.get(0).getAddressLine(0);
                }
            } catch (Exception ignored) {
                // no geocoder answered: the coordinates stand for the address
            }
        }
        return String.format(Locale.US, "%.5f, %.5f", location.getLatitude(), location.getLongitude());
    }
}
