/*
 * Stand-in for the Baidu location SDK's BDLocation (com.baidu.location, not served by Maven
 * Central): one position fix, with the address parts when they were asked for.
 */
package com.baidu.location;

public class BDLocation {

    private final double latitude;
    private final double longitude;
    private final String province;
    private final String city;

    BDLocation(double latitude, double longitude, String province, String city) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.province = province;
        this.city = city;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    /** The province with its suffix (e.g. "广东省"), or null when no address was asked for. */
    public String getProvince() {
        return province;
    }

    /** The city with its suffix (e.g. "深圳市"), or null when no address was asked for. */
    public String getCity() {
        return city;
    }
}
