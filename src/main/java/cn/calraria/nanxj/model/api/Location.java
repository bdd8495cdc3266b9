/*
 * Location fields, all held as strings, that are sent with requests. An instance is built either
 * directly or from a Baidu BDLocation through of().
 */
package cn.calraria.nanxj.model.api;

import com.baidu.location.BDLocation;

public class Location {
    private String longitude;
    private String latitude;
    private String province;
    private String city;
    private String county;
    private String street;
    private String address;

    /**
     * The arguments follow field order, longitude first. Swapping longitude and latitude would
     * still compile, since both are strings.
     */
    public Location(String longitude, String latitude, String province, String city, String county, String street, String address) {
        this.longitude = longitude;
        this.latitude = latitude;
        this.province = province;
        this.city = city;
        this.county = county;
        this.street = street;
        this.address = address;
    }

    /**
     * The location answer as the API sends it. Longitude comes before latitude. Street and street
     * number are joined with no separator, e.g. "Main St" + "12" gives "Main St12".
     */
    public static Location of(BDLocation bdLocation) {
        // Double.toString gives the decimal text, so 113.25 becomes "113.25". The district from
        // getDistrict fills county.
        return new Location(Double.toString(bdLocation.getLongitude()), Double.toString(bdLocation.getLatitude()),
                bdLocation.getProvince(), bdLocation.getCity(), bdLocation.getDistrict(),
                bdLocation.getStreet() + bdLocation.getStreetNumber(), bdLocation.getAddrStr());
    }

    public String getLongitude() {
        return longitude;
    }

    public String getLatitude() {
        return latitude;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getCounty() {
        return county;
    }

    public String getStreet() {
        return street;
    }

    public String getAddress() {
        return address;
    }
}
