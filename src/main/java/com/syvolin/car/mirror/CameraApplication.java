/*
 * Sets up process-wide services when the app starts: leak detection, logging, crash reporting, the
 * Realm database, main-thread handles for static getters, preference and Wi-Fi helpers, push,
 * screen metrics, user API and the P2P library. It then listens for Wi-Fi network state broadcasts
 * to track whether the phone is joined to a camera's Wi-Fi. It posts a ConnectCameraWifiEvent when
 * that changes and forgets stored camera SSIDs on disconnect. isCameraConnected and
 * mLastConnectCamTime are kept across broadcasts by the receiver.
 */
package com.syvolin.car.mirror;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.NetworkInfo;
import android.net.NetworkInfo.DetailedState;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Process;
import android.support.multidex.MultiDexApplication;
import android.util.DisplayMetrics;
import android.util.Log;

import com.bugtags.library.Bugtags;
import com.orhanobut.logger.LogLevel;
import com.p2p.pppp_api.PPPP_APIs;
import com.squareup.leakcanary.LeakCanary;
import com.xiaomi.channel.commonutils.logger.LoggerInterface;
import com.xiaomi.mipush.sdk.Logger;
import com.xiaomi.mipush.sdk.MiPushClient;
import com.syvolin.car.mirror.base.UserManager;
import com.syvolin.car.mirror.config.AppConfig;
import com.syvolin.car.mirror.db.CameraWifi;
import com.syvolin.car.mirror.event.ConnectCameraWifiEvent;
import com.syvolin.car.mirror.utils.BusUtil;
import com.syvolin.car.mirror.utils.L;
import com.syvolin.car.mirror.utils.PreferenceUtil;
import com.syvolin.car.mirror.utils.ScreenUtil;
import com.syvolin.car.mirror.utils.WifiHelper;

import io.realm.Realm;
import io.realm.RealmConfiguration;
import io.realm.RealmResults;

import java.util.List;

public class CameraApplication extends MultiDexApplication {
    public static final String APP_ID = "YOUR_MIPUSH_APP_ID";//Identifies小米推送 APPID
    public static final String APP_KEY = "YOUR_MIPUSH_APP_KEY";//Identifies小米推送 APPKEY
    public static final String PACKAGE_NAME = "com.syvolin.car.mirror";
    /**
     * These four static handles stay null until onCreate assigns them, so their getters return
     * null if called earlier.
     */
    private static Thread mMainThread;
    private static long mMainThreadId;
    private static Handler mMainThreadHandler;
    private static Looper mMainThreadLooper;

    private static CameraApplication instance;

    /**
     * Seeded in onCreate from WifiHelper; after that only the Wi-Fi receiver changes it.
     */
    private boolean isCameraConnected;
    /**
     * Time in milliseconds of the last accepted camera connect; it starts at 0, so the first
     * connect always passes the 1000 ms gap check.
     */
    private long mLastConnectCamTime;
    private static final String TAG = "com.syvolin.car.mirror";

    @Override
    public void onCreate() {
        super.onCreate();
        LeakCanary.install(this);
        L.init("CarMirror").methodCount(0).hideThreadInfo()
                .logLevel(LogLevel.FULL);
        Bugtags.start("YOUR_BUGTAGS_APP_KEY", this, Bugtags.BTGInvocationEventNone);
        Realm.init(this);
        RealmConfiguration config = new RealmConfiguration.Builder()
                .schemaVersion(1).deleteRealmIfMigrationNeeded().build();
        Realm.setDefaultConfiguration(config);
        // getAppContext returns null until this assignment has run.
        instance = this;
        mMainThread = Thread.currentThread();//获取主线程
        mMainThreadId = Process.myTid();//获取主线程id
        // A Handler built with no Looper binds to the current thread's looper; onCreate runs on
        // the main thread, so this is the main-thread handler.
        mMainThreadHandler = new Handler();//获取主线程的handler
        mMainThreadLooper = getMainLooper();//获取主线程的looper
        AppConfig.Init(this);
        // PreferenceUtil has to be initialised here, before the push check below reads
        // enable_notification_push.
        PreferenceUtil.initInstance(instance);
        WifiHelper.initInstance(instance);

        // 注册push服务
        if (shouldInit() && PreferenceUtil.getInstance().getBoolean("enable_notification_push", true)) {
            registerPush();
        }
        LoggerInterface newLogger = new LoggerInterface() {
            @Override
            public void setTag(String tag) {
                // ignore
            }

            @Override
            public void log(String content, Throwable t) {
                Log.d(TAG, content, t);
            }

            @Override
            public void log(String content) {
                Log.d(TAG, content);
            }
        };
        Logger.setLogger(this, newLogger);
        DisplayMetrics dm = getResources().getDisplayMetrics();
        ScreenUtil.screenWidth = dm.widthPixels;
        ScreenUtil.screenHeight = dm.heightPixels;
        ScreenUtil.density = dm.density;
        ScreenUtil.densityDpi = dm.densityDpi;

        initP2PCamera();
        UserManager.getInstance().initApi(this);
        // Seeding the flag here means a later CONNECTED broadcast for a camera network already
        // joined does not post a second connect event.
        isCameraConnected = WifiHelper.getInstance().isCameraWifiConnected();

        IntentFilter wifiIntentFilter = new IntentFilter();
        // The receiver acts only on the network-state action; a configuration-change broadcast
        // passes through it without effect.
        wifiIntentFilter.addAction("android.intent.action.CONFIGURATION_CHANGED");
        wifiIntentFilter.addAction("android.net.wifi.STATE_CHANGE");
        registerReceiver(wifiStatuReceiver, wifiIntentFilter);
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        unInitP2PCamera();
        unregisterReceiver(wifiStatuReceiver);
    }

    private void unInitP2PCamera() {
        //退出时候调用，释放
        PPPP_APIs.PPPP_DeInitialize();
    }

    private void initP2PCamera() {
        // Paired with unInitP2PCamera, which onTerminate calls.
        PPPP_APIs.PPPP_Initialize("MJFBIBLBICELLEHOOIFEPNEHGGCEFHHJGHENLMJAIEBECDANPDIDBKNEPLDOAOKEOLLJDBPGMMDGAADKAIBO".getBytes(), 0xc);
    }

    /**
     * 获取主线程
     */
    public static Thread getMainThread() {
        return mMainThread;
    }

    /**
     * 获取主线程id
     */
    public static long getMainThreadId() {
        return mMainThreadId;
    }

    /**
     * 获取主线程的handler
     */
    public static Handler getAppMainThreadHandler() {
        return mMainThreadHandler;
    }

    /**
     * 获取主线程的looper
     */
    public static Looper getMainThreadLooper() {
        return mMainThreadLooper;
    }

    public static Context getAppContext() {
        return instance;
    }

    private BroadcastReceiver wifiStatuReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // NETWORK_STATE_CHANGED_ACTION is the "android.net.wifi.STATE_CHANGE" action
            // registered in onCreate.
            if (intent.getAction().equals(WifiManager.NETWORK_STATE_CHANGED_ACTION)) {
                NetworkInfo info = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
                WifiInfo wifiInfo = intent.getParcelableExtra(WifiManager.EXTRA_WIFI_INFO);
                // Only DISCONNECTED and CONNECTED are handled; intermediate states such as
                // connecting or obtaining an address are ignored.
                NetworkInfo.DetailedState state = info.getDetailedState();
                if (DetailedState.DISCONNECTED == state) {
                    // The disconnect event is posted once per camera connection; a disconnect
                    // while not on a camera network does nothing.
                    if (isCameraConnected) {
                        BusUtil.postEvent(new ConnectCameraWifiEvent(false));
                        isCameraConnected = false;
                        // Runs only after the flag is cleared, so repeated DISCONNECTED broadcasts
                        // do not repeat the SSID removal.
                        forgetCameraSSIDS();
                    }
                } else if (DetailedState.CONNECTED == state) {
                    if (WifiHelper.getInstance().isCameraWifi(wifiInfo)) {
                        // If the last accepted connect was at 5000 ms, a CONNECTED broadcast at
                        // 5600 ms is ignored (600 < 1000) and the flag stays false, while one at
                        // 6200 ms is accepted.
                        if (!isCameraConnected && (System.currentTimeMillis() - mLastConnectCamTime) >= 1000) {
                            L.d("------------CONNECTED");
                            isCameraConnected = true;
                            BusUtil.postEvent(new ConnectCameraWifiEvent(true));
                            mLastConnectCamTime = System.currentTimeMillis();
                        }

                    }
                }
            }
        }
    };

    /**
     * Returns true only if the running-process list holds this pid under the package name, meaning
     * the main process; any other process of the app, or no match, gives false.
     */
    private boolean shouldInit() {
        ActivityManager am = ((ActivityManager) getSystemService(Context.ACTIVITY_SERVICE));
        List<ActivityManager.RunningAppProcessInfo> processInfos = am.getRunningAppProcesses();
        String mainProcessName = getPackageName();
        int myPid = Process.myPid();
        for (ActivityManager.RunningAppProcessInfo info : processInfos) {
            if (info.pid == myPid && mainProcessName.equals(info.processName)) {
                return true;
            }
        }
        return false;
    }

    public void registerPush() {
        MiPushClient.registerPush(this, APP_ID, APP_KEY);
        // The alias is the user id as a string and is set only for a logged-in user.
        if(UserManager.getInstance().getUser().isLogin())
            MiPushClient.setAlias(getApplicationContext(),""+ UserManager.getInstance().getUser().getUserid(), null);
    }

    public void unRegisterPush() {
        MiPushClient.unregisterPush(this);
    }

    private void forgetCameraSSIDS(){
        // The default Realm is opened on the calling thread and closed once every SSID has been
        // read from the results.
        Realm defaultInstance = Realm.getDefaultInstance();
        RealmResults<CameraWifi> cameraWifis = defaultInstance.where(CameraWifi.class).findAll();
        for (CameraWifi cameraWifi : cameraWifis) {
            WifiHelper.getInstance().forgetSSID(cameraWifi.realmGet$ssid());
        }
        defaultInstance.close();
    }
}
