package com.syvolin.car.mirror.utils;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import java.util.ArrayList;
import java.util.List;

/**
 * The phone's Wi-Fi: scanning, the camera networks among the results, and joining or forgetting
 * a network.
 */
public class WifiAdmin {

    private final WifiManager wifiManager;

    public WifiAdmin(Context context) {
        wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
    }

    public void openWifi() {
        if (!wifiManager.isWifiEnabled()) {
            wifiManager.setWifiEnabled(true);
        }
    }

    public void closeWifi() {
        if (wifiManager.isWifiEnabled()) {
            wifiManager.setWifiEnabled(false);
        }
    }

    public void startScan() {
        wifiManager.startScan();
    }

    public List<ScanResult> getAllWifiList() {
        List<ScanResult> results = wifiManager.getScanResults();
        return results == null ? new ArrayList<ScanResult>() : results;
    }

    /**
     * The scan results that are camera networks, by their BSSID's prefix.
     */
    public List<ScanResult> getYiWifiList() {
        List<ScanResult> cameras = new ArrayList<>();
        for (ScanResult result : getAllWifiList()) {
            if (WifiHelper.getInstance().isCameraWifi(result.BSSID)) {
                cameras.add(result);
            }
        }
        return cameras;
    }

    /**
     * The scan results as text, one line each.
     */
    public StringBuilder lookUpScan() {
        StringBuilder sb = new StringBuilder();
        for (ScanResult result : getAllWifiList()) {
            sb.append(result.SSID).append(' ').append(result.BSSID).append(' ').append(result.level).append('\n');
        }
        return sb;
    }

    /**
     * The BSSID of the network the phone is joined to, or null.
     */
    public String getBSSID() {
        WifiInfo info = wifiManager.getConnectionInfo();
        return info == null ? null : info.getBSSID();
    }

    /**
     * The saved configuration of the network named ssid (as WifiInfo gives it, in quotes or not),
     * or null.
     */
    public WifiConfiguration getWifiConfigure(String ssid) {
        List<WifiConfiguration> configs = wifiManager.getConfiguredNetworks();
        if (configs != null && ssid != null) {
            for (WifiConfiguration config : configs) {
                if (quoted(ssid.replace("\"", "")).equals(config.SSID)) {
                    return config;
                }
            }
        }
        return null;
    }

    public boolean enableNetwork(WifiConfiguration config) {
        return wifiManager.enableNetwork(config.networkId, true);
    }

    /**
     * A configuration for ssid: type 1 open, 2 WEP, 3 WPA with the password.
     */
    public WifiConfiguration createWifiInfo(String ssid, String password, int type) {
        WifiConfiguration config = new WifiConfiguration();
        config.SSID = quoted(ssid);
        if (type == 1) {
            config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
        } else if (type == 2) {
            config.wepKeys[0] = quoted(password);
            config.wepTxKeyIndex = 0;
            config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
            config.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.SHARED);
        } else {
            config.preSharedKey = quoted(password);
            config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
        }
        return config;
    }

    public boolean addAndEnableNetwork(WifiConfiguration config) {
        int networkId = wifiManager.addNetwork(config);
        return networkId != -1 && wifiManager.enableNetwork(networkId, true);
    }

    /**
     * Removes the saved network named ssid; true if there was one and it is gone.
     */
    public boolean forget(String ssid) {
        WifiConfiguration config = getWifiConfigure(ssid);
        if (config == null) {
            return false;
        }
        boolean removed = wifiManager.removeNetwork(config.networkId);
        wifiManager.saveConfiguration();
        return removed;
    }

    public void disconnect() {
        wifiManager.disconnect();
    }

    /**
     * Joins again the saved network named ssid (as WifiInfo gives it, in quotes or not).
     */
    public boolean conntectToEnableWifi(String ssid) {
        WifiConfiguration config = getWifiConfigure(ssid);
        return config != null && wifiManager.enableNetwork(config.networkId, true);
    }

    private static String quoted(String text) {
        return "\"" + text + "\"";
    }
}
