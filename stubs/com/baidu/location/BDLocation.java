// Stand-in for the Baidu location SDK (a device): one position fix.
package com.baidu.location;

public class BDLocation {
    private final double latitude, longitude;
    private final String city;

    BDLocation(double latitude, double longitude, String city) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.city = city;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    /**
     * This always answers 10, whereas the Baidu SDK reports the accuracy radius of each fix.
     */
    public float getRadius() {
        return 10;
    }

    public String getCity() {
        return city;
    }
}
