/*
 * Drives the car-condition tab end to end under Robolectric. Each test logs in through TestApp and
 * waits for the current device to become the family car IMEI. It then selects tab 3 and waits
 * until both addresses and the route distance have loaded. A shadowed geocoder returns one fixed
 * address, and locating toggles the location providers and the phone's last fix. Switching the
 * current IMEI to the value ending 456 brings the empty-data view, and the one ending 789 brings
 * the error view; each test checks that view and its retry path. tearDown resets TestApp after
 * every test.
 */
package com.syvolin.car.mirror;

import static com.syvolin.car.mirror.TestApp.text;
import static com.syvolin.car.mirror.TestApp.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.support.design.widget.TabLayout;
import android.view.View;

import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.syvolin.car.mirror.activity.MainActivity;
import com.syvolin.car.mirror.activity.RemoteControlActivity;
import com.syvolin.car.mirror.base.UserManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;
import java.util.List;
import java.util.Locale;

/** The car-condition tab from a logged-in start, with a phone fix and a geocoder. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ConditionTest.Places.class)
public class ConditionTest {

    /** The phone's geocoder, which knows one address. */
    @Implements(Geocoder.class)
    public static class Places {
        /**
         * Static, so openCondition can set it before the activity opens, and every Geocoder the
         * app creates returns it.
         */
        static Address address;

        @Implementation
        protected static boolean isPresent() {
            // Returns true so that code checking for a geocoder goes on to call getFromLocation.
            return true;
        }

        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            // Ignores the coordinates and maxResults. Both the car and the phone therefore resolve
            // to this one address, which is why both address views expect the same text.
            return Collections.singletonList(address);
        }
    }

    private MainActivity main;

    @After
    public void tearDown() {
        TestApp.reset();
    }

    private AMap openCondition() throws Exception {
        // Location is turned on before the activity opens, so the first load already finds the
        // fix.
        locating(true);
        Address address = new Address(Locale.US);
        address.setAdminArea("Shanghai");
        address.setLocality("Shanghai");
        address.setSubLocality("Huangpu");
        address.setThoroughfare("Nanjing Road");
        address.setSubThoroughfare("100");
        address.setAddressLine(0, "100 Nanjing Road, Huangpu, Shanghai");
        Places.address = address;
        main = TestApp.openMain(TestApp.PHONE);
        // The tab is selected only after this IMEI is current, so its first load is for the family
        // car's data.
        waitFor(() -> "861234567890123".equals(UserManager.getInstance().getUser().getCurDeviceImei()));
        ((TabLayout) main.findViewById(R.id.mainTabs)).getTabAt(3).select();
        // The returned map lets the tests read markers, polylines and the camera position.
        return ((MapView) main.findViewById(R.id.map)).getMap();
    }

    /** Turns the phone's location on, with its fix, or off. */
    private static void locating(boolean on) {
        LocationManager locations = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        // GPS and network providers are switched together. Turning location off then leaves no
        // provider for the app to fall back on.
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, on);
        shadowOf(locations).setProviderEnabled(LocationManager.NETWORK_PROVIDER, on);
        if (on) {
            Location phone = new Location(LocationManager.GPS_PROVIDER);
            // The phone sits about 0.03 degrees south-west of where the car is centred. The route
            // test expects the midpoint latitude (31.2304 + 31.2000) / 2 = 31.2152.
            phone.setLatitude(31.2000);
            phone.setLongitude(121.4500);
            phone.setTime(System.currentTimeMillis());
            shadowOf(locations).setLastKnownLocation(LocationManager.GPS_PROVIDER, phone);
        }
    }

    /** A layer the condition tab inflates from its stub when it first needs it. */
    private View layer(String field) {
        // The layers are private fields of CarDetailFragment, read by reflection. A field stays
        // null until its stub is inflated, which is why callers check for null before reading
        // visibility.
        for (android.support.v4.app.Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof com.syvolin.car.mirror.fragment.CarDetailFragment) {
                return org.robolectric.util.ReflectionHelpers.getField(f, field);
            }
        }
        return null;
    }

    /** Taps a view and lets the main looper run, as a user's next tap would come later. */
    private void tap(int id) {
        main.findViewById(id).performClick();
        // Idling the main looper runs the work the click posted before the test moves on.
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    private void loaded() throws Exception {
        // Both addresses read as locality plus sub-locality from the stub geocoder. A distance
        // ending in km shows the route between them is in place. All three must hold before the
        // tab counts as loaded.
        waitFor(() -> "ShanghaiHuangpu".equals(text(main, R.id.car_location_tv_address))
                && "ShanghaiHuangpu".equals(text(main, R.id.my_location_tv_address))
                && text(main, R.id.path_tv_distance).endsWith("km"));
    }

    @Test
    public void theCarMyLocationAndTheRouteShowAndEachSectionMovesTheMap() throws Exception {
        AMap map = openCondition();
        loaded();
        assertEquals("Nanjing Road100", text(main, R.id.car_location_tv_specific_address));
        // After a load there is exactly one screen marker and one route polyline.
        assertEquals(1, map.getMapScreenMarkers().size());
        assertEquals(1, map.getPolylines().size());
        tap(R.id.car_location_container);
        // The car section centres the map at zoom 17. The 0.01 tolerance allows for the grid shift
        // of the car's point.
        waitFor(() -> Math.abs(map.getCameraPosition().target.latitude - 31.2304) < 0.01 && map.getCameraPosition().zoom == 17f);
        tap(R.id.my_location_container);
        waitFor(() -> Math.abs(map.getCameraPosition().target.latitude - 31.2000) < 0.01);
        tap(R.id.path_container);
        // The route section centres on the midpoint of the car and the phone, latitude 31.2152.
        waitFor(() -> Math.abs(map.getCameraPosition().target.latitude - 31.2152) < 0.01);
    }

    @Test
    public void noNetworkEmptyDataAndAServerErrorEachShowTheirViewAndATapRefreshes() throws Exception {
        openCondition();
        loaded();
        ConnectivityManager net = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The connected NetworkInfo is kept so it can be put back after simulating a lost
        // connection.
        android.net.NetworkInfo connected = net.getActiveNetworkInfo();
        shadowOf(net).setActiveNetworkInfo(null);
        tap(R.id.ic_refresh);
        // The layer is read again on every poll, because the stub is inflated only when the layer
        // is first needed.
        waitFor(() -> layer("noNetworkContainer") != null
                && layer("noNetworkContainer").getVisibility() == View.VISIBLE);
        shadowOf(net).setActiveNetworkInfo(connected);
        // Tapping the no-network layer retries. With the connection restored, the layer hides and
        // the data loads again.
        layer("noNetworkContainer").performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        waitFor(() -> layer("noNetworkContainer").getVisibility() == View.GONE);
        loaded();

        // With this IMEI no condition data comes back, and the empty layer appears without any
        // tap, so a device change triggers the reload on its own.
        UserManager.getInstance().getUser().setCurDeviceImei("861234567890456");
        waitFor(() -> layer("noDataContainer") != null
                && layer("noDataContainer").getVisibility() == View.VISIBLE);
        UserManager.getInstance().getUser().setCurDeviceImei("861234567890123");
        layer("noDataContainer").performClick();
        waitFor(() -> layer("noDataContainer").getVisibility() == View.GONE);

        // This IMEI brings a server error, shown in rlItfError. Tapping itfError after the good
        // IMEI is restored hides it.
        UserManager.getInstance().getUser().setCurDeviceImei("861234567890789");
        waitFor(() -> main.findViewById(R.id.rlItfError).getVisibility() == View.VISIBLE);
        UserManager.getInstance().getUser().setCurDeviceImei("861234567890123");
        tap(R.id.itfError);
        waitFor(() -> main.findViewById(R.id.rlItfError).getVisibility() == View.GONE);
        loaded();
    }

    @Test
    public void aFailedPartsRetryRedoesItAndFreesTheScreen() throws Exception {
        openCondition();
        loaded();
        UserManager.getInstance().getUser().setCurDeviceImei("861234567890789");
        // btn_retry1 at alpha 1 shows this part's retry is offered; the wait needs both the error
        // view and the button.
        waitFor(() -> main.findViewById(R.id.rlItfError).getVisibility() == View.VISIBLE && main.findViewById(R.id.btn_retry1).getAlpha() == 1);
        UserManager.getInstance().getUser().setCurDeviceImei("861234567890123");
        tap(R.id.btn_retry1);
        // After the retry, the button's alpha returns to 0 and the error view hides. A later
        // reload still works, which shows the screen was not left blocked.
        waitFor(() -> main.findViewById(R.id.rlItfError).getVisibility() == View.GONE && main.findViewById(R.id.btn_retry1).getAlpha() == 0);
        loaded();
        // The screen is free again: the refresh icon reloads.
        UserManager.getInstance().getUser().setCurDeviceImei("861234567890789");
        waitFor(() -> main.findViewById(R.id.rlItfError).getVisibility() == View.VISIBLE);
    }

    @Test
    public void aFailedOwnLocationComesBackWithRetryAndTheRefreshIconWorksAfter() throws Exception {
        AMap map = openCondition();
        loaded();
        locating(false);
        tap(R.id.ic_refresh);
        // With location off, the own-location part fails. btn_retry2 shows, the distance loses its
        // km, and a refresh-icon rotation back at 0 shows the load has stopped.
        waitFor(() -> main.findViewById(R.id.btn_retry2).getAlpha() == 1 && !text(main, R.id.path_tv_distance).endsWith("km")
                && main.findViewById(R.id.ic_refresh).getRotation() == 0);
        locating(true);
        tap(R.id.btn_retry2);
        loaded();
        // Still one polyline after the retry, so the route is replaced, not added alongside the
        // old one.
        assertEquals(1, map.getPolylines().size());
        waitFor(() -> main.findViewById(R.id.btn_retry2).getAlpha() == 0 && main.findViewById(R.id.ic_refresh).getRotation() == 0);
        // The screen is free again: the refresh icon reloads.
        locating(false);
        tap(R.id.ic_refresh);
        waitFor(() -> main.findViewById(R.id.btn_retry2).getAlpha() == 1);
    }

    @Test
    public void guideOpensANavigationAppOrSaysNoneIsInstalled() throws Exception {
        openCondition();
        loaded();
        tap(R.id.path_rl_guide);
        // With no navigation app installed, the guide shows this toast.
        assertEquals(main.getString(R.string.cardetail_no_install_map), ShadowToast.getTextOfLatestToast());
        PackageInfo navigator = new PackageInfo();
        // Once a package with this name is installed, the guide starts a navigation intent built
        // on the androidamap scheme instead.
        navigator.packageName = "com.autonavi.minimap";
        shadowOf(main.getPackageManager()).installPackage(navigator);
        tap(R.id.path_rl_guide);
        Intent navigation = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertTrue(navigation.getDataString().startsWith("androidamap://navi?"));
        assertTrue(navigation.getDataString().contains("&dev=0"));
    }

    @Test
    public void remoteOpensRemoteControlForACameraDeviceOnly() throws Exception {
        openCondition();
        loaded();
        tap(R.id.car_remote);
        Intent remote = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(RemoteControlActivity.class.getName(), remote.getComponent().getClassName());
        // The remote screen receives the camera's p2p id, password, server and IMEI as extras, all
        // taken from the family car's data.
        assertEquals("CMR-000123-ABCDE", remote.getStringExtra("p2p_did"));
        assertEquals("cam12345", remote.getStringExtra("p2p_psw"));
        assertEquals("127.0.0.1", remote.getStringExtra("p2p_server_id"));
        assertEquals("861234567890123", remote.getStringExtra("p2p_imei"));

        // The device ending 456 has no remote support, and the one ending 789 has no bound camera.
        // Each tap on remote then shows its own toast.
        UserManager.getInstance().getUser().setCurDeviceImei("861234567890456");
        tap(R.id.car_remote);
        assertEquals(main.getString(R.string.car_information_product_no_support_remote), ShadowToast.getTextOfLatestToast());
        UserManager.getInstance().getUser().setCurDeviceImei("861234567890789");
        tap(R.id.car_remote);
        assertEquals(main.getString(R.string.car_information_no_bind), ShadowToast.getTextOfLatestToast());
        assertNotNull(main);
    }
}
