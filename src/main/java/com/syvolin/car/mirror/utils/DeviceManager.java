/*
 * Process-wide, lazily created singleton that holds the current device type. It also replaces the
 * device list stored in the default Realm. After the replacement it makes sure the user's current
 * device IMEI refers to a stored device, falling back to the first device in the new list.
 */
package com.syvolin.car.mirror.utils;

import com.syvolin.car.mirror.base.UserManager;
import com.syvolin.car.mirror.model.CarMirrorDevice;

import io.realm.Realm;
import io.realm.RealmResults;

import java.util.List;

public class DeviceManager {

    private static DeviceManager instance;
    private String deviceType;

    public static DeviceManager getInstance() {
        if (instance == null) {
            instance = new DeviceManager();
        }
        return instance;
    }

    /**
     * Deleting all rows and copying the new list happen in one transaction, so the table ends up
     * holding exactly the given devices.
     */
    public void addOrUpdateDb(List<CarMirrorDevice> devices) {
        Realm realm = Realm.getDefaultInstance();
        try {
            realm.beginTransaction();
            realm.where(CarMirrorDevice.class).findAll().deleteAllFromRealm();
            realm.copyToRealmOrUpdate(devices);
            realm.commitTransaction();
            String curImei = UserManager.getInstance().getUser().getCurDeviceImei();
            RealmResults<CarMirrorDevice> curDevice = realm.where(CarMirrorDevice.class)
                    .equalTo("imei", curImei)
                    .findAll();
            // An empty or unmatched current IMEI is replaced by the first device's IMEI. An empty
            // list leaves it unchanged.
            if ("".equals(curImei) || curDevice.size() == 0) {
                if (devices.size() > 0) {
                    UserManager.getInstance().getUser().setCurDeviceImei(devices.get(0).getImei());
                }
            }
        } finally {
            // If anything throws before the commit, the transaction is rolled back, so the
            // deletion is not kept. The Realm instance is closed on every path.
            if (realm.isInTransaction()) {
                realm.cancelTransaction();
            }
            realm.close();
        }
    }

    public boolean isC18() {
        // deviceType must have been set first; a null value throws NullPointerException here.
        return deviceType.contains("C18");
    }

    public String getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }
}
