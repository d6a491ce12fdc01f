/*
 * Checks the rules that the device list, the settings rows and the permission requests rest on,
 * under Robolectric. The first test drives DeviceManager.addOrUpdateDb against the default Realm
 * while a live query of CarMirrorDevice rows watches the table. It then checks that a
 * copyFromRealm object is detached from its stored row and that a device keeps its product type
 * through a Parcel. The second test inflates three layouts and checks which parts LabelLayout and
 * EdittextLayout built from their attributes. The third checks that RxPermissions answers each
 * request with one boolean for all the permissions asked.
 */
package com.syvolin.car.mirror;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;

import com.syvolin.car.mirror.base.UserManager;
import com.syvolin.car.mirror.db.CameraWifi;
import com.syvolin.car.mirror.model.CarMirrorDevice;
import com.syvolin.car.mirror.model.User;
import com.syvolin.car.mirror.utils.DeviceManager;
import com.syvolin.car.mirror.widget.EdittextLayout;
import com.syvolin.car.mirror.widget.LabelLayout;
import com.tbruyelle.rxpermissions.PermissionRequestActivity;
import com.tbruyelle.rxpermissions.RxPermissions;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import io.realm.Realm;
import io.realm.RealmResults;

/** The rules the mine tab, settings and device list rest on. */
@RunWith(RobolectricTestRunner.class)
public class MineRulesTest {

    /**
     * Builds an unmanaged device with only imei and name set; every other field keeps its default.
     */
    private static CarMirrorDevice device(String imei, String name) {
        CarMirrorDevice device = new CarMirrorDevice();
        device.setImei(imei);
        device.setName(name);
        return device;
    }

    @Test
    public void storedDevicesAreLiveResultsWhileCopiesAreDetachedAndAVanishedCurrentDeviceIsReplaced() {
        // A fresh User comes first so that the current imei starts empty; the check below expects
        // the first device of the list, "1001", to become current.
        UserManager.getInstance().setUser(new User());
        Realm realm = Realm.getDefaultInstance();
        // The query runs before any write; RealmResults are live, so the later sizes of 2, 1 and 0
        // are seen without querying again.
        RealmResults<CarMirrorDevice> shown = realm.where(CarMirrorDevice.class).findAll();
        // The list acts as the full set of devices: the later calls show that a device missing
        // from it is removed.
        DeviceManager.getInstance().addOrUpdateDb(Arrays.asList(device("1001", "Car"), device("1002", "Van")));
        assertEquals(2, shown.size());
        assertEquals("1001", UserManager.getInstance().getUser().getCurDeviceImei());

        // A managed object may only change inside a transaction; a fresh query then reads the new
        // name back from the stored row.
        CarMirrorDevice stored = realm.where(CarMirrorDevice.class).equalTo("imei", "1002").findFirst();
        realm.beginTransaction();
        stored.setName("Truck");
        realm.commitTransaction();
        assertEquals("Truck", realm.where(CarMirrorDevice.class).equalTo("imei", "1002").findFirst().getName());

        CameraWifi wifi = new CameraWifi();
        // The realmSet$ accessors set the fields directly on the unmanaged object before it is
        // stored.
        wifi.realmSet$bssid("aa:bb");
        wifi.realmSet$ssid("Cam");
        realm.beginTransaction();
        realm.copyToRealmOrUpdate(wifi);
        realm.commitTransaction();
        // copyFromRealm gives a detached copy, so setting its ssid to "Other", even inside a
        // transaction, leaves the stored "Cam".
        CameraWifi copy = realm.copyFromRealm(realm.where(CameraWifi.class).findFirst());
        realm.beginTransaction();
        copy.realmSet$ssid("Other");
        realm.commitTransaction();
        assertEquals("Cam", realm.where(CameraWifi.class).findFirst().realmGet$ssid());

        // Passing only 1002 drops 1001, the current device, so the current imei moves to the one
        // that remains, 1002.
        DeviceManager.getInstance().addOrUpdateDb(Arrays.asList(device("1002", "Truck")));
        assertEquals(1, shown.size());
        assertEquals("1002", UserManager.getInstance().getUser().getCurDeviceImei());
        // An empty list empties the table, and the live results follow it to 0.
        DeviceManager.getInstance().addOrUpdateDb(new ArrayList<CarMirrorDevice>());
        assertEquals(0, shown.size());

        // A device handed to another screen, as the rename screen gets it, keeps its model.
        CarMirrorDevice c18 = device("1003", "Cam");
        c18.setProductType(CarMirrorDevice.DEVICE_C18);
        // Writing leaves the data position at the end, so it is set back to 0 before
        // createFromParcel reads.
        android.os.Parcel parcel = android.os.Parcel.obtain();
        c18.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        assertEquals(CarMirrorDevice.DEVICE_C18, CarMirrorDevice.CREATOR.createFromParcel(parcel).getProductType());
    }

    @Test
    public void labelAndInputRowsReadTheirAttributesByIndex() {
        Application app = RuntimeEnvironment.getApplication();
        // The app theme is set first so that themed attributes resolve while the layouts inflate.
        app.setTheme(R.style.AppTheme);
        View settings = LayoutInflater.from(app).inflate(R.layout.activity_user_setting, null);
        // The avatar row is expected to have a logo, a title and an indicator; the push row below
        // has only a switch, with no indicator or logo.
        LabelLayout avatar = (LabelLayout) settings.findViewById(R.id.ll_user_logo);
        assertNotNull(avatar.getIvLogo());
        assertEquals(app.getString(R.string.user_avatar), avatar.getTitleView().getText().toString());
        assertNotNull(avatar.getIndicatorView());
        LabelLayout push = (LabelLayout) settings.findViewById(R.id.ll_switch);
        // The switch has no getter, so ReflectionHelpers reads the private cbSwitch field.
        assertNotNull(ReflectionHelpers.getField(push, "cbSwitch"));
        assertNull(push.getIndicatorView());
        assertNull(push.getIvLogo());

        View reset = LayoutInflater.from(app).inflate(R.layout.activity_reset_psw, null);
        EdittextLayout old = (EdittextLayout) reset.findViewById(R.id.etlOldPsw);
        assertEquals(app.getString(R.string.yi_user_old_password_hint), old.getEdittext().getHint().toString());
        // Masking with TYPE_MASK_VARIATION keeps only the variation bits, so class bits such as
        // TYPE_CLASS_TEXT do not upset the check.
        assertEquals(InputType.TYPE_TEXT_VARIATION_PASSWORD, old.getEdittext().getInputType() & InputType.TYPE_MASK_VARIATION);
        View name = LayoutInflater.from(app).inflate(R.layout.activity_reset_name, null);
        EdittextLayout plain = (EdittextLayout) name.findViewById(R.id.etlName);
        // For the name field the password variation bits must all be zero.
        assertEquals(0, plain.getEdittext().getInputType() & InputType.TYPE_TEXT_VARIATION_PASSWORD);
    }

    @Test
    public void permissionsAnswerOneBooleanForAllThatWereAsked() {
        Application app = RuntimeEnvironment.getApplication();
        // Read storage is granted up front, so the first request answers true at once without
        // starting a request screen.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        List<Boolean> answers = new ArrayList<>();
        RxPermissions.getInstance(app).request(Manifest.permission.READ_EXTERNAL_STORAGE).subscribe(answers::add);
        assertEquals(Arrays.asList(true), answers);

        answers.clear();
        // CAMERA is not granted, so a request screen starts; its one denial gives a single false
        // for the pair, although storage was granted.
        RxPermissions.getInstance(app).request(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA).subscribe(answers::add);
        Intent ask = shadowOf(app).getNextStartedActivity();
        PermissionRequestActivity screen = Robolectric.buildActivity(PermissionRequestActivity.class, ask).setup().get();
        // The result names only the permission still missing, as the request screen asks only for
        // that one.
        screen.onRequestPermissionsResult(42, new String[]{Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals(Arrays.asList(false), answers);
        // After delivering the answer the request screen finishes itself.
        assertTrue(screen.isFinishing());
    }
}
