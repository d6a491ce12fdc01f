/*
 * Guides the user from a looping instruction video through a wifi scan, picking a camera hotspot,
 * entering its password and joining it, then confirms the link with a checkVersion request before
 * opening RemoteAlbumActivity. A ViewFlipper holds three pages (first or error, loading or
 * success, wifi list) and the steps switch between them, while the single btnNext button's text
 * decides what its next click does. Delayed runnables posted on mHandler drive the scan retries,
 * the list refresh, a 40-second connect timeout and the version check. Connect results arrive both
 * as ConnectCameraWifiEvent on the bus and as supplicant broadcasts handled by WifiStateReceiver.
 * Stored hotspots are read from Realm through mRealm, which stays open until onDestroy.
 */
package com.syvolin.car.mirror.activity;

import android.Manifest;
import android.app.DialogFragment;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.net.wifi.ScanResult;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.VideoView;
import android.widget.ViewFlipper;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.squareup.otto.Subscribe;
import com.tbruyelle.rxpermissions.RxPermissions;
import com.syvolin.car.mirror.R;
import com.syvolin.car.mirror.adapter.WifiListAdapter;
import com.syvolin.car.mirror.api.RemoteClient;
import com.syvolin.car.mirror.base.BaseActivity;
import com.syvolin.car.mirror.base.UserManager;
import com.syvolin.car.mirror.db.CameraWifi;
import com.syvolin.car.mirror.event.ConnectCameraWifiEvent;
import com.syvolin.car.mirror.fragment.CommonDialogFragment;
import com.syvolin.car.mirror.fragment.InputWifiPasswordFragment;
import com.syvolin.car.mirror.listener.CommonDialogClickListener;
import com.syvolin.car.mirror.model.CarMirrorDevice;
import com.syvolin.car.mirror.model.User;
import com.syvolin.car.mirror.model.VersionModel;
import com.syvolin.car.mirror.utils.BusUtil;
import com.syvolin.car.mirror.utils.DeviceManager;
import com.syvolin.car.mirror.utils.L;
import com.syvolin.car.mirror.utils.ProductUtil;
import com.syvolin.car.mirror.utils.RealmUtil;
import com.syvolin.car.mirror.utils.WifiAdmin;
import com.syvolin.car.mirror.utils.WifiHelper;

import io.realm.Realm;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import rx.Subscriber;

public class ConnectCameraActivity extends BaseActivity implements View.OnClickListener,
        AdapterView.OnItemClickListener {
    /**
     * Seconds between wifi list refreshes; it is multiplied by 1000 when posted, so the list page
     * rescans every 2000 ms.
     */
    private static final int UPDATE_WIFI_INTERVAL = 2;
    /**
     * Seconds before a connect attempt is treated as failed: 40 * 1000 = 40000 ms after
     * startConnectWIFIAndCamera posts the check.
     */
    private static final int CHECK_CONNECTING_STATUS_INTERVAL = 40;

    private ListView mWifiListView;
    private TextView tvContentFirst;
    private TextView tvContentSecond;
    private TextView tvSubContent;
    private ImageView ivConnectAnim;
    private Button btnNext;

    /**
     * Child indices in vfContainer; they match the order in which onCreate adds the three inflated
     * pages, so changing either order breaks the page switches.
     */
    private static final int WIFI_SELECT_PAGE = 2;
    private static final int LOADING_SUCCESS_PAGE = 1;
    private static final int FIRST_OR_ERROR_PAGE = 0;

    private WifiListAdapter mWifiListAdapter;
    private InputWifiPasswordFragment mInputWifiPasswordFragment;

    WifiAdmin mWifiAdmin;

    /**
     * Stored camera hotspots; it starts empty and is replaced by the Realm query results on the
     * first scan that finds it empty, and the BSSID lookups search it.
     */
    private List<CameraWifi> cameraWifis = new ArrayList<>();
    /**
     * Latest filtered scan; onItemClick indexes it by list position, so it must stay the list the
     * adapter shows.
     */
    private List<ScanResult> scanResults;
    /**
     * Hotspot being joined: either a detached copy of a stored entry or a new entry built from the
     * scan result.
     */
    private CameraWifi mCameraWifi;

    private StartScanRunnable mStartScanRunable;
    private CheckConnectStatusRunnable mCheckConnectStatusRunnable;
    private WifiStateReceiver mWifiStateReceiver;
    private Call<VersionModel> mCheckNetConnectCall;
    private Realm mRealm;
    /**
     * False when the caller reported a firmware mismatch; it picks the first page shown and
     * whether closeActivity drops the camera wifi.
     */
    private boolean versionIsRight = true;
    /**
     * Counts failed version-check requests across attempts; see onFailure in
     * mCheckNetConnectRunnable.
     */
    private int retryCtn = 0;

    @Bind(R.id.vvGuide)
    VideoView vvGuide;
    @Bind(R.id.vfContainer)
    ViewFlipper vfContainer;
    @Bind(R.id.ivScanWifiTop)
    ImageView ivScanWifiTop;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_connect_camera);
        ButterKnife.bind(this);

        // Needed for onConnectCameraWifiEvent to receive events; onDestroy unregisters.
        BusUtil.register(this);

        //监听WIFI发射的广播
        mWifiStateReceiver = new WifiStateReceiver();
        IntentFilter intentFilter = new IntentFilter(
                ConnectivityManager.CONNECTIVITY_ACTION);
        intentFilter.addAction(WifiManager.SUPPLICANT_STATE_CHANGED_ACTION);
        intentFilter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        intentFilter.setPriority(Integer.MAX_VALUE);
        registerReceiver(mWifiStateReceiver, intentFilter);

        mWifiAdmin = new WifiAdmin(this);
        // Defaults to true when the extra is absent, so only an explicit false can lead to the
        // firmware page.
        versionIsRight = getIntent().getBooleanExtra("versionIsRight", true);

        // 播放引导页
        User user = UserManager.getInstance().getUser();
        // Kept open as mRealm for the activity's life; the scan and BSSID lookups reuse it and
        // onDestroy closes it.
        Realm realm = Realm.getDefaultInstance();
        mRealm = realm;
        // Looks up the user's current device by IMEI; here the result only chooses which guide
        // video and header image are shown.
        CarMirrorDevice device = realm.where(CarMirrorDevice.class).equalTo("imei", user.getCurDeviceImei()).findFirst();
        if (ProductUtil.isC18(device)) {
            vvGuide.setVideoURI(Uri.parse("android.resource://" + getPackageName() + "/" + R.raw.scan_wifi_guide_c18));
            ivScanWifiTop.setImageResource(R.drawable.scan_wifi_top_bg_c18);
        } else {
            vvGuide.setVideoURI(Uri.parse("android.resource://" + getPackageName() + "/" + R.raw.scan_wifi_guide));
            ivScanWifiTop.setImageResource(R.drawable.scan_wifi_top_bg);
        }
        vvGuide.start();
        // Restarting on completion makes the guide video loop.
        vvGuide.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                vvGuide.start();
            }
        });

        //填充首页和错误界面
        View vWifiScanFirst = getLayoutInflater().inflate(R.layout.wifi_scan_first_layout, null);
        tvContentFirst = (TextView) vWifiScanFirst.findViewById(R.id.tvContent);
        tvSubContent = (TextView) vWifiScanFirst.findViewById(R.id.tvSubContent);
        // btnNext serves each step: onClick picks its action from the text set here and later by
        // startScan, toConnectErrorPage and firmwareNeedUpdatePage.
        btnNext = (Button) vWifiScanFirst.findViewById(R.id.btnNext);
        btnNext.setText(R.string.yi_user_btn_next);
        btnNext.setOnClickListener(this);
        tvContentFirst.setText(R.string.make_sure_wifi_open);
        tvSubContent.setText(R.string.close_web_tip);
        tvSubContent.setVisibility(View.VISIBLE);
        tvSubContent.setTextSize(13.0f);

        //填充连接等待界面
        View vWifiScanSec = getLayoutInflater().inflate(R.layout.wifi_connect_layout, null);
        tvContentSecond = (TextView) vWifiScanSec.findViewById(R.id.tvContent);
        ivConnectAnim = (ImageView) vWifiScanSec.findViewById(R.id.ivConnectAnim);
        tvContentSecond.setText(R.string.scanning_wifi);

        //填充wifi列表界面
        View vWifiListView = getLayoutInflater().inflate(R.layout.wifi_list_layout, null);
        mWifiListView = (ListView) vWifiListView.findViewById(R.id.wifiListView);
        mWifiListView.setOnItemClickListener(this);

        // The add order fixes the page indices FIRST_OR_ERROR_PAGE, LOADING_SUCCESS_PAGE and
        // WIFI_SELECT_PAGE.
        vfContainer.addView(vWifiScanFirst);
        vfContainer.addView(vWifiScanSec);
        vfContainer.addView(vWifiListView);
        // The firmware page is shown only when the caller passed versionIsRight false and the
        // camera wifi is still connected; otherwise the first page.
        if (versionIsRight || !WifiHelper.getInstance().isCameraWifiConnected()) {
            vfContainer.setDisplayedChild(0);
        } else {
            firmwareNeedUpdatePage();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        vvGuide.resume();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {}

    @Override
    protected void onPause() {
        super.onPause();
        vvGuide.pause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        vvGuide.stopPlayback();
        // Cancelling makes a pending onFailure see isCanceled and return, so no retry is posted
        // after the activity is gone.
        if (mCheckNetConnectCall != null && !mCheckNetConnectCall.isCanceled()) {
            mCheckNetConnectCall.cancel();
        }
        // Removes the four named runnables so none of them runs after destruction.
        mHandler.removeCallbacks(mStartScanRunable);
        mHandler.removeCallbacks(mUpdateWifiRunnable);
        mHandler.removeCallbacks(mCheckConnectStatusRunnable);
        mHandler.removeCallbacks(mCheckNetConnectRunnable);

        unregisterReceiver(mWifiStateReceiver);
        BusUtil.unregister(this);
        if (mRealm != null) {
            mRealm.close();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnNext:
                // The button text encodes the page state: next, scan again and retry all start
                // scanning, while close, set by firmwareNeedUpdatePage, leaves the screen and
                // drops the camera wifi.
                if (((Button) v).getText().equals(getString(R.string.yi_user_btn_next))
                        || ((Button) v).getText().equals(getString(R.string.scan_again))
                        || ((Button) v).getText().equals(getString(R.string.retry))) {
                    // Shows the spinner page and hides the guide video before the asynchronous
                    // permission request returns.
                    showConnectLoading(true);
                    vfContainer.setDisplayedChild(LOADING_SUCCESS_PAGE);
                    ivScanWifiTop.setVisibility(View.VISIBLE);
                    vvGuide.setVisibility(View.GONE);

                    RxPermissions.getInstance(this)
                            .request(Manifest.permission.ACCESS_WIFI_STATE, Manifest.permission.CHANGE_WIFI_STATE)
                            .subscribe(new Subscriber<Boolean>() {

                                @Override
                                public void onCompleted() {

                                }

                                @Override
                                public void onError(Throwable e) {

                                }

                                @Override
                                public void onNext(Boolean aBoolean) {
                                    // Only a grant starts scanning; on denial or onError nothing
                                    // runs and the loading page stays.
                                    if (aBoolean) {
                                        startSerching();
                                        L.d("wifi num : " + mWifiAdmin.getAllWifiList().size());
                                        L.d("lookUpScan : " + mWifiAdmin.lookUpScan().toString());
                                    }
                                }
                            });
                } else if (((Button) v).getText().equals(getString(R.string.close))) {
                    onBackPressed();
                    WifiHelper.getInstance().disconnectCameraWifi();
                }
                break;
        }
    }


    /**
     * Turns wifi on, starts a scan and checks results 2000 ms later; a new StartScanRunnable each
     * time resets its attempt counter, so Scan again gets a full ten checks.
     */
    private void startSerching() {
        vfContainer.setDisplayedChild(LOADING_SUCCESS_PAGE);
        mWifiAdmin.openWifi();
        mWifiAdmin.startScan();
        mStartScanRunable = new StartScanRunnable();
        mHandler.postDelayed(mStartScanRunable, 2000);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int item, long id) {
        // The position maps into scanResults, which the adapter was built from or refreshed with.
        ScanResult scanResult = scanResults.get(item);
        // Stops the 2-second list refresh once a hotspot is picked.
        if (mHandler != null) {
            mHandler.removeCallbacks(mUpdateWifiRunnable);
        }

        mCameraWifi = getCameraWifi(scanResult);

        // A hotspot that WifiHelper.isUserWifi accepts against the stored list is joined without
        // asking; any other opens the password dialog first.
        if (WifiHelper.getInstance().isUserWifi(scanResult,cameraWifis)) {
            startConnectWIFIAndCamera();
        } else {
            showInputPasswordDialog();
        }
    }

    /**
     * Drops the camera wifi only in the firmware-mismatch state with that wifi still connected,
     * then finishes with the slide-down animation.
     */
    public void closeActivity(View view) {
        if (!versionIsRight && WifiHelper.getInstance().isCameraWifiConnected()) {
            WifiHelper.getInstance().disconnectCameraWifi();
        }
        finish();
        overridePendingTransition(R.anim.slide_in_bottom, R.anim.slide_out_bottom);
    }


    /**
     * count is the attempt number from StartScanRunnable. With results it builds the list page and
     * starts the refresh; without, it retries every 500 ms. Example: attempts run at 2000 ms, 2500
     * ms and on, so the tenth runs at 2000 + 9 * 500 = 6500 ms and, still empty, shows the
     * scan-failure page with Scan again.
     */
    private void startScan(int count) {
        scanResults = mWifiAdmin.getYiWifiList();
        // Loads stored hotspots from Realm only while the list is empty, so later scans reuse the
        // same results.
        if (cameraWifis == null || cameraWifis.size() == 0) {
            cameraWifis = mRealm.where(CameraWifi.class).findAll();
        }
        if (scanResults.size() > 0) {
            mWifiListAdapter = new WifiListAdapter(ConnectCameraActivity.this, scanResults, cameraWifis);
            mWifiListView.setAdapter(mWifiListAdapter);
            vfContainer.setDisplayedChild(WIFI_SELECT_PAGE);
            mHandler.postDelayed(mUpdateWifiRunnable, UPDATE_WIFI_INTERVAL * 1000);
        } else {
            if (count < 10) {
                mHandler.postDelayed(mStartScanRunable, 500);
            } else {
                tvContentFirst.setText(R.string.scan_failure);
                tvSubContent.setText(R.string.sub_make_sure_wifi_open);
                tvSubContent.setVisibility(View.VISIBLE);
                tvSubContent.setTextSize(14.0f);
                btnNext.setText(R.string.scan_again);
                vfContainer.setDisplayedChild(FIRST_OR_ERROR_PAGE);
            }
        }
    }

    /**
     * Does nothing without a selected hotspot. Otherwise it shows the connecting spinner, asks
     * WifiHelper to join, and arms the 40-second timeout; removing before posting keeps one
     * timeout pending rather than stacking them.
     */
    public void startConnectWIFIAndCamera() {
        if (mCameraWifi != null) {
            tvContentSecond.setText(R.string.connecting);
            showConnectLoading(true);
            vfContainer.setDisplayedChild(LOADING_SUCCESS_PAGE);
            WifiHelper.getInstance().connectToCameraWifi(mCameraWifi);
            if (mCheckConnectStatusRunnable == null) {
                mCheckConnectStatusRunnable = new CheckConnectStatusRunnable();
            }
            mHandler.removeCallbacks(mCheckConnectStatusRunnable);
            mHandler.postDelayed(mCheckConnectStatusRunnable, CHECK_CONNECTING_STATUS_INTERVAL * 1000);
        }
    }


    /**
     * Rescans and refreshes the adapter every UPDATE_WIFI_INTERVAL seconds, but only while the
     * list page is on screen; on any other page it stops rescheduling itself.
     */
    private Runnable mUpdateWifiRunnable = new Runnable() {
        @Override
        public void run() {
            if (vfContainer.getCurrentView() == vfContainer.getChildAt(WIFI_SELECT_PAGE)){
                L.d("");
                mWifiAdmin.startScan();
                if (mWifiListAdapter != null) {
                    scanResults = mWifiAdmin.getYiWifiList();
                    mWifiListAdapter.notifyDataSetChanged(scanResults);
                }
                mHandler.postDelayed(this, UPDATE_WIFI_INTERVAL * 1000);
            } else {
                mHandler.removeCallbacks(this);
            }

        }
    };

    /**
     * Returns the stored entry for the scan's BSSID as a detached copy with its saved password; if
     * the hotspot's SSID has changed, the new SSID is written to the stored row inside a Realm
     * transaction and also set on the copy. An unknown BSSID yields a new entry with an empty
     * password.
     */
    private CameraWifi getCameraWifi(ScanResult scanResult) {
        CameraWifi cameraWifi = findCameraWifiByBSSID(scanResult.BSSID);
        if (cameraWifi != null) {
            if (!cameraWifi.realmGet$ssid().equals(scanResult.SSID)) {
                Realm realm = mRealm;
                realm.beginTransaction();
                // The loop updates the managed row in cameraWifis; the copy from
                // findCameraWifiByBSSID is detached, so setting it alone would not reach the
                // database.
                for (CameraWifi storedWifi : cameraWifis) {
                    if (scanResult.BSSID.equals(storedWifi.realmGet$bssid())) {
                        storedWifi.realmSet$ssid(scanResult.SSID);
                        break;
                    }
                }
                cameraWifi.realmSet$ssid(scanResult.SSID);
                realm.commitTransaction();
            }
            return cameraWifi;
        } else {
            return new CameraWifi(scanResult.SSID, scanResult.BSSID, "");
        }
    }

    /**
     * Linear search of cameraWifis by BSSID; returns null for a null BSSID or no match.
     * copyFromRealm detaches the result, so later edits such as setting the password need no write
     * transaction.
     */
    private CameraWifi findCameraWifiByBSSID(String bssid) {
        CameraWifi resultCameraWifi = null;

        Realm realm = mRealm;
        if (bssid != null) {
            for (CameraWifi cameraWifi : cameraWifis) {
                if (bssid.equals(cameraWifi.realmGet$bssid())) {
                    resultCameraWifi = realm.copyFromRealm(cameraWifi);
                    return resultCameraWifi;
                }
            }
        }

        return resultCameraWifi;
    }

    /**
     * Each instance counts its own runs; the first run passes 1 to startScan, which reposts this
     * same instance, so the count grows until results appear or ten is reached.
     */
    private class StartScanRunnable implements Runnable {
        private int count;

        @Override
        public void run() {
            count++;

            L.d("count=" + count);
            startScan(count);
        }
    }

    /**
     * Success starts the version check that confirms the connection; failure shows the retry page.
     */
    @Subscribe
    public void onConnectCameraWifiEvent(ConnectCameraWifiEvent event) {
        if (event.isSuccess) {
            mHandler.post(mCheckNetConnectRunnable);
            // Only passwords of 8 characters or more are saved, so a new entry still holding its
            // empty password never is.
            if (mCameraWifi!= null && mCameraWifi.realmGet$password().length() >= 8) {
                RealmUtil.saveToRealm(mCameraWifi);
            }
        } else {
            toConnectErrorPage();
        }
    }

    /**
     * Shared failure page: Retry on the button makes the next click scan again, and any queued
     * version check is removed.
     */
    private void toConnectErrorPage() {
        tvContentFirst.setText(R.string.connect_wifi_fail);
        tvSubContent.setVisibility(View.GONE);
        btnNext.setText(R.string.retry);
        vfContainer.setDisplayedChild(FIRST_OR_ERROR_PAGE);
        if (mCheckNetConnectRunnable!= null){
            mHandler.removeCallbacks(mCheckNetConnectRunnable);
        }

    }

    /**
     * Connect timeout. While the password dialog reference is set it re-arms for another 40
     * seconds instead of failing; otherwise it shows the error page only if the loading page is
     * still up, leaving an attempt that already ended on another page alone.
     */
    private class CheckConnectStatusRunnable implements Runnable {

        public CheckConnectStatusRunnable() {
        }

        @Override
        public void run() {
            if (mInputWifiPasswordFragment== null) {

                if (vfContainer.getCurrentView() == vfContainer.getChildAt(LOADING_SUCCESS_PAGE)) {
                    toConnectErrorPage();
                }
            } else {
                mHandler.removeCallbacks(this);
                mHandler.postDelayed(this, CHECK_CONNECTING_STATUS_INTERVAL * 1000);
            }
        }
    }

    /**
     * Needs a selected hotspot, and a dialog that is still added is not replaced. Cancel shows the
     * error page; confirm requires at least 8 characters and keeps the dialog open with a message
     * when shorter.
     */
    private void showInputPasswordDialog() {
        if (mCameraWifi!= null) {
            L.d("showInputPasswordDialog 111");
            if (mInputWifiPasswordFragment== null || !mInputWifiPasswordFragment.isAdded()) {
                L.d("showInputPasswordDialog 222");
                mInputWifiPasswordFragment = InputWifiPasswordFragment.newInstance(mCameraWifi.realmGet$ssid());
                mInputWifiPasswordFragment.setOpWifiPasswordInputListener(new InputWifiPasswordFragment.OpWifiPasswordInputListener() {
                    @Override
                    public void onLeftClicked(DialogFragment paramDialogFragment) {
                        toConnectErrorPage();
                        mInputWifiPasswordFragment = null;
                    }

                    @Override
                    public void onRightClicked(DialogFragment paramDialogFragment, String password) {
                        if (password.length() <  8) {
                            getHelper().showMessage(R.string.psw_not_enough);
                        } else {
                            // Before connecting with the new password, any saved system
                            // configuration for this SSID is forgotten; if one exists but cannot
                            // be removed, the user is sent to the system wifi settings and this
                            // screen finishes instead of connecting.
                            WifiConfiguration config = mWifiAdmin.getWifiConfigure(mCameraWifi.realmGet$ssid());
                            boolean removedSuccess = mWifiAdmin.forget(mCameraWifi.realmGet$ssid());
                            if (config != null && removedSuccess == false) {
                                getHelper().showSingleButtonDialog(R.string.connect_config_change_error, R.string.ok, new CommonDialogClickListener() {
                                    @Override
                                    public void onDialogLeftBtnClick(CommonDialogFragment dialog) {

                                    }

                                    @Override
                                    public void onDialogRightBtnClick(CommonDialogFragment dialog) {
                                        startActivity(new Intent(android.provider.Settings.ACTION_WIFI_SETTINGS));
                                        finish();
                                    }
                                });

                            } else {
                                // Sets the password on the detached entry; it reaches Realm only
                                // through onConnectCameraWifiEvent.
                                mCameraWifi.realmSet$password(password);
                                startConnectWIFIAndCamera();
                            }
                            mInputWifiPasswordFragment.dismissAllowingStateLoss();
                            // Clearing the reference lets CheckConnectStatusRunnable fail the
                            // attempt instead of waiting on the dialog.
                            mInputWifiPasswordFragment = null;
                        }
                    }
                });
                if (mInputWifiPasswordFragment.isAdded() == false) {
                    // Any exception from show is printed and the dialog is then not shown.
                    try {
                        mInputWifiPasswordFragment.show(this);
                        L.d("showInputPasswordDialog 333");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * Firmware-mismatch page on the first index: Close on the button makes the next click leave
     * and disconnect, and versionIsRight false makes closeActivity drop the camera wifi.
     */
    private void firmwareNeedUpdatePage() {
        ivScanWifiTop.setVisibility(View.VISIBLE);
        vvGuide.setVisibility(View.GONE);
        versionIsRight = false;
        btnNext.setText(R.string.close);
        tvContentFirst.setText(R.string.please_update_fw);
        tvSubContent.setText(R.string.sub_please_update_fw);
        tvSubContent.setVisibility(View.VISIBLE);
        tvSubContent.setTextSize(14.0f);
        vfContainer.setDisplayedChild(0);
    }

    /**
     * True shows the rotating frame animation, clearing the image so the background is visible;
     * false swaps the background to the success icon, replacing the animation.
     */
    private void showConnectLoading(boolean show) {
        if (show) {
            ivConnectAnim.setImageDrawable(null);
            ivConnectAnim.setBackgroundResource(R.drawable.connect_rotate_anim);
            AnimationDrawable animationDrawable = (AnimationDrawable) ivConnectAnim.getBackground();
            animationDrawable.start();
        } else {
            ivConnectAnim.setBackgroundResource(R.drawable.connect_wifi_suc);
        }
    }

    /**
     * Confirms the connection with a checkVersion request through RemoteClient, retried from
     * onFailure.
     */
    private Runnable mCheckNetConnectRunnable = new Runnable() {
        @Override
        public void run() {

            if (mCheckNetConnectCall== null) {
                mCheckNetConnectCall= RemoteClient.getInstance().checkVersion();
            }
            // A Retrofit Call can run only once, so each attempt enqueues a fresh clone; the call
            // built above serves as the template.
            mCheckNetConnectCall = mCheckNetConnectCall.clone();
            mCheckNetConnectCall.enqueue(new Callback<VersionModel>() {
                @Override
                public void onResponse(Call<VersionModel> call, Response<VersionModel> response) {
                    if (response.isSuccessful()) {
                        VersionModel versionModel = response.body();
                        // The API version is recorded for any successful response, before album
                        // support is checked.
                        RemoteClient.getInstance().setApiVersion(versionModel.getApiVersion());
                        // With album support the link counts as usable: device type is recorded,
                        // success is shown and the remote album opens; without it the firmware
                        // page is shown.
                        if (versionModel.isSupportWifiAlbum() == true) {
                            L.d("--------真正连接热点成功");
                            mHandler.removeCallbacks(mCheckNetConnectRunnable);
                            tvContentSecond.setText(R.string.connect_success);
                            showConnectLoading(false);
                            vfContainer.setDisplayedChild(LOADING_SUCCESS_PAGE);
                            versionIsRight = true;
                            DeviceManager.getInstance().setDeviceType(versionModel.getType());

                            // 直接跳转到远程相册界面
                            Intent intent = new Intent(ConnectCameraActivity.this, RemoteAlbumActivity.class);
                            startActivity(intent);
                            finish();
                            overridePendingTransition(R.anim.slide_in_bottom, R.anim.slide_out_bottom);
                        } else { //tell the user to update the firmware
                            mHandler.removeCallbacks(mCheckNetConnectRunnable);
                            firmwareNeedUpdatePage();
                        }
                    } else {
                        // A non-2xx HTTP response counts as a failed connect, with no retry.
                        mHandler.removeCallbacks(mCheckNetConnectRunnable);
                        toConnectErrorPage();
                    }
                }

                @Override
                public void onFailure(Call<VersionModel> call, Throwable t) {
                    if (call.isCanceled()) {
                        return;
                    }
                    L.e("----------------网络错误 ： " + t.getMessage());
                    // The retry is posted before the limit check so the check can take it back
                    // with removeCallbacks.
                    mHandler.postDelayed(mCheckNetConnectRunnable, 1000);

                    // Trace: failures 1 to 5 only retry each second; on the sixth, retryCtn is 6 >
                    // 5, and if the error page is not already shown and the phone's current BSSID
                    // is a camera's, the retry is removed and the error page shown. While the
                    // phone is on another network, retries go on.
                    retryCtn++;
                    if ((retryCtn > 5
                            && vfContainer.getDisplayedChild()!= FIRST_OR_ERROR_PAGE
                            && WifiHelper.getInstance().isCameraWifi(mWifiAdmin.getBSSID()) == true)) {
                        mHandler.removeCallbacks(mCheckNetConnectRunnable);
                        toConnectErrorPage();
                    }
                }
            });
        }
    };

    /**
     * Only supplicant state changes act; the other two actions are just logged.
     */
    private class WifiStateReceiver extends BroadcastReceiver {
        /**
         * Set by the delayed reconnect; it blocks further reconnects from COMPLETED states until
         * the next ASSOCIATING state clears it.
         */
        boolean isConnecting = false;

        @Override
        public void onReceive(Context context, Intent intent) {

            if (intent.getAction().equals(WifiManager.WIFI_STATE_CHANGED_ACTION)) { // 这个监听wifi的打开与关闭，与wifi的连接无关

                L.d("wifi stat: " + intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE,
                        WifiManager.WIFI_STATE_UNKNOWN));
            } else if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) { // 这个监听网络连接的设置，包括wifi和移动数据的打开和关闭。

                L.d("CONNECTIVITY_ACTION");
            } else if (intent.getAction().equals(WifiManager.SUPPLICANT_STATE_CHANGED_ACTION)) {
                WifiManager wm = (WifiManager) getApplicationContext().getSystemService(
                        Context.WIFI_SERVICE);

                final WifiInfo info = wm.getConnectionInfo();
                String status;
                SupplicantState state = info.getSupplicantState();
                boolean disconnect = false;

                if (state == SupplicantState.ASSOCIATED) {
                    status = "关联AP完成";
                } else if (state.toString().equals("AUTHENTICATING")) {
                    status = "正在验证";
                } else if (state == SupplicantState.ASSOCIATING) {
                    status = "正在关联AP...";
                    isConnecting = false;
                } else if (state == SupplicantState.COMPLETED) {
                    // When the phone settles on a non-camera network while a connect is under way
                    // (not on the first or error page) and a hotspot is selected, the camera wifi
                    // is joined again 1 second later.
                    status = "已连接: " + info.getSSID();

                    // 连上的不是相机wifi时，重新连接相机wifi
                    if(FIRST_OR_ERROR_PAGE != vfContainer.getDisplayedChild()
                            && !WifiHelper.getInstance().isCameraWifi(info)
                            && mCameraWifi != null
                            && !isConnecting) {
                        // reconnect again
                        mHandler.postDelayed(
                                new Runnable() {
                                    @Override
                                    public void run() {
                                        isConnecting = true;
                                        WifiHelper.getInstance().connectToCameraWifi(mCameraWifi);
                                    }
                                }, 1000);
                    }
                } else if (state == SupplicantState.DISCONNECTED) {
                    status = "已断开";
                    disconnect = true;
                } else if (state == SupplicantState.DORMANT) {
                    status = "暂停活动";
                } else if (state == SupplicantState.FOUR_WAY_HANDSHAKE) {
                    status = "四路握手中...";
                } else if (state == SupplicantState.GROUP_HANDSHAKE) {
                    status = "GROUP_HANDSHAKE";
                } else if (state == SupplicantState.INACTIVE) {
                    status = "休眠中...";
                } else if (state == SupplicantState.INVALID) {
                    status = "无效";
                } else if (state == SupplicantState.SCANNING) {
                    status = "扫描中...";
                } else if (state == SupplicantState.UNINITIALIZED) {
                    status = "未初始化";
                } else {
                    status = String.valueOf(state);
                }
                Log.d("wifi", " status: " + status);

                // -1 is the default when the broadcast carries no error, so it never matches the
                // check below.
                int error = intent.getIntExtra(WifiManager.EXTRA_SUPPLICANT_ERROR, -1);

                // 判断密码错误
                if (disconnect == true && error == 1 && WifiHelper.getInstance().isCameraWifi(info) == true) {
                    L.d("wifi password error.------disconnect:" + disconnect);

                    // Acts only during a connect with a selected hotspot: the attempt is marked
                    // failed and the password is asked for again.
                    if (vfContainer.getCurrentView() == vfContainer.getChildAt(LOADING_SUCCESS_PAGE) && mCameraWifi != null) {
                        toConnectErrorPage();
                        showInputPasswordDialog();

                    }
                }
                return;
            }

        }
    }
}
