package com.syvolin.car.mirror.utils;

import com.syvolin.car.mirror.db.CameraWifi;

import io.realm.Realm;

/**
 * Stores records in the app's database.
 */
public class RealmUtil {

    /**
     * Adds the camera network, or updates the one stored under its BSSID.
     */
    public static void saveToRealm(CameraWifi cameraWifi) {
        Realm realm = Realm.getDefaultInstance();
        try {
            realm.beginTransaction();
            realm.copyToRealmOrUpdate(cameraWifi);
            realm.commitTransaction();
        } finally {
            if (realm.isInTransaction()) {
                realm.cancelTransaction();
            }
            realm.close();
        }
    }
}
