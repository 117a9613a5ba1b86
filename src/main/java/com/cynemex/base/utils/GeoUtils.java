/*
 * Lazily created singleton holding the current city name, starting as "". Only classes in this
 * package can change it, through the package-private setter that LocationUtils calls.
 */
package com.cynemex.base.utils;

/**
 * 当前所在城市, 由LocationUtils定位时更新
 */
public class GeoUtils {

    private static GeoUtils instance;

    // Sent to the server as cityName, so it is never null.
    private String city = "";

    private GeoUtils() {
    }

    public static GeoUtils getInstance() {
        if (instance == null) {
            synchronized (GeoUtils.class) {
                if (instance == null) {
                    instance = new GeoUtils();
                }
            }
        }
        return instance;
    }

    public String getCity() {
        return city;
    }

    /**
     * Package-private, so code outside this package can read the city but not set it.
     */
    void setCity(String city) {
        this.city = city;
    }
}
