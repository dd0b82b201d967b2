// Stand-in for AMap location (a device, nothing behind it): reports no fix of its own.
package com.amap.api.location;

import android.content.Context;

public class LocationManagerProxy {

    public static LocationManagerProxy getInstance(Context context) {
        return new LocationManagerProxy();
    }

    public void requestLocationUpdates(String provider, long minTime, float minDistance, AMapLocationListener listener) {
    }

    public void removeUpdates(AMapLocationListener listener) {
    }

    // 无资源可放
    public void destory() {
    }
}
