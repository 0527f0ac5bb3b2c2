/*
 * Writes each value under a location-prefixed system property named by KEYS and grants the
 * application the location, storage and phone-state permissions. clear removes every one of those
 * properties again.
 */
package com.obveza.store.seller.my.address;

import android.Manifest;
import android.app.Application;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

/**
 * The place that the Baidu stand-ins report (their system properties), and the permissions that
 * the map screen asks for, granted as the user would.
 */
final class Places {
    private static final String[] KEYS = {"latitude", "longitude", "province", "city", "district", "street",
            "address", "name"};

    private Places() {
    }

    /** Sets the place: latitude, longitude, province, city, district, street, address, name. */
    static void set(String... values) {
        // Values fill KEYS in order, so fewer values leave later keys as they were, and more than
        // eight throw ArrayIndexOutOfBoundsException. Called with none, set only grants the
        // permissions.
        for (int i = 0; i < values.length; i++) {
            System.setProperty("location." + KEYS[i], values[i]);
        }
        Application app = RuntimeEnvironment.getApplication();
        Shadows.shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_PHONE_STATE);
    }

    static void clear() {
        // System properties outlive a test, so tests call this in @After to keep one test's place
        // from reaching the next.
        for (String key : KEYS) {
            System.clearProperty("location." + key);
        }
    }

    /** Wangjing SOHO in Beijing. */
    static void wangjing() {
        set("39.996", "116.481", "北京市", "北京市", "朝阳区", "阜通东大街", "阜通东大街6号", "望京SOHO");
    }
}
