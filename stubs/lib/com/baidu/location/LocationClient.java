// Stand-in for Baidu's location SDK: a device stand-in that, on each start(), reports one fixed place
// (the constants below) to its listeners, posted on the main looper; stop() drops a report not yet delivered.
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {

    public static final String PROVINCE = "广东省";
    public static final String CITY = "深圳市";
    public static final String DISTRICT = "南山区";
    public static final String STREET = "科技园路";
    public static final double LATITUDE = 22.5431;
    public static final double LONGITUDE = 113.9535;

    private final List<BDLocationListener> listeners = new ArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable report = this::report;

    public LocationClient(Context context) {
    }

    public void registerLocationListener(BDLocationListener listener) {
        listeners.add(listener);
    }

    public void start() {
        handler.post(report);
    }

    public void stop() {
        handler.removeCallbacks(report);
    }

    private void report() {
        BDLocation location = new BDLocation(PROVINCE, CITY, DISTRICT, STREET, LATITUDE, LONGITUDE);
        for (BDLocationListener listener : new ArrayList<>(listeners)) {
            listener.onReceiveLocation(location);
        }
    }
}
