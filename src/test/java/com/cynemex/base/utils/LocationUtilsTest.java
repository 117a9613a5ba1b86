/*
 * Asks LocationUtils for the device's place and waits until OnLocated is called. Each call records
 * the LatLng, the city GeoUtils held at that moment and whether the call came on the main looper.
 * One test sets a place and a city through TestSupport first, and the other sets none and expects
 * 0, 0.
 */
package com.cynemex.base.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.challenge.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * LocationUtils as the screens call it before they send the place to the server.
 */
@RunWith(RobolectricTestRunner.class)
public class LocationUtilsTest {

    private final List<LatLng> located = new ArrayList<LatLng>();
    private final List<String> citiesSeen = new ArrayList<String>();
    /**
     * ANDed with each callback's thread check, so one call off the main looper keeps it false.
     */
    private boolean onMainThread = true;

    private void locate() throws Exception {
        LocationUtils.getInstance().getMyLocation(new LocationUtils.OnMyLocationListener() {
            @Override
            public void OnLocated(LatLng latLng) {
                onMainThread &= Looper.myLooper() == Looper.getMainLooper();
                citiesSeen.add(GeoUtils.getInstance().getCity());
                located.add(latLng);
            }
        });
        // Returns once the first answer is in, after TestSupport.settle; the tests then check that
        // exactly one answer came.
        TestSupport.waitFor("the location", () -> !located.isEmpty());
        TestSupport.settle();
    }

    @Test
    public void answersOnceOnTheMainThreadWithTheDevicesPlaceAndCity() throws Exception {
        // The city is cleared first, so the 深圳市 seen inside OnLocated can only come from this
        // lookup.
        GeoUtils.getInstance().setCity("");
        TestSupport.placeDevice(TestSupport.LAT, TestSupport.LNG, "深圳市");

        locate();

        assertEquals(1, located.size());
        assertTrue(onMainThread);
        assertEquals(TestSupport.LAT, located.get(0).latitude, 1e-9);
        assertEquals(TestSupport.LNG, located.get(0).longitude, 1e-9);
        // the city is already updated when OnLocated runs
        assertEquals("深圳市", citiesSeen.get(0));
    }

    @Test
    public void aDeviceWithoutAPlaceAnswersZeroZero() throws Exception {
        locate();

        assertEquals(1, located.size());
        assertTrue(onMainThread);
        assertEquals(0, located.get(0).latitude, 0);
        assertEquals(0, located.get(0).longitude, 0);
    }
}
