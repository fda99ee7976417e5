/*
 * Lazily created singleton that copies a last known position into SdkContext.appInfo's latitude
 * and longitude. init checks the GPS provider first, then the network provider, and stops at the
 * first one with a fix. Any exception, such as SecurityException without location permission, is
 * logged and swallowed.
 */
package com.synodex.sdk.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.synodex.nsdk.SdkContext;
import com.synodex.nsdk.util.LogUtil;

/**
 * Puts the last known location into SdkContext.appInfo; leaves it when there is none or the
 * permission is refused.
 */
public class TCLocationUtil {

    private static TCLocationUtil instance;

    /**
     * Synchronized so concurrent first callers share one instance.
     */
    public static synchronized TCLocationUtil getInstance() {
        if (instance == null) {
            instance = new TCLocationUtil();
        }
        return instance;
    }

    public void init(Context context) {
        try {
            LocationManager lm = (LocationManager) context
                    .getSystemService(Context.LOCATION_SERVICE);
            for (String provider : new String[]{LocationManager.GPS_PROVIDER,
                    LocationManager.NETWORK_PROVIDER}) {
                Location location = lm.getLastKnownLocation(provider);
                if (location != null && SdkContext.appInfo != null) {
                    SdkContext.appInfo.latitude = location.getLatitude();
                    SdkContext.appInfo.longitude = location.getLongitude();
                    return;
                }
            }
        } catch (Exception e) {
            LogUtil.log(this, e.toString());
        }
    }
}
