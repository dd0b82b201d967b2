// Stand-in for AMap location (a device, nothing behind it): a fix with its province.
package com.amap.api.location;

import android.location.Location;

public class AMapLocation extends Location {

    private final String province;

    public AMapLocation(String provider, String province) {
        super(provider);
        this.province = province;
    }

    public String getProvince() {
        return province;
    }
}
