/*
 * Drives the mine tab and the screens it leads to under Robolectric, through TestApp helpers that
 * register, log in, start screens, type, wait and reset. Tests open MainActivity on the tab at
 * index 4, tap views and then idle the main looper so that posted work runs, and read the next
 * started intent to learn which screen a tap opens. The avatar tests write a blue JPEG with
 * picture(), hand it in as a gallery or camera result, crop it on CropImageActivity, pass the crop
 * result back to the settings and wait for the uploaded address on the user. Other tests cover
 * name and password checks, the push switch and logout, the device list, and binding by QR code.
 * TestApp.reset() runs after every test.
 */
package com.syvolin.car.mirror;

import static com.syvolin.car.mirror.TestApp.text;
import static com.syvolin.car.mirror.TestApp.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.soundcloud.android.crop.CropImageActivity;
import com.syvolin.car.mirror.activity.AboutActivity;
import com.syvolin.car.mirror.activity.AlbumActivity;
import com.syvolin.car.mirror.activity.ConnectCameraActivity;
import com.syvolin.car.mirror.activity.DeviceListActivity;
import com.syvolin.car.mirror.activity.login.LoginPlatformActivity;
import com.syvolin.car.mirror.activity.MainActivity;
import com.syvolin.car.mirror.activity.ResetDeviceNameActivity;
import com.syvolin.car.mirror.activity.ResetNameActivity;
import com.syvolin.car.mirror.activity.ResetPswActivity;
import com.syvolin.car.mirror.activity.SimpleScannerActivity;
import com.syvolin.car.mirror.activity.UserSettingActivity;
import com.syvolin.car.mirror.activity.WebViewActivity;
import com.syvolin.car.mirror.base.UserManager;
import com.syvolin.car.mirror.event.OnDeviceChangeEvent;
import com.syvolin.car.mirror.event.RefreshUserImageEvent;
import com.syvolin.car.mirror.fragment.CommonDialogFragment;
import com.syvolin.car.mirror.fragment.UploadUserIconFragment;
import com.syvolin.car.mirror.model.CarMirrorDevice;
import com.syvolin.car.mirror.utils.BusUtil;
import com.syvolin.car.mirror.utils.FileUtils;
import com.syvolin.car.mirror.utils.PreferenceUtil;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import io.realm.Realm;

/** The mine tab, the settings, the device list and binding, from a logged-in start. */
@RunWith(RobolectricTestRunner.class)
public class MineTest {

    @After
    public void tearDown() {
        // Runs after every test, failed ones included, so that no login, device or screen carries
        // into the next test.
        TestApp.reset();
    }

    /**
     * Opens the main screen for the account and selects the tab at index 4, which these tests use
     * as the mine tab.
     */
    private static MainActivity mineTab(String account) throws Exception {
        MainActivity main = TestApp.openMain(account);
        ((TabLayout) main.findViewById(R.id.mainTabs)).getTabAt(4).select();
        return main;
    }

    private static void tap(View view) {
        view.performClick();
        // Idling the main looper runs the handlers and posts the click queued, so the caller sees
        // their results at once.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String opens(Activity from, int id) {
        tap(from.findViewById(id));
        // getNextStartedActivity consumes the intent, so each call reads only the screen its own
        // tap started; if the tap starts nothing it returns null and the call throws.
        return shadowOf(from).getNextStartedActivity().getComponent().getClassName();
    }


    private static void picture(File file) throws Exception {
        // Parent directories are made first so that the stream can open in a media or cache
        // directory that does not yet exist.
        file.getParentFile().mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        // The opaque colour with red 0x33, green 0x66 and blue 0xCC is what showsPicture looks
        // for.
        bitmap.eraseColor(0xFF3366CC);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // JPEG at quality 90 is lossy, which is why showsPicture allows a small difference per
            // channel.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
    }

    /** Whether the view shows the blue picture of picture(), not a placeholder. */
    private static boolean showsPicture(View view) {
        android.graphics.drawable.Drawable shown = ((ImageView) view).getDrawable();
        // A drawable that is not a bitmap, such as a colour or vector placeholder, counts as not
        // showing the picture.
        if (!(shown instanceof android.graphics.drawable.BitmapDrawable)) {
            return false;
        }
        Bitmap bitmap = ((android.graphics.drawable.BitmapDrawable) shown).getBitmap();
        // Only the centre pixel is read, so scaling or rounded corners at the edges do not matter;
        // each channel must lie within 11 of the written value, e.g. red 0x33 = 51 passes from 40
        // to 62.
        int pixel = bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
        return Math.abs(Color.red(pixel) - 0x33) < 12 && Math.abs(Color.green(pixel) - 0x66) < 12 && Math.abs(Color.blue(pixel) - 0xCC) < 12;
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void mineTabShowsTheUserTheTotalsTheNewestPicturesAndOpensEachEntry() throws Exception {
        // The picture is put in the media directory before the tab opens, so the tab has a picture
        // to show in its first thumbnail.
        picture(new File(FileUtils.getMediaDir(), "IMG_20261201_080000.jpg"));
        MainActivity main = mineTab(TestApp.PHONE);
        // The name and totals arrive after the tab opens, so the test waits until all three texts
        // match the values expected for TestApp.PHONE.
        waitFor(() -> "Wang Driver".equals(text(main, R.id.user_name))
                && "218.3".equals(text(main, R.id.tv_drive_miles)) && "5.8".equals(text(main, R.id.tv_drive_hours)));
        // The thumbnail must be both visible and showing the blue picture, so a visible
        // placeholder alone does not pass.
        waitFor(() -> main.findViewById(R.id.roundImg1).getVisibility() == View.VISIBLE && showsPicture(main.findViewById(R.id.roundImg1)));
        // Each opens() call taps one entry and consumes the intent it started, so each pair checks
        // exactly one entry.
        assertEquals(AlbumActivity.class.getName(), opens(main, R.id.rl_album));
        assertEquals(DeviceListActivity.class.getName(), opens(main, R.id.ll_device_manager));
        assertEquals(UserSettingActivity.class.getName(), opens(main, R.id.iv_setting));
        assertEquals(AboutActivity.class.getName(), opens(main, R.id.ll_about));
        assertEquals(WebViewActivity.class.getName(), opens(main, R.id.llShopping));
        assertEquals(ConnectCameraActivity.class.getName(), opens(main, R.id.ll_video));

        // Totals and pictures still on their way when the main screen closes crash nothing.
        java.util.List<Throwable> crashes = new java.util.ArrayList<>();
        // Exceptions thrown on this thread after the screen closes are gathered here instead of
        // being lost; the handler is cleared again once the wait is over.
        Thread.currentThread().setUncaughtExceptionHandler((thread, e) -> crashes.add(e));
        // These events are posted to prompt fresh loads of totals and avatar that are still
        // pending when the main screen closes right after.
        BusUtil.postEvent(new OnDeviceChangeEvent());
        BusUtil.postEvent(new RefreshUserImageEvent());
        TestApp.close(main);
        // waitFor returns only when its condition holds, so this spends about a second letting
        // pending work finish or fail.
        long end = System.currentTimeMillis() + 1000;
        waitFor(() -> System.currentTimeMillis() > end);
        Thread.currentThread().setUncaughtExceptionHandler(null);
        // Comparing the list's text with "[]" prints any crash in the failure message.
        assertEquals("[]", crashes.toString());
    }

    /** Taps the avatar row on the settings and then the chooser's button. */
    private static void chooseAvatar(UserSettingActivity settings, int button) {
        // Tapping the avatar row shows the chooser; the loop keeps the last UploadUserIconFragment
        // among the fragments, and fails below if there is none.
        tap(settings.findViewById(R.id.ll_user_logo));
        UploadUserIconFragment chooser = null;
        for (Fragment f : settings.getSupportFragmentManager().getFragments()) {
            if (f instanceof UploadUserIconFragment) {
                chooser = (UploadUserIconFragment) f;
            }
        }
        assertNotNull(chooser);
        // The button is either btnPickPhoto or btnTakePhoto in the tests below.
        tap(chooser.getView().findViewById(button));
    }

    /** Crops the picture on the crop screen the settings start, hands the result back and waits for the upload. */
    private static void cropAndUpload(UserSettingActivity settings) throws Exception {
        // The crop request is taken from the queue so that its own intent can be matched when the
        // result is handed back.
        Intent cropping = shadowOf(settings).getNextStartedActivityForResult().intent;
        assertEquals(CropImageActivity.class.getName(), cropping.getComponent().getClassName());
        CropImageActivity crop = TestApp.start(CropImageActivity.class, cropping);
        // The test waits for the crop screen's private cropView field to be set before it presses
        // done.
        waitFor(() -> org.robolectric.util.ReflectionHelpers.getField(crop, "cropView") != null);
        crop.findViewById(com.soundcloud.android.crop.R.id.btn_done).performClick();
        waitFor(crop::isFinishing);
        // The crop screen's result code and intent become the settings' activity result for the
        // crop request.
        shadowOf(settings).receiveResult(cropping, shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());
        // String.valueOf turns a still empty image into "null", so the wait goes on until an
        // upload address appears.
        waitFor(() -> String.valueOf(UserManager.getInstance().getUser().getImg()).contains("/upload/"));
        assertEquals(settings.getString(R.string.upload_success), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void settingsTakeAnAvatarFromTheGalleryCropItUploadItAndShowIt() throws Exception {
        // A fresh account per avatar test keeps its picture apart from the other tests.
        TestApp.registerDirectly("13900139001", TestApp.PASSWORD);
        TestApp.login("13900139001", TestApp.PASSWORD);
        UserSettingActivity settings = TestApp.start(UserSettingActivity.class, null);
        chooseAvatar(settings, R.id.btnPickPhoto);
        Intent pick = shadowOf(settings).getNextStartedActivityForResult().intent;
        File photo = new File(settings.getCacheDir(), "gallery.jpg");
        picture(photo);
        // The pick is answered with the file's Uri as the result data, as a gallery app would
        // return it.
        shadowOf(settings).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));

        cropAndUpload(settings);
        // The crop is read from "cropped" in the cache directory; equal width and height show that
        // the 64 by 48 picture was cropped square.
        Bitmap square = android.graphics.BitmapFactory.decodeFile(new File(settings.getCacheDir(), "cropped").getPath());
        assertEquals(square.getWidth(), square.getHeight());
        String img = UserManager.getInstance().getUser().getImg();
        // The uploaded address is fetched with a plain OkHttp client, and its byte count must
        // equal the local cropped file.
        okhttp3.Response served = new okhttp3.OkHttpClient().newCall(new okhttp3.Request.Builder().url(img).build()).execute();
        assertEquals(new File(settings.getCacheDir(), "cropped").length(), served.body().bytes().length);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void settingsTakeAnAvatarWithTheCameraAndTheSettingsAndMineTabShowIt() throws Exception {
        TestApp.registerDirectly("13900139005", TestApp.PASSWORD);
        // The main screen stays open so that its avatar can be checked after the upload from the
        // settings.
        MainActivity main = mineTab("13900139005");
        UserSettingActivity settings = TestApp.start(UserSettingActivity.class, null);
        // A camera left without a picture starts no crop.
        chooseAvatar(settings, R.id.btnTakePhoto);
        // RESULT_CANCELED with no data stands for leaving the camera without a picture.
        shadowOf(settings).receiveResult(shadowOf(settings).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        // peek leaves the queue as it is, and String.valueOf turns a missing component into "null"
        // instead of throwing.
        assertFalse(String.valueOf(shadowOf(settings).peekNextStartedActivityForResult().intent.getComponent()).contains("CropImageActivity"));
        chooseAvatar(settings, R.id.btnTakePhoto);
        // The camera app writes its picture through the content resolver to the address it is handed.
        Intent camera = shadowOf(settings).getNextStartedActivityForResult().intent;
        // EXTRA_OUTPUT is the address the camera app is meant to write to; the test writes the
        // blue JPEG there itself.
        Uri output = camera.getParcelableExtra(android.provider.MediaStore.EXTRA_OUTPUT);
        File taken = new File(settings.getCacheDir(), "taken.jpg");
        picture(taken);
        try (java.io.OutputStream out = settings.getContentResolver().openOutputStream(output)) {
            out.write(java.nio.file.Files.readAllBytes(taken.toPath()));
        }
        // The camera result carries no data, since the picture already sits at the output address.
        shadowOf(settings).receiveResult(camera, Activity.RESULT_OK, null);

        cropAndUpload(settings);
        // Both the settings row and the still open mine tab must show the new picture.
        waitFor(() -> showsPicture(((com.syvolin.car.mirror.widget.LabelLayout) settings.findViewById(R.id.ll_user_logo)).getIvLogo())
                && showsPicture(main.findViewById(R.id.user_logo)));
    }

    @Test
    public void nameAndPasswordChangesRefuseBadInputAndStoreTheResult() throws Exception {
        TestApp.registerDirectly("13900139002", TestApp.PASSWORD);
        TestApp.login("13900139002", TestApp.PASSWORD);
        ResetNameActivity name = TestApp.start(ResetNameActivity.class, null);
        // A single space is refused with name_null_error, so a name of only whitespace counts as
        // empty.
        TestApp.type(name, R.id.etlName, " ");
        tap(name.findViewById(R.id.btnCommit));
        assertEquals(name.getString(R.string.name_null_error), TestApp.error(name, R.id.etlName));
        TestApp.type(name, R.id.etlName, "Li Driver");
        tap(name.findViewById(R.id.btnCommit));
        // Finishing is the sign the new name was accepted; the stored user's name is then read
        // back.
        waitFor(name::isFinishing);
        assertEquals("Li Driver", UserManager.getInstance().getUser().getName());

        // The three inputs in the order the rows below give their values.
        int[] fields = {R.id.etlOldPsw, R.id.etlNewPsw, R.id.etlNewPswOk};
        // Each row holds old, new and confirmed password, the name of the expected error string
        // and the index into fields of the input that must show it; e.g. the fourth row, with old
        // equal to new, expects yi_user_error_password_same_as_old on fields[1].
        String[][] refused = {
                {"", "newpass2024", "newpass2024", "old_password_cannot_null", "0"},
                {TestApp.PASSWORD, "", "newpass2024", "new_password_cannot_null", "1"},
                {TestApp.PASSWORD, "newpass2024", "", "new_password_ok_cannot_null", "2"},
                {TestApp.PASSWORD, TestApp.PASSWORD, TestApp.PASSWORD, "yi_user_error_password_same_as_old", "1"},
                {TestApp.PASSWORD, "newpass2024", "newpass2025", "yi_user_error_password_not_match", "2"},
        };
        for (String[] attempt : refused) {
            ResetPswActivity psw = TestApp.start(ResetPswActivity.class, null);
            for (int i = 0; i < 3; i++) {
                TestApp.type(psw, fields[i], attempt[i]);
            }
            // commitClick is called with a null view, and the error is read without waiting, so
            // these refusals happen before any answer from the server.
            psw.commitClick(null);
            // getIdentifier turns the string name from the row into its resource id.
            assertEquals(psw.getString(psw.getResources().getIdentifier(attempt[3], "string", psw.getPackageName())),
                    TestApp.error(psw, fields[Integer.parseInt(attempt[4])]));
        }
        // A well-formed but wrong old password passes the local checks; its error appears on the
        // old-password input only once the server answers, hence the wait.
        ResetPswActivity wrongOld = TestApp.start(ResetPswActivity.class, null);
        TestApp.type(wrongOld, R.id.etlOldPsw, "notmypass1");
        TestApp.type(wrongOld, R.id.etlNewPsw, "newpass2024");
        TestApp.type(wrongOld, R.id.etlNewPswOk, "newpass2024");
        wrongOld.commitClick(null);
        waitFor(() -> wrongOld.getString(R.string.yi_user_error_password).equals(TestApp.error(wrongOld, R.id.etlOldPsw)));

        // The token before the change; a different token afterwards is the sign that the change
        // went through.
        String token = UserManager.getInstance().getUser().getToken();
        ResetPswActivity psw = TestApp.start(ResetPswActivity.class, null);
        TestApp.type(psw, R.id.etlOldPsw, TestApp.PASSWORD);
        TestApp.type(psw, R.id.etlNewPsw, "newpass2024");
        TestApp.type(psw, R.id.etlNewPswOk, "newpass2024");
        psw.commitClick(null);
        waitFor(() -> !token.equals(UserManager.getInstance().getUser().getToken()));
        // After reset the account logs in again with the new password rather than the old one.
        TestApp.reset();
        TestApp.login("13900139002", "newpass2024");
    }

    @Test
    public void thePushSwitchAndLogout() throws Exception {
        MainActivity main = mineTab(TestApp.PHONE);
        tap(main.findViewById(R.id.iv_setting));
        // TestApp.next(main) supplies the intent the settings tap started.
        UserSettingActivity settings = TestApp.start(UserSettingActivity.class, TestApp.next(main));
        View push = org.robolectric.util.ReflectionHelpers.getField(settings.findViewById(R.id.ll_switch), "cbSwitch");
        // Reads use the same default of true throughout, so the check holds whether or not the key
        // was ever saved.
        boolean before = PreferenceUtil.getInstance().getBoolean("enable_notification_push", true);
        // Each tap flips the stored flag, so two taps bring it back to its first value.
        tap(push);
        assertEquals(!before, PreferenceUtil.getInstance().getBoolean("enable_notification_push", true));
        tap(push);
        assertEquals(before, PreferenceUtil.getInstance().getBoolean("enable_notification_push", true));

        // logout is called with a null view; afterwards both screens finish, the device table is
        // empty and the TOKEN preference is empty.
        settings.logout(null);
        assertEquals(LoginPlatformActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
        assertTrue(settings.isFinishing() && main.isFinishing());
        assertTrue(Realm.getDefaultInstance().where(CarMirrorDevice.class).findAll().isEmpty());
        assertTrue(android.text.TextUtils.isEmpty(PreferenceUtil.getInstance().getString("TOKEN")));
    }

    @Test
    public void theDeviceListSelectsRenamesAndUnbindsDevices() throws Exception {
        TestApp.registerDirectly("13900139003", TestApp.PASSWORD);
        TestApp.login("13900139003", TestApp.PASSWORD);
        // Two devices are bound straight through HttpClient before the list opens, with codes of
        // the same form the scanner reads.
        TestApp.await(com.syvolin.car.mirror.api.HttpClient.getInstance().bindDevice("CARMIRROR:861234567890789"));
        TestApp.await(com.syvolin.car.mirror.api.HttpClient.getInstance().bindDevice("CARMIRROR:861234567890790"));
        DeviceListActivity list = TestApp.start(DeviceListActivity.class, null);
        RecyclerView rows = (RecyclerView) list.findViewById(R.id.device_recyclerView);
        // The wait covers both the row count and row 1's view holder, which is null until the row
        // is laid out.
        waitFor(() -> rows.getAdapter().getItemCount() == 2 && rows.findViewHolderForAdapterPosition(1) != null);
        // Tapping row 1's content makes that device current; its imei is read from the adapter's
        // item 1 to compare.
        tap(rows.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.layout_content));
        String second = ((CarMirrorDevice) ((io.realm.RealmRecyclerViewAdapter<?, ?>) rows.getAdapter()).getItem(1)).getImei();
        assertEquals(second, UserManager.getInstance().getUser().getCurDeviceImei());

        // The row is slid open, as a swipe does, to reach its buttons.
        ((com.syvolin.car.mirror.widget.SlidingButtonView) rows.findViewHolderForAdapterPosition(0).itemView).openMenu();
        tap(rows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.rlEdit));
        // The rename intent carries the device as the parcelable "device" extra, which is why the
        // product type must survive a Parcel.
        Intent rename = shadowOf(list).getNextStartedActivityForResult().intent;
        ResetDeviceNameActivity name = TestApp.start(ResetDeviceNameActivity.class, rename);
        TestApp.type(name, R.id.etlName, "Van");
        name.commitClick(null);
        waitFor(name::isFinishing);
        // The stored name is looked up in Realm by the imei from that extra.
        assertEquals("Van", Realm.getDefaultInstance().where(CarMirrorDevice.class)
                .equalTo("imei", ((CarMirrorDevice) rename.getParcelableExtra("device")).getImei()).findFirst().getName());
        // RESULT_OK is handed back to the list, as the rename screen's finish would deliver it.
        shadowOf(list).receiveResult(rename, Activity.RESULT_OK, null);

        // Row 0 is unbound twice; each round first waits for the count of the round, 2 then 1, so
        // the previous unbind has reached the adapter.
        for (int left = 2; left > 0; left--) {
            final int count = left;
            waitFor(() -> rows.getAdapter().getItemCount() == count && rows.findViewHolderForAdapterPosition(0) != null);
            ((com.syvolin.car.mirror.widget.SlidingButtonView) rows.findViewHolderForAdapterPosition(0).itemView).openMenu();
            tap(rows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.rlDelete));
            // The right button of the confirm dialog confirms the unbind.
            tap(TestApp.dialog(list).getView().findViewById(R.id.btnDialogRight));
        }
        waitFor(() -> list.findViewById(R.id.rlNoPhoto).getVisibility() == View.VISIBLE);
        assertEquals(0, rows.getAdapter().getItemCount());
        // With no device left, the current imei is empty.
        assertTrue(android.text.TextUtils.isEmpty(UserManager.getInstance().getUser().getCurDeviceImei()));
    }

    @Test
    public void aScannedCodeBindsTheDeviceAndAFailureOffersQuitAndRetry() throws Exception {
        TestApp.registerDirectly("13900139004", TestApp.PASSWORD);
        MainActivity main = mineTab("13900139004");
        // A new account with no device has the video entry hidden.
        assertEquals(View.GONE, main.findViewById(R.id.ll_video).getVisibility());
        // Camera permission is granted so that the scanner starts without a request screen.
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.CAMERA);
        SimpleScannerActivity scanner = TestApp.start(SimpleScannerActivity.class, null);
        // An empty code is refused at once with the bind_failed toast.
        scanner.handleResult(new Result("", null, null, BarcodeFormat.QR_CODE));
        assertEquals(scanner.getString(R.string.bind_failed), ShadowToast.getTextOfLatestToast());

        // A code of the right form that binds no device shows BindFailedDialogFragment; its right
        // button closes it and keeps the scanner open.
        scanner.handleResult(new Result("CARMIRROR:000000000000000", null, null, BarcodeFormat.QR_CODE));
        waitFor(() -> scanner.getSupportFragmentManager().findFragmentByTag("BindFailedDialogFragment") != null);
        Fragment failed = scanner.getSupportFragmentManager().findFragmentByTag("BindFailedDialogFragment");
        tap(failed.getView().findViewById(R.id.btnRight));
        assertFalse(scanner.isFinishing());
        // The dialog is either still being removed or already gone.
        assertTrue(failed.isRemoving() || !failed.isAdded());

        scanner.handleResult(new Result("CARMIRROR:861234567890791", null, null, BarcodeFormat.QR_CODE));
        // A good code binds the device and makes it current.
        waitFor(() -> "861234567890791".equals(UserManager.getInstance().getUser().getCurDeviceImei()));
        // The scanner sets RESULT_OK once the bind succeeds.
        assertEquals(Activity.RESULT_OK, shadowOf(scanner).getResultCode());
        // The mine tab shows the new device's entries at once (a type-0 device has notifications).
        assertEquals(View.VISIBLE, main.findViewById(R.id.ll_video).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.flNotification).getVisibility());
        // After the bind the scanner also shows a dialog.
        waitFor(() -> TestApp.dialog(scanner) != null);

        scanner.handleResult(new Result("CARMIRROR:000000000000000", null, null, BarcodeFormat.QR_CODE));
        waitFor(() -> scanner.getSupportFragmentManager().findFragmentByTag("BindFailedDialogFragment") != null);
        // The left button quits: the scanner finishes.
        tap(scanner.getSupportFragmentManager().findFragmentByTag("BindFailedDialogFragment").getView().findViewById(R.id.btnLeft));
        assertTrue(scanner.isFinishing());

        // Turned while it shows, the dialog still closes on Retry.
        SimpleScannerActivity shown = TestApp.start(SimpleScannerActivity.class, null);
        shown.handleResult(new Result("CARMIRROR:000000000000000", null, null, BarcodeFormat.QR_CODE));
        waitFor(() -> shown.getSupportFragmentManager().findFragmentByTag("BindFailedDialogFragment") != null);
        // The screen is recreated, and the dialog is found again by its tag in the new instance.
        SimpleScannerActivity turned = TestApp.recreate(shown);
        tap(turned.getSupportFragmentManager().findFragmentByTag("BindFailedDialogFragment").getView().findViewById(R.id.btnRight));
        // After Retry on the recreated screen no fragment with that tag remains.
        assertEquals(null, turned.getSupportFragmentManager().findFragmentByTag("BindFailedDialogFragment"));
    }

}
