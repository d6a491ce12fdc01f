/*
 * Shows the signed-in user's avatar, name and phone with a push-notification switch, and offers
 * changing avatar, name and password or logging out. userLogoClick opens UploadUserIconFragment. A
 * gallery pick (Crop.REQUEST_PICK) or a camera capture comes back through onActivityResult and
 * goes through beginCrop, and the crop result is passed to getUploadUrl. That method chains three
 * requests: fetch an upload URL, upload the file there, then save that URL as the user's image and
 * refresh the avatar. Name edits return under RESET_NAME_CODE and are reread from UserManager.
 */
package com.syvolin.car.mirror.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.soundcloud.android.crop.Crop;
import com.syvolin.car.mirror.CameraApplication;
import com.syvolin.car.mirror.R;
import com.syvolin.car.mirror.activity.login.LoginPlatformActivity;
import com.syvolin.car.mirror.api.HttpClient;
import com.syvolin.car.mirror.base.BaseToolbarActivity;
import com.syvolin.car.mirror.base.UserManager;
import com.syvolin.car.mirror.event.UpdateUserInfoEvent;
import com.syvolin.car.mirror.fragment.UploadUserIconFragment;
import com.syvolin.car.mirror.model.User;
import com.syvolin.car.mirror.model.UserImgUrl;
import com.syvolin.car.mirror.model.UserUploadSuccess;
import com.syvolin.car.mirror.utils.BusUtil;
import com.syvolin.car.mirror.utils.FileUtils;
import com.syvolin.car.mirror.utils.GetPathFromUriForKitkatHelper;
import com.syvolin.car.mirror.utils.L;
import com.syvolin.car.mirror.utils.PreferenceUtil;
import com.syvolin.car.mirror.widget.LabelLayout;

import java.io.File;

import okhttp3.RequestBody;

import rx.Observable;
import rx.Subscription;
import rx.functions.Action1;
import rx.functions.Func1;

public class UserSettingActivity extends BaseToolbarActivity {

    @Bind(R.id.ll_user_logo)
    LabelLayout llUserLogo;

    @Bind(R.id.ll_user_email)
    LabelLayout llUserEmail;

    @Bind(R.id.ll_user_name)
    LabelLayout llUserName;

    @Bind(R.id.ll_user_password)
    LabelLayout llUserPsw;

    @Bind(R.id.ll_user_tel)
    LabelLayout llUserTel;

    @Bind(R.id.ll_switch)
    LabelLayout llSwitch;


    private ImageView ivUserLogo;
    private TextView tvUserName;
    private TextView tvUserTel;

    /**
     * Request code for ResetNameActivity; onActivityResult refreshes the name for it whatever the
     * result code.
     */
    private final static int RESET_NAME_CODE = 10010;

    public static final int USER_CROP_REQUEST_CODE = 10011;

    /**
     * Set by initUserIconDir: true only when external storage was reported valid and the camera
     * directory path was prepared.
     */
    private boolean bIsUserIconDirValid = false;

    /**
     * Directory for camera photos; it stays null when external storage is not valid.
     */
    private String mStrPhotoSavePath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_user_setting);

        // Binding must follow setContentView and come before the ll* fields are read below.
        ButterKnife.bind(this);

        setTitle(R.string.user_info);

        initUserIconDir();

        // The user's getters are called directly, so this screen expects UserManager to already
        // hold a logged-in user.
        User user = UserManager.getInstance().getUser();

        ivUserLogo = llUserLogo.getIvLogo();
        tvUserName = (TextView) llUserName.getDescriptionView();
        tvUserTel = (TextView) llUserTel.getDescriptionView();

        llUserTel.setEnabled(false);

        tvUserName.setText(user.getName());
        tvUserTel.setText(user.getMobile());

        // Push defaults to enabled when the preference has never been stored.
        boolean checked = PreferenceUtil.getInstance().getBoolean("enable_notification_push", true);
        llSwitch.setChecked(checked);
        llSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The preference is written before registering or unregistering, so the next
                // onCreate shows the switch in the state the user chose.
                PreferenceUtil.getInstance().putBoolean("enable_notification_push", isChecked);
                CameraApplication application = (CameraApplication) getApplication();
                if (isChecked){
                    application.registerPush();
                }else{
                    application.unRegisterPush();
                }
            }
        });

        Glide.with(this)
                .load(user.getImg())
                .asBitmap()
                .placeholder(R.drawable.image_place_holder)
                .into(ivUserLogo);
    }


    /**
     * Clears the session, opens the login screen and finishes both this activity and MainActivity
     * through its static instance, which must be set at this point.
     */
    public void logout(View view) {

        UserManager.getInstance().logout(getApplicationContext());

        Intent intent = new Intent(this, LoginPlatformActivity.class);
        startActivity(intent);
        finish();

        MainActivity.instance.finish();
    }

    public void pswClick(View view) {
        Intent intent = new Intent(this, ResetPswActivity.class);
        startActivity(intent);
    }

    public void nickNameClick(View view) {
        Intent intent = new Intent(this, ResetNameActivity.class);
        startActivityForResult(intent, RESET_NAME_CODE);
    }

    public void userLogoClick(View view) {
        UploadUserIconFragment.newInstance().show(this);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent result) {
        // Image picked from the gallery
        if (requestCode == Crop.REQUEST_PICK && resultCode == Activity.RESULT_OK) {
            // The data URI of the picked image becomes the crop source.
            Uri uri = result.getData();
            beginCrop(uri);
        } else if (requestCode == Crop.REQUEST_CROP && resultCode == Activity.RESULT_OK) {
            // Crop.getOutput returns the destination given in beginCrop; it is turned into a file
            // path and uploaded only if that file exists.
            Uri uri = Crop.getOutput(result);
            String path = GetPathFromUriForKitkatHelper.getPath(this, uri);
            File file = new File(path);
            if (file.exists()) {
                getUploadUrl(file);
            }
        } else if(requestCode == UploadUserIconFragment.REQUEST_CAMERA && resultCode == Activity.RESULT_OK){
            // Photo taken with the camera
            File file = new File(FileUtils.getMediaDir(), "user_logo.jpg");
            // The capture is read back from the fixed file user_logo.jpg in
            // FileUtils.getMediaDir().
            Uri uri = Uri.fromFile(file);
            beginCrop(uri);
        }else if(requestCode == RESET_NAME_CODE){
            tvUserName.setText(UserManager.getInstance().getUser().getName());
        }
    }

    private void beginCrop(Uri source) {
        // Every crop writes to the same cache file "cropped", replacing the previous one, and
        // asSquare keeps a 1:1 aspect ratio.
        Uri destination = Uri.fromFile(new File(getCacheDir(), "cropped"));
        Crop.of(source, destination).asSquare().start(this);
    }

    /**
     * The three requests run strictly in order, because each flatMap starts the next request only
     * when the previous one emits. The loading indicator is shown first and is dismissed in both
     * the success and the error handler, so it never stays on screen after the chain ends.
     */
    private void getUploadUrl(final File file) {

        getHelper().showLoading(this);

        Subscription subscription = HttpClient.getInstance().getImgUploadUrl()
                .flatMap(new Func1<UserImgUrl, Observable<String>>() {
                    @Override
                    public Observable<String> call(UserImgUrl userImgUrl) {
                        return doUpload(file, userImgUrl.getUrl());
                    }
                })
                .flatMap(new Func1<String, Observable<User>>() {
                    @Override
                    public Observable<User> call(String s) {
                        return updateUserInfo(s);
                    }
                })
                .subscribe(new Action1<User>() {
                    @Override
                    public void call(User user) {
                        L.d("onNext : " + user.getImg());
                        getHelper().dismissLoading();
                        getHelper().showMessage(R.string.upload_success);

                        Glide.with(UserSettingActivity.this)
                                .load(user.getImg())
                                .asBitmap()
                                .placeholder(R.drawable.image_place_holder)
                                .into(ivUserLogo);

                        // The returned user replaces the cached one, and the event lets other
                        // screens listening on the bus refresh their user info.
                        UserManager.getInstance().initUser(user);
                        BusUtil.postEvent(new UpdateUserInfoEvent());
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        throwable.printStackTrace();
                        getHelper().dismissLoading();
                        getHelper().showMessage(R.string.upload_failure);
                    }
                });

        // The subscription is handed to the base activity's addSubscription rather than kept here.
        addSubscription(subscription);
    }

    private Observable<String> doUpload(File file, final String url) {
        // The raw file contents form the body, with no media type set.
        RequestBody photoRequestBody = RequestBody.create(null, file);

        return HttpClient.getInstance().uploadUserImg(url, photoRequestBody)
                .flatMap(new Func1<UserUploadSuccess, Observable<String>>() {
                    @Override
                    public Observable<String> call(UserUploadSuccess s) {
                        // The upload response is discarded; the chain emits the upload URL itself,
                        // and that URL is then saved as the user's image.
                        return Observable.just(url);
                    }
                });
    }

    private Observable<User> updateUserInfo(String url) {
        // Only the second argument, the image URL, is filled in; the other two are passed as null.
        return HttpClient.getInstance().updateUserInfo(null, url, null);
    }

    private void initUserIconDir() {
        if (getHelper().isSDCardValid()) {
            // The hidden directory under external storage is created on first use if it does not
            // exist yet.
            File doctorlogo = new File(Environment.getExternalStorageDirectory().getAbsolutePath()
                    + "/.ants/car/user_icon_camera/");
            if (!doctorlogo.exists()) {
                doctorlogo.mkdirs();
            }

            mStrPhotoSavePath = Environment.getExternalStorageDirectory().getAbsolutePath() +
                    "/.ants/car/user_icon_camera/";

            bIsUserIconDirValid = true;
        } else {
            bIsUserIconDirValid = false;
        }
    }
}
