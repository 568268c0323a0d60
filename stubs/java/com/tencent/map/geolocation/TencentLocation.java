// Stand-in for Tencent location's com.tencent.map.geolocation.TencentLocation: one fix.
package com.tencent.map.geolocation;

public interface TencentLocation {
    int ERROR_OK = 0;

    String getProvince();

    double getLatitude();

    double getLongitude();
}
