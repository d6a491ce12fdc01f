/*
 * Stores one saved Wi-Fi credential as a Realm model keyed by BSSID, so there is one record per
 * access point. Both constructors first let a generated proxy subclass bind its Realm context. The
 * three-argument constructor then writes through the realmSet$ accessors instead of the fields.
 */
package com.syvolin.car.mirror.db;

import io.realm.CameraWifiRealmProxyInterface;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;
import io.realm.internal.RealmObjectProxy;

public class CameraWifi extends RealmObject implements CameraWifiRealmProxyInterface {
    public static final String DEFUALT_PASSWORD = "1234567890";

    /**
     * As the Realm primary key, bssid must be unique across all stored records.
     */
    @PrimaryKey
    public String bssid;
    public String ssid;
    public String password;

    public CameraWifi() {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    public CameraWifi(String ssid, String bssid, String password) {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
        // Going through the setters instead of assigning fields directly lets a proxy subclass
        // redirect each write into Realm storage.
        realmSet$ssid(ssid);
        realmSet$bssid(bssid);
        realmSet$password(password);
    }

    @Override
    public String realmGet$bssid() {
        return bssid;
    }

    @Override
    public void realmSet$bssid(String bssid) {
        this.bssid = bssid;
    }

    @Override
    public String realmGet$password() {
        return password;
    }

    @Override
    public void realmSet$password(String password) {
        this.password = password;
    }

    @Override
    public String realmGet$ssid() {
        return ssid;
    }

    @Override
    public void realmSet$ssid(String ssid) {
        this.ssid = ssid;
    }
}
