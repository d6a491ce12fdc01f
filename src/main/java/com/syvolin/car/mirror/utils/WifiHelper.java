/*
 * Singleton that tells whether the phone's Wi-Fi is a camera access point, judged by BSSID prefix,
 * and moves the phone between that network and the one it was on before. initInstance must run
 * before the first getInstance, because the constructor builds its WifiAdmin from the static
 * context. connectToCameraWifi stores the SSID of the non-camera network it leaves, and
 * disconnectCameraWifi later reconnects to it. Connection state comes from ConnectivityManager's
 * Wi-Fi and mobile NetworkInfo.
 */
package com.syvolin.car.mirror.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.syvolin.car.mirror.db.CameraWifi;

import java.util.List;

/**
 * Camera connected via Wi-Fi, so we try to see whether the wifi in on. And connect to
 * right wifi.
 */
public class WifiHelper {

    /**
     * Shared by every instance method; set only through initInstance.
     */
    private static Context context;
    private WifiAdmin wifiAdmin;
    private ConnectivityManager sCM;
    private static WifiHelper mWifiHelper;
    /**
     * Holds the last non-null value passed to isCameraWifi(String), which is not necessarily the
     * BSSID currently connected.
     */
    private String bssid;
    /**
     * SSID as WifiInfo reports it, which Android usually wraps in quotes.
     */
    private String lastWifiSSID;

    /**
     * Later calls change the context used by this class's methods, but an existing WifiAdmin keeps
     * the context it was built with.
     */
    public static void initInstance(Context context) {
        WifiHelper.context = context;
    }

    private WifiHelper() {
        this.wifiAdmin = new WifiAdmin(context);
    }

    public static WifiHelper getInstance(){
        if (mWifiHelper == null) {
            mWifiHelper = new WifiHelper();
        }
        return mWifiHelper;
    }

    /**
     * Strips quotes from the given BSSID and compares it, ignoring case, with the connected BSSID.
     * It returns false if either value is empty.
     */
    private boolean isCameraConnected(String cameraBssid) {
        boolean bRetVal = false;
        WifiManager wifiMgr = (WifiManager) context.getSystemService("wifi");
        WifiInfo mWifiInfo = wifiMgr.getConnectionInfo();
        if (mWifiInfo != null) {
            String connectedBssid = mWifiInfo.getBSSID();
            if (!TextUtils.isEmpty(connectedBssid) && !TextUtils.isEmpty(cameraBssid)
                    && !TextUtils.isEmpty(cameraBssid) && cameraBssid.replace("\"", "").equalsIgnoreCase(connectedBssid)) {
                bRetVal = true;
            }
        }
        return bRetVal;
    }

    public void connectToCameraWifi(CameraWifi cameraWifi) {
        wifiAdmin.startScan();
        //先保存上次链接的外网
        WifiManager localWifiManager = (WifiManager) context.getSystemService("wifi");
        WifiInfo wifiinfo = localWifiManager.getConnectionInfo();

        ConnectivityManager manager = (ConnectivityManager) context.getSystemService("connectivity");
        NetworkInfo networkInfo = manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

        if (networkInfo != null && wifiinfo != null) {
            if (!TextUtils.isEmpty(wifiinfo.getSSID())
                    && networkInfo.isConnected()) {
                // Already on a camera access point, of any camera matching the prefixes: nothing
                // is switched and lastWifiSSID keeps its old value.
                if (isCameraWifi(wifiinfo.getBSSID())){
                    return;
                }
                // Only a connected Wi-Fi with a non-empty SSID is recorded as the network to
                // return to.
                lastWifiSSID = wifiinfo.getSSID();
            }
        }
        L.d("debug_wifi will connect: " + cameraWifi.realmGet$ssid());
        // A saved configuration is looked up by SSID only. If none is found, a new one is built
        // from the stored SSID and password and added.
        WifiConfiguration mCameraWifiConfig = wifiAdmin.getWifiConfigure(cameraWifi.realmGet$ssid());
        if (mCameraWifiConfig != null) {
            L.d( cameraWifi.realmGet$ssid() + " alread saved in the system config, just enable");
            wifiAdmin.enableNetwork(mCameraWifiConfig);
        } else {
            mCameraWifiConfig = wifiAdmin.createWifiInfo(cameraWifi.realmGet$ssid(),
                    cameraWifi.realmGet$password(), 3);
            boolean hasAdded = wifiAdmin.addAndEnableNetwork(mCameraWifiConfig);
            if (hasAdded && isCameraWifi(cameraWifi.realmGet$bssid())){

            }
        }
    }

    public void disconnectCameraWifi(){
        L.d("disconnectCameraWifi ");
        // Only when the current BSSID has a camera prefix does it remove that network's saved
        // configuration and disconnect.
        if (wifiAdmin.getBSSID() != null && isCameraWifi(wifiAdmin.getBSSID())){
            wifiAdmin.forget(((WifiManager) context.getSystemService("wifi")).getConnectionInfo().getSSID());
            wifiAdmin.disconnect();
        }
        // lastWifiSSID is never cleared, so every call reconnects to the same remembered network
        // even when no camera was connected.
        if (lastWifiSSID != null){
            wifiAdmin.conntectToEnableWifi(lastWifiSSID);
        }
    }

    /**
     * 断开所有的网络
     */
    public void disconnectWifi(){
        if (wifiAdmin != null){
            wifiAdmin.disconnect();
        }
    }

    /**
     * 关闭wifi
     */
    public void closeWifi(){
        wifiAdmin.closeWifi();
    }

    public void forgetSSID(String ssid){
        if (wifiAdmin != null){
            wifiAdmin.forget(ssid);
        }
    }

    /**
     * True only when the current BSSID has a camera prefix and the Wi-Fi state is CONNECTED.
     */
    public boolean isCameraWifiConnected() {
        return isCameraWifi(context) && isWifiConnected() ;
    }

    private boolean isCameraWifi(Context mContext) {
        WifiManager localWifiManager = (WifiManager)mContext.getSystemService(Context.WIFI_SERVICE);
        WifiInfo localWifiInfo = localWifiManager.getConnectionInfo();
        return isCameraWifi(localWifiInfo);
    }

    public boolean isCameraWifi(WifiInfo localWifiInfo) {
        // A null WifiInfo counts as not a camera.
        return localWifiInfo == null ? false : isCameraWifi(localWifiInfo.getBSSID());
    }

    /**
     * 摄像头的BSSID前缀: 10:fa:ce, 12:fa:ce, 58:70:c6, 5a:70:c6
     */
    public boolean isCameraWifi(String mac) {
        boolean ret = false;

        if (mac != null) {
            // Even a non-matching BSSID is stored here and then returned by getBSSID.
            bssid = mac;
            // The prefixes are compared case-sensitively, so an upper-case BSSID does not match.
            if (bssid.startsWith("10:fa:ce")
                    || bssid.startsWith("12:fa:ce")
                    || bssid.startsWith("58:70:c6")
                    || bssid.startsWith("58:70:c6")
                    || bssid.startsWith("5a:70:c6")
                    || bssid.startsWith("5a:70:c6")) {
                ret = true;
            }
        }

        return ret;
    }


    public boolean isUserWifi(ScanResult scanResult, List<CameraWifi> userCameraWifis){
        for (CameraWifi mCamera: userCameraWifis){
            // Exact, case-sensitive string equality, unlike isCameraConnected; an empty list gives
            // false.
            if (scanResult.BSSID.equals(mCamera.realmGet$bssid())){
                return true;
            }
        }
        return false;
    }

    public String getBSSID() {
        return this.bssid;
    }

    public boolean isMobileConnected() {
        boolean bRet = false;
        if (context != null) {
            ConnectivityManager mConnectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo mMobileNetworkInfo = mConnectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            // Requires both the detailed state CONNECTED and isConnected; a null context gives
            // false.
            if (mMobileNetworkInfo != null && mMobileNetworkInfo.getDetailedState() == NetworkInfo.DetailedState.CONNECTED) {
                bRet = mMobileNetworkInfo.isConnected();
            }
        }
        return bRet;
    }

    public boolean isWifiConnected() {
        if (context != null) {
            NetworkInfo mWiFiNetworkInfo = ((ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE)).getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            if (mWiFiNetworkInfo != null) {
                NetworkInfo.DetailedState state = mWiFiNetworkInfo.getDetailedState();
                if (state.equals(NetworkInfo.DetailedState.CONNECTED)) {
                    return mWiFiNetworkInfo.isConnected();
                }
            }
        }
        return false;
    }

    public boolean isWifiAvailable(){
        // Wi-Fi that can reach outside networks: connected, and not on a camera access point.
        return context == null ? false : isWifiConnected() && !isCameraWifi(context);
    }

    public boolean isNetWorkConnected() {
        return isWifiConnected() || isMobileConnected();
    }

    public boolean isInternetConnected(){
        // On camera Wi-Fi this returns false even while mobile data is up, because the camera
        // check overrides the mobile result.
        return isNetWorkConnected() && !isCameraWifiConnected();
    }

    public boolean isDataConnect(){
        TelephonyManager mPhone = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
        return 2 == mPhone.getDataState();
    }
}
