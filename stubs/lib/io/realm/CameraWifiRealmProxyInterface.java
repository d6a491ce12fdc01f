/*
 * Stand-in for Realm (stubs/): the accessors that Realm's transform gives CameraWifi.
 */
package io.realm;

public interface CameraWifiRealmProxyInterface {
    String realmGet$bssid();

    void realmSet$bssid(String bssid);

    String realmGet$password();

    void realmSet$password(String password);

    String realmGet$ssid();

    void realmSet$ssid(String ssid);
}
