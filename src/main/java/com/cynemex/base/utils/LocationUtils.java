/*
 * Location helper with one shared instance. init must run first, because it creates the
 * LocationManager and the Geocoder. getMyLocation picks the newest last-known fix on the calling
 * thread. A worker thread then looks up the city, stores it in GeoUtils and posts the coordinates
 * to the main thread. Nothing is registered for live updates, so the answer is only as fresh as
 * the device's last fix.
 */
package com.cynemex.base.utils;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.baidu.mapapi.model.LatLng;

import java.util.List;
import java.util.Locale;

/**
 * 定位: 取设备最近一次的位置, 更新GeoUtils中的城市后回调
 * <p>
 * Every getMyLocation call is answered exactly once, on the main thread: with the newest last
 * known location of any provider, or with (0,0) when the device has none. The city name is looked
 * up with the Geocoder off the main thread (it may go to the network) and stored in GeoUtils before
 * OnLocated runs; when the lookup gives nothing, the previous city is kept.
 */
public class LocationUtils {

    private static LocationUtils instance;

    /**
     * Null until init runs; getMyLocation reads it, so calling that first fails.
     */
    private LocationManager locationManager;
    // One instance for the whole app, in Chinese so the city names match the server's ("北京市").
    Geocoder geocoder;
    private Handler handler = new Handler(Looper.getMainLooper());

    private LocationUtils() {
    }

    public static LocationUtils getInstance() {
        if (instance == null) {
            synchronized (LocationUtils.class) {
                if (instance == null) {
                    instance = new LocationUtils();
                }
            }
        }
        return instance;
    }

    /**
     * Uses the application context, so the singleton does not keep the caller's screen alive.
     */
    public void init(Context context) {
        Context appContext = context.getApplicationContext();
        locationManager = (LocationManager) appContext.getSystemService(Context.LOCATION_SERVICE);
        geocoder = new Geocoder(appContext, Locale.CHINA);
    }

    /**
     * 获取当前位置, 结果在主线程回调一次
     */
    public void getMyLocation(final OnMyLocationListener listener) {
        // Read on the calling thread, before the worker starts, so the fix is fixed at call time.
        final Location location = getLastLocation();
        new Thread(new Runnable() {
            @Override
            public void run() {
                final LatLng latLng;
                if (location == null) {
                    // (0,0) marks "no location", and the city is left unchanged in that case.
                    latLng = new LatLng(0, 0);
                } else {
                    latLng = new LatLng(location.getLatitude(), location.getLongitude());
                    // Runs before the post, so GeoUtils already holds the new city when OnLocated
                    // is called.
                    updateCity(location);
                }
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.OnLocated(latLng);
                    }
                });
            }
        }).start();
    }

    /**
     * The newest last known location over all providers, or null.
     */
    private Location getLastLocation() {
        Location best = null;
        // Covers every provider, enabled or not, because a disabled one can still hold an older
        // fix.
        for (String provider : locationManager.getAllProviders()) {
            Location location;
            try {
                location = locationManager.getLastKnownLocation(provider);
            } catch (SecurityException e) {
                LogUtil.w("LocationUtils --- 没有定位权限");
                // A missing permission on any provider ends the search and gives null, even if
                // another provider had already returned a fix.
                return null;
            }
            // Fixes are compared by getTime: one from 10:05 beats one from 10:00, whichever
            // provider gave it.
            if (location != null && (best == null || location.getTime() > best.getTime())) {
                best = location;
            }
        }
        return best;
    }

    private void updateCity(Location location) {
        // Without a Geocoder backend the previous city is kept.
        if (!Geocoder.isPresent()) {
            return;
        }
        try {
            // Only the first match is asked for.
            List<Address> addresses = geocoder.getFromLocation(location.getLatitude(),
                    location.getLongitude(), 1);
            if (addresses != null && !addresses.isEmpty()) {
                Address address = addresses.get(0);
                // Municipalities such as 北京市 may come without a locality, only as admin area.
                String city = address.getLocality();
                if (TextUtils.isEmpty(city)) {
                    city = address.getAdminArea();
                }
                // An empty result leaves the previous city in place rather than setting "".
                if (!TextUtils.isEmpty(city)) {
                    GeoUtils.getInstance().setCity(city);
                }
            }
        } catch (Exception e) {
            // Lookup errors, such as no network, are logged only, and the previous city is kept.
            LogUtil.w("LocationUtils --- 获取城市失败: " + e);
        }
    }

    public interface OnMyLocationListener {
        void OnLocated(LatLng latLng);
    }
}
