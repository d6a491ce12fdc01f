/*
 * Drives the camera connection flow through the UI under Robolectric. openConnect opens the main
 * screen's camera entry and then ConnectCameraActivity, and scanned taps Next and waits for the
 * camera networks. join reports the phone joining or leaving a network by setting the shadow Wi-Fi
 * and connectivity state and broadcasting the change. camera() lazily starts two CameraServer
 * instances over one temporary album and points RemoteClient's system property at the first; these
 * statics are reused by the other camera test class. Tests cover a password prompt for a new
 * camera, a stored password for a known one, a wrong password, and the bus events on joining and
 * leaving.
 */
package com.syvolin.car.mirror;

import static com.syvolin.car.mirror.TestApp.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.syvolin.car.mirror.activity.ConnectCameraActivity;
import com.syvolin.car.mirror.activity.MainActivity;
import com.syvolin.car.mirror.activity.RemoteAlbumActivity;
import com.syvolin.car.mirror.api.RemoteClient;
import com.syvolin.car.mirror.db.CameraWifi;
import com.syvolin.car.mirror.event.ConnectCameraWifiEvent;
import com.syvolin.car.mirror.utils.BusUtil;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import io.realm.Realm;
import stub.CameraServer;

/** Joining the camera's Wi-Fi and its album, against the camera stand-in. */
@RunWith(RobolectricTestRunner.class)
public class CameraAlbumTest {

    /**
     * NEW_CAMERA has no stored password unless a test stores one; KNOWN_CAMERA is given one in the
     * known-camera test.
     */
    static final String NEW_CAMERA = "10:fa:ce:00:00:01";
    static final String KNOWN_CAMERA = "10:fa:ce:00:00:02";
    /**
     * camera is built with the third CameraServer argument true and oldCamera with it false; the
     * known-camera test switches to oldCamera to reach the firmware update page.
     */
    private static CameraServer camera;
    private static CameraServer oldCamera;
    static File album;

    @After
    public void tearDown() {
        // Runs after every test; the static servers and album are left running for later tests.
        TestApp.reset();
    }

    /** The camera stand-in (one for the run), serving an album of two days, which the app's setting points at. */
    static synchronized CameraServer camera() throws Exception {
        // Only the first call builds the album and starts the servers; later calls just restore
        // the property, which a test may have pointed at oldCamera.
        if (camera == null) {
            album = Files.createTempDirectory("camera-album").toFile();
            // Paths under front, back and lock/front; CameraFilesTest expects these to show as two
            // videos, one locked video and two photos.
            String[] names = {"front/20261216_081000.mp4", "back/20261216_093000.mp4", "lock/front/20261215_180500.mp4",
                    "front/20261216_081500.jpg", "front/20261215_170000.jpg"};
            long time = System.currentTimeMillis();
            for (String name : names) {
                File file = new File(album, name);
                file.getParentFile().mkdirs();
                // Size is 2048 plus the path length, so a 25-character path gives 2073 bytes; the
                // download test compares lengths against these files.
                Files.write(file.toPath(), new byte[2048 + name.length()]);
                // The time is decreased before it is set, so the first name is one hour old and
                // each later one an hour older.
                file.setLastModified(time -= 3_600_000L);
            }
            // Both servers serve the same album directory and differ only in the third argument.
            camera = new CameraServer(0, album, true).start();
            oldCamera = new CameraServer(0, album, false).start();
        }
        // Set on every call, so the setting follows the last server chosen; a test that switches
        // servers also clears RemoteClient's cached instance.
        System.setProperty(RemoteClient.CAMERA_SETTING, "http://127.0.0.1:" + camera.port());
        return camera;
    }

    static ScanResult network(String ssid, String bssid) {
        ScanResult result = new ScanResult();
        result.SSID = ssid;
        result.BSSID = bssid;
        result.capabilities = "[WPA2-PSK-CCMP][ESS]";
        result.level = -40;
        return result;
    }

    /** What the phone sees around it: two cameras and a home network. */
    static WifiManager wifi() {
        // Called again by join, saved and openConnect, so each call reapplies Wi-Fi on and the
        // same three scan results.
        WifiManager wifi = (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
        wifi.setWifiEnabled(true);
        // Only the two CarMirror entries are expected in the app's list, which scanned waits for
        // as a count of two; Home is the network the first test returns to.
        shadowOf(wifi).setScanResults(new ArrayList<>(Arrays.asList(network("CarMirror_0001", NEW_CAMERA),
                network("Home", "20:aa:bb:cc:dd:ee"), network("CarMirror_0002", KNOWN_CAMERA))));
        return wifi;
    }

    /** The phone joins (or leaves) a network, as Android tells the app. */
    static void join(String ssid, String bssid, boolean connected) {
        WifiManager wifi = wifi();
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID(ssid);
        shadowOf(info).setBSSID(bssid);
        // The supplicant state, the NetworkInfo states and the broadcast extras all follow the
        // connected flag, so the app sees the same picture whichever one it reads.
        shadowOf(info).setSupplicantState(connected ? SupplicantState.COMPLETED : SupplicantState.DISCONNECTED);
        shadowOf(wifi).setConnectionInfo(info);
        NetworkInfo network = ShadowNetworkInfo.newInstance(connected ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, connected ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED);
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_WIFI, network);
        Intent state = new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        state.putExtra(WifiManager.EXTRA_NETWORK_INFO, network);
        state.putExtra(WifiManager.EXTRA_WIFI_INFO, info);
        RuntimeEnvironment.getApplication().sendBroadcast(state);
        // Idling the main looper delivers the broadcast, so receivers have run before join
        // returns.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The networks the phone has saved, by SSID. */
    private static List<String> saved() {
        List<String> ssids = new ArrayList<>();
        // SSIDs keep the quotes their configurations were given, so callers compare against quoted
        // names.
        for (android.net.wifi.WifiConfiguration config : wifi().getConfiguredNetworks()) {
            ssids.add(config.SSID);
        }
        return ssids;
    }

    private static ConnectCameraActivity openConnect() throws Exception {
        // The app's Wi-Fi helper is made anew with the phone's Wi-Fi, as in a new process.
        ReflectionHelpers.setStaticField(com.syvolin.car.mirror.utils.WifiHelper.class, "mWifiHelper", null);
        camera();
        wifi();
        // Granted before the main screen opens, so the connect flow can read and change Wi-Fi.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.ACCESS_WIFI_STATE,
                android.Manifest.permission.CHANGE_WIFI_STATE);
        MainActivity main = TestApp.openMain(TestApp.PHONE);
        ((TabLayout) main.findViewById(R.id.mainTabs)).getTabAt(4).select();
        waitFor(() -> main.findViewById(R.id.ll_video).getVisibility() == View.VISIBLE);
        main.findViewById(R.id.ll_video).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return TestApp.start(ConnectCameraActivity.class, TestApp.next(main));
    }

    private static ListView scanned(ConnectCameraActivity connect) throws Exception {
        Button next = (Button) connect.findViewById(R.id.btnNext);
        // The first page's button reads Next; clicking it starts the scan, and the wait ends once
        // the adapter holds the two camera networks.
        assertEquals(connect.getString(R.string.yi_user_btn_next), next.getText().toString());
        next.performClick();
        ListView list = (ListView) connect.findViewById(R.id.wifiListView);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        return list;
    }

    private static com.syvolin.car.mirror.fragment.InputWifiPasswordFragment passwordPanel(Activity activity) {
        // Returns null when no password panel has been added, which the known-camera test checks.
        return (com.syvolin.car.mirror.fragment.InputWifiPasswordFragment) activity.getFragmentManager().findFragmentByTag("InputWifiPasswordFragment");
    }

    @Test
    public void anUnknownCameraAsksForItsPasswordAndAJoinedCameraOpensItsAlbumAndLeavingItForgetsIt() throws Exception {
        // Home is saved first so it gets its own network id, checked after leaving the camera to
        // show Home was enabled again.
        android.net.wifi.WifiConfiguration home = new android.net.wifi.WifiConfiguration();
        home.SSID = "\"Home\"";
        int homeId = wifi().addNetwork(home);
        join("\"Home\"", "20:aa:bb:cc:dd:ee", true);
        ConnectCameraActivity connect = openConnect();
        ListView list = scanned(connect);
        assertEquals(NEW_CAMERA, ((ScanResult) list.getAdapter().getItem(0)).BSSID);
        list.performItemClick(list.getChildAt(0), 0, 0);
        shadowOf(Looper.getMainLooper()).idle();
        View panel = passwordPanel(connect).getView();
        EditText password = (EditText) panel.findViewById(R.id.edtPassword);
        // Seven characters is rejected with the too-short toast and the panel stays; the eight
        // characters entered below pass.
        password.setText("1234567");
        panel.findViewById(R.id.btnRight).performClick();
        assertEquals(connect.getString(R.string.psw_not_enough), ShadowToast.getTextOfLatestToast());
        ((CheckBox) panel.findViewById(R.id.cbPasswordEye)).setChecked(true);
        assertTrue(password.getTransformationMethod() == null
                || !(password.getTransformationMethod() instanceof android.text.method.PasswordTransformationMethod));
        password.setText("12345678");
        panel.findViewById(R.id.btnRight).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        join("\"CarMirror_0001\"", NEW_CAMERA, true);
        waitFor(() -> shadowOf(connect).peekNextStartedActivity() != null);
        Intent album = shadowOf(connect).getNextStartedActivity();
        assertEquals(RemoteAlbumActivity.class.getName(), album.getComponent().getClassName());
        // Once joined, the typed password is stored against the camera's BSSID and the camera
        // network is saved after Home.
        CameraWifi stored = Realm.getDefaultInstance().where(CameraWifi.class).equalTo("bssid", NEW_CAMERA).findFirst();
        assertNotNull(stored);
        assertEquals("12345678", stored.realmGet$password());
        assertEquals(Arrays.asList("\"Home\"", "\"CarMirror_0001\""), saved());

        // Back, and yes to leaving the camera: its network is forgotten and the home one joined again.
        RemoteAlbumActivity albums = TestApp.start(RemoteAlbumActivity.class, album);
        // Back brings up a dialog whose right button confirms leaving; that removes the camera's
        // saved network and enables Home by its id.
        albums.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        TestApp.dialog(albums).getView().findViewById(R.id.btnDialogRight).performClick();
        assertEquals(Arrays.asList("\"Home\""), saved());
        assertEquals(homeId, (int) shadowOf(wifi()).getLastEnabledNetwork().first);
        // Reports leaving the camera network so the Wi-Fi state is not left on it.
        join("\"CarMirror_0001\"", NEW_CAMERA, false);
    }

    @Test
    public void aKnownCameraIsListedFirstAndJoinsWithItsStoredPasswordAndOldFirmwareGetsTheUpdatePage() throws Exception {
        Realm realm = Realm.getDefaultInstance();
        realm.beginTransaction();
        // Stored before the activity opens, so the list marks this camera with ivMatch and puts it
        // first even though the scan lists NEW_CAMERA first.
        realm.copyToRealmOrUpdate(new CameraWifi("CarMirror_0002", KNOWN_CAMERA, "camerapass"));
        realm.commitTransaction();
        ConnectCameraActivity connect = openConnect();
        ListView list = scanned(connect);
        assertEquals(KNOWN_CAMERA, ((ScanResult) list.getAdapter().getItem(0)).BSSID);
        assertEquals(View.VISIBLE, list.getChildAt(0).findViewById(R.id.ivMatch).getVisibility());
        System.setProperty(RemoteClient.CAMERA_SETTING, "http://127.0.0.1:" + oldCamera.port());
        // The cached RemoteClient instance is cleared as well, so the next request is built with
        // the oldCamera setting.
        ReflectionHelpers.setStaticField(RemoteClient.class, "instance", null);
        list.performItemClick(list.getChildAt(0), 0, 0);
        shadowOf(Looper.getMainLooper()).idle();
        // With a stored password no panel appears and the join goes ahead directly.
        assertEquals(null, passwordPanel(connect));
        join("\"CarMirror_0002\"", KNOWN_CAMERA, true);
        // The old firmware answer turns the button into Close and the page text into the update
        // prompt; Close then forgets the camera's saved network.
        waitFor(() -> connect.getString(R.string.close).equals(((Button) connect.findViewById(R.id.btnNext)).getText().toString()));
        assertEquals(connect.getString(R.string.please_update_fw), ((TextView) connect.findViewById(R.id.tvContent)).getText().toString());
        assertTrue(saved().contains("\"CarMirror_0002\""));
        connect.findViewById(R.id.btnNext).performClick();
        assertFalse(saved().contains("\"CarMirror_0002\""));
        // Restores a fresh client and the first server for later tests.
        ReflectionHelpers.setStaticField(RemoteClient.class, "instance", null);
        camera();
        join("\"CarMirror_0002\"", KNOWN_CAMERA, false);
    }

    @Test
    public void aWrongPasswordShowsTheErrorPageAndAsksAgain() throws Exception {
        ConnectCameraActivity connect = openConnect();
        ListView list = scanned(connect);
        list.performItemClick(list.getChildAt(0), 0, 0);
        shadowOf(Looper.getMainLooper()).idle();
        View panel = passwordPanel(connect).getView();
        ((EditText) panel.findViewById(R.id.edtPassword)).setText("wrongpass");
        panel.findViewById(R.id.btnRight).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // Reports a failed join to NEW_CAMERA: the connection drops, and the broadcast carries
        // error 1, WifiManager's ERROR_AUTHENTICATING value.
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setBSSID(NEW_CAMERA);
        shadowOf(info).setSupplicantState(SupplicantState.DISCONNECTED);
        shadowOf(wifi()).setConnectionInfo(info);
        connect.sendBroadcast(new Intent(WifiManager.SUPPLICANT_STATE_CHANGED_ACTION).putExtra(WifiManager.EXTRA_SUPPLICANT_ERROR, 1));
        shadowOf(Looper.getMainLooper()).idle();
        // The error page offers Retry, the flipper is back on its first child, and the password
        // panel is still there to type again.
        assertEquals(connect.getString(R.string.retry), ((Button) connect.findViewById(R.id.btnNext)).getText().toString());
        assertEquals(0, ((ViewFlipper) connect.findViewById(R.id.vfContainer)).getDisplayedChild());
        assertNotNull(passwordPanel(connect));
    }

    @Test
    public void joiningACameraNetworkPostsConnectedAndLosingItDisconnected() throws Exception {
        camera();
        List<Boolean> events = new ArrayList<>();
        // An anonymous Otto subscriber records the isSuccess flag of each ConnectCameraWifiEvent
        // in order.
        Object listener = new Object() {
            @com.squareup.otto.Subscribe
            public void on(ConnectCameraWifiEvent event) {
                events.add(event.isSuccess);
            }
        };
        BusUtil.register(listener);
        try {
            // Joining Home must post nothing, so the expected list holds only the camera's connect
            // and disconnect results.
            join("\"Home\"", "20:aa:bb:cc:dd:ee", true);
            join("\"CarMirror_0001\"", NEW_CAMERA, true);
            shadowOf(Looper.getMainLooper()).idle();
            join("\"CarMirror_0001\"", NEW_CAMERA, false);
            shadowOf(Looper.getMainLooper()).idle();
        } finally {
            // Unregistered in finally so a failed step does not leave the listener on the bus for
            // later tests.
            BusUtil.unregister(listener);
        }
        assertEquals(Arrays.asList(true, false), events);
        assertFalse(events.isEmpty());
    }
}
