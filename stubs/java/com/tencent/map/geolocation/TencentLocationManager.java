// Stand-in for Tencent location's com.tencent.map.geolocation.TencentLocationManager.
// There is no positioning device here: a fix reaches the listeners only when deliverFix is called (tests do).
package com.tencent.map.geolocation;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class TencentLocationManager {
    private static TencentLocationManager instance;

    private final Context appContext;
    private final List<TencentLocationListener> listeners = new ArrayList<>();

    private TencentLocationManager(Context appContext) {
        this.appContext = appContext;
    }

    /** One manager per application. */
    public static synchronized TencentLocationManager getInstance(Context context) {
        Context app = context.getApplicationContext();
        if (instance == null || instance.appContext != app) {
            instance = new TencentLocationManager(app);
        }
        return instance;
    }

    /** Returns 0: the request is taken; fixes come later through the listener. */
    public int requestLocationUpdates(TencentLocationRequest request, TencentLocationListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
        // Always 0 here; the real manager returns a nonzero code when it cannot start.
        return 0;
    }

    public void removeUpdates(TencentLocationListener listener) {
        listeners.remove(listener);
    }

    /** Stand-in only: hands a fix to every listener on the main thread, as the device would. */
    public void deliverFix(final TencentLocation location, final int error, final String reason) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            new Handler(Looper.getMainLooper()).post(() -> deliverFix(location, error, reason));
            return;
        }
        for (TencentLocationListener l : new ArrayList<>(listeners)) {
            l.onLocationChanged(location, error, reason);
        }
    }

    /** Stand-in only: a plain fix a test can build. */
    public static class Fix implements TencentLocation {
        private final double latitude;
        private final double longitude;
        private final String province;

        public Fix(double latitude, double longitude, String province) {
            this.latitude = latitude;
            this.longitude = longitude;
            this.province = province;
        }

        @Override
        public String getProvince() {
            return province;
        }

        @Override
        public double getLatitude() {
            return latitude;
        }

        @Override
        public double getLongitude() {
            return longitude;
        }
    }
}
