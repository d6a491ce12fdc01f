/*
 * Stand-in for Amap's search SDK (stubs/; it needs Amap's servers): reverse geocoding handed on to
 * android.location.Geocoder, answered 1000 with the address found, or an error code.
 */
package com.amap.api.services.geocoder;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.os.Handler;
import android.os.Looper;

import java.util.List;
import java.util.Locale;

public class GeocodeSearch {

    public static final String AMAP = "autonavi";
    static final int SUCCESS = 1000;
    static final int NOT_FOUND = 1800;

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnGeocodeSearchListener listener;

    public interface OnGeocodeSearchListener {
        void onRegeocodeSearched(RegeocodeResult result, int code);

        void onGeocodeSearched(GeocodeResult result, int code);
    }

    public GeocodeSearch(Context context) {
        this.context = context.getApplicationContext();
    }

    public void setOnGeocodeSearchListener(OnGeocodeSearchListener listener) {
        this.listener = listener;
    }

    public void getFromLocationAsyn(final RegeocodeQuery query) {
        new Thread(() -> {
            RegeocodeAddress address = null;
            try {
                List<Address> found = Geocoder.isPresent()
                        ? new Geocoder(context, Locale.getDefault()).getFromLocation(query.point.getLatitude(), query.point.getLongitude(), 1)
                        : null;
                if (found != null && !found.isEmpty()) {
                    Address a = found.get(0);
                    address = new RegeocodeAddress();
                    address.formatAddress = text(a.getAddressLine(0));
                    address.province = text(a.getAdminArea());
                    address.city = text(a.getLocality());
                    address.district = text(a.getSubLocality());
                    address.streetNumber.street = text(a.getThoroughfare());
                    address.streetNumber.number = text(a.getSubThoroughfare());
                    if (a.getFeatureName() != null) {
                        address.aois.add(new AoiItem(a.getFeatureName()));
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            final RegeocodeResult result = address == null ? null : new RegeocodeResult(address);
            handler.post(() -> {
                if (listener != null) {
                    // Here a missing Geocoder, a thrown exception and an empty answer all give a
                    // null result with the one code 1800, whereas Amap's SDK looks the point up on
                    // its servers and reports distinct error codes.
                    listener.onRegeocodeSearched(result, result == null ? NOT_FOUND : SUCCESS);
                }
            });
        }).start();
    }

    private static String text(String value) {
        return value == null ? "" : value;
    }
}
