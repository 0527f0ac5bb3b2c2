/*
 * Part of the stand-in for the Baidu location, map and search SDKs, written for this app (no
 * network, no positioning): the one place that the run's settings give, which location, the
 * geocoder and the POI search answer from. System properties: "location.latitude" and
 * "location.longitude" (both needed, else there is no place), "location.province",
 * "location.city", "location.district", "location.street", "location.address" and
 * "location.name" (the place's name; the address when unset).
 */
package com.baidu.mapapi.model;

public final class SettingPlace {
    public final double latitude;
    public final double longitude;
    public final String province;
    public final String city;
    public final String district;
    public final String street;
    public final String address;
    public final String name;

    private SettingPlace(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.province = System.getProperty("location.province");
        this.city = System.getProperty("location.city");
        this.district = System.getProperty("location.district");
        this.street = System.getProperty("location.street");
        this.address = System.getProperty("location.address");
        this.name = System.getProperty("location.name", this.address);
    }

    /** The place that the settings give now, or null when they give none. */
    public static SettingPlace get() {
        String latitude = System.getProperty("location.latitude");
        String longitude = System.getProperty("location.longitude");
        if (latitude == null || longitude == null) {
            return null;
        }
        try {
            return new SettingPlace(Double.parseDouble(latitude.trim()), Double.parseDouble(longitude.trim()));
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
