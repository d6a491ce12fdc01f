/*
 * Stand-in for Amap's location SDK (stubs/): hands on to Android's LocationManager (the last known
 * fix, then updates) and reports each fix as an AMapLocation in Amap's coordinates, with the
 * address from android.location.Geocoder when asked for.
 */
package com.amap.api.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.List;
import java.util.Locale;

public class AMapLocationClient {

    private final Context context;
    private final LocationManager manager;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private AMapLocationListener listener;
    private AMapLocationClientOption option = new AMapLocationClientOption();
    private boolean started;

    private final LocationListener updates = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            report(location);
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    };

    public AMapLocationClient(Context context) {
        this.context = context.getApplicationContext();
        this.manager = (LocationManager) this.context.getSystemService(Context.LOCATION_SERVICE);
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    public void setLocationOption(AMapLocationClientOption option) {
        this.option = option;
    }

    /**
     * This stub locates only through Android's GPS and network providers and takes the address
     * from Geocoder, unlike Amap's client, which also uses Amap's own network positioning and
     * address service.
     */
    public void startLocation() {
        started = true;
        try {
            Location last = null;
            for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
                if (last == null && manager.isProviderEnabled(provider)) {
                    last = manager.getLastKnownLocation(provider);
                }
            }
            if (last != null) {
                final Location fix = last;
                handler.post(() -> report(fix));
                if (option.onceLocation) {
                    return;
                }
            }
            String provider = manager.isProviderEnabled(LocationManager.GPS_PROVIDER) ? LocationManager.GPS_PROVIDER
                    : manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER) ? LocationManager.NETWORK_PROVIDER : null;
            if (provider == null) {
                fail(12, "location service is off");
                return;
            }
            manager.requestLocationUpdates(provider, option.interval, 0, updates, Looper.getMainLooper());
        } catch (SecurityException e) {
            fail(12, "no location permission");
        }
    }

    public void stopLocation() {
        started = false;
        manager.removeUpdates(updates);
    }

    public void onDestroy() {
        stopLocation();
        listener = null;
    }

    private void fail(final int code, final String info) {
        handler.post(() -> {
            if (listener != null) {
                AMapLocation location = new AMapLocation("lbs");
                location.errorCode = code;
                location.errorInfo = info;
                listener.onLocationChanged(location);
            }
        });
    }

    private void report(Location fix) {
        if (!started || listener == null) {
            return;
        }
        DPoint point = CoordinateConverter.gpsToAmap(fix.getLatitude(), fix.getLongitude());
        AMapLocation location = new AMapLocation(fix.getProvider());
        location.setLatitude(point.getLatitude());
        location.setLongitude(point.getLongitude());
        location.setTime(fix.getTime());
        location.setAccuracy(fix.getAccuracy());
        if (option.needAddress && Geocoder.isPresent()) {
            try {
                List<Address> found = new Geocoder(context, Locale.getDefault()).getFromLocation(fix.getLatitude(), fix.getLongitude(), 1);
                if (found != null && !found.isEmpty()) {
                    Address a = found.get(0);
                    location.province = text(a.getAdminArea());
                    location.city = text(a.getLocality());
                    location.district = text(a.getSubLocality());
                    location.street = text(a.getThoroughfare());
                    location.streetNum = text(a.getSubThoroughfare());
                    location.poiName = text(a.getFeatureName());
                    location.address = text(a.getAddressLine(0));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (option.onceLocation) {
            stopLocation();
        }
        listener.onLocationChanged(location);
    }

    private static String text(String value) {
        return value == null ? "" : value;
    }
}
