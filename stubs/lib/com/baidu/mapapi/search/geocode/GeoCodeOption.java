// Stand-in for Baidu's map search SDK: what to geocode, a city and an address within it.
package com.baidu.mapapi.search.geocode;

public class GeoCodeOption {

    String city = "";
    String address = "";

    public GeoCodeOption city(String city) {
        this.city = city == null ? "" : city;
        return this;
    }

    public GeoCodeOption address(String address) {
        this.address = address == null ? "" : address;
        return this;
    }
}
