// Stand-in for Baidu's location SDK: one reported place.
package com.baidu.location;

public class BDLocation {

    private final String province;
    private final String city;
    private final String district;
    private final String street;
    private final double latitude;
    private final double longitude;

    /**
     * Only classes in this package can build a place here, unlike the Baidu SDK, whose BDLocation
     * has a public no-argument constructor and setters.
     */
    BDLocation(String province, String city, String district, String street, double latitude, double longitude) {
        this.province = province;
        this.city = city;
        this.district = district;
        this.street = street;
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public String getAddrStr() {
        return province + city + district + street;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getDistrict() {
        return district;
    }

    public String getStreet() {
        return street;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }
}
