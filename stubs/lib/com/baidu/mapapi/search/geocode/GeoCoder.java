// Stand-in for Baidu's map search SDK: a map-service stand-in that answers from the address it is given.
// The answer, posted on the main looper, echoes the city and address back with a latitude/longitude derived
// from the text's hash (same text, same place, within China's range); a blank text is not found.
package com.baidu.mapapi.search.geocode;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;

public class GeoCoder {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnGetGeoCoderResultListener listener;

    private GeoCoder() {
    }

    public static GeoCoder newInstance() {
        return new GeoCoder();
    }

    public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
        this.listener = listener;
    }

    public boolean geocode(GeoCodeOption option) {
        String text = (option.city + option.address).trim();
        GeoCodeResult result;
        if (text.isEmpty()) {
            result = new GeoCodeResult(SearchResult.ERRORNO.RESULT_NOT_FOUND, null, null);
        } else {
            int hash = text.hashCode();
            double latitude = round(18 + (hash & 0xffff) / 65536.0 * 35);
            double longitude = round(74 + (hash >>> 16) / 65536.0 * 60);
            result = new GeoCodeResult(SearchResult.ERRORNO.NO_ERROR, text, new LatLng(latitude, longitude));
        }
        handler.post(() -> {
            if (listener != null) listener.onGetGeoCodeResult(result);
        });
        return true;
    }

    private static double round(double value) {
        return Math.round(value * 1e6) / 1e6;
    }
}
