// Stand-in for AMap location (a device, nothing behind it): keeps the listener and reports no fix of its own.
package com.amap.api.location;

import android.content.Context;

public class LocationManagerProxy {

    public static AMapLocationListener listener;

    public static LocationManagerProxy getInstance(Context context) {
        return new LocationManagerProxy();
    }

    public void requestLocationUpdates(String provider, long minTime, float minDistance, AMapLocationListener listener) {
        LocationManagerProxy.listener = listener;
    }

    public void removeUpdates(AMapLocationListener listener) {
        if (LocationManagerProxy.listener == listener) {
            LocationManagerProxy.listener = null;
        }
    }

    // 无资源可放
    public void destory() {
    }
}
