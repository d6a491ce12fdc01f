/*
 * Shows the app version and lets the user check for an update. A click on the update row first
 * asks for the phone-state permission through RxPermissions. A grant starts one check through
 * YiUpdateUtil while a progress bar replaces the row's label, and a denial only shows a message.
 * The isChecking flag and the single YiUpdateUtil instance are shared between clicks, and
 * onDestroy releases that instance.
 */
package com.syvolin.car.mirror.activity;

import android.Manifest;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.tbruyelle.rxpermissions.RxPermissions;
import com.syvolin.car.mirror.R;
import com.syvolin.car.mirror.base.BaseToolbarActivity;
import com.syvolin.car.mirror.utils.ScreenUtil;
import com.syvolin.update.YiUpdateUtil;

public class AboutActivity extends BaseToolbarActivity {

    private static final String TAG = AboutActivity.class.getSimpleName();

    private static final int REQUEST_PERMISSION_CODE = 0;

    @Bind(R.id.tvVersion) TextView tvVersion;
    @Bind(R.id.rl_find_version) RelativeLayout rlFindVersion;
    @Bind(R.id.tv_find_version) TextView tvFindVersion;
    @Bind(R.id.pb_progress) ProgressBar progressBar;

    String[] permissions = new String[] {Manifest.permission.READ_PHONE_STATE};

    private YiUpdateUtil yiUpdateUtil;
    private boolean isChecking;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_abouit);
        ButterKnife.bind(this);
        setTitle(R.string.lab_about);
        // The label is the version_no string followed directly by the version that ScreenUtil
        // reads for this app.
        tvVersion.setText(getString(R.string.version_no) + ScreenUtil.getAppVersion(this));
        rlFindVersion.setOnClickListener(view -> {
            // Each click asks again; the subscriber receives true when the permission is granted
            // and false otherwise.
            RxPermissions.getInstance(AboutActivity.this).request(Manifest.permission.READ_PHONE_STATE)
                    .subscribe(aBoolean -> {
                        if (aBoolean) {
                            onPermissionsAllow();
                        } else {
                            onPermissionsDeny();
                        }
                    });
        });
    }

    public void onPermissionsAllow() {
        // isChecking stays true until the update callback runs, so repeated clicks start no second
        // check.
        if (!isChecking) {
            isChecking = true;
            tvFindVersion.setVisibility(View.GONE);
            progressBar.setVisibility(View.VISIBLE);
            // Created on first use and reused for later checks, so onDestroy has at most one
            // instance to release.
            if (yiUpdateUtil == null) {
                yiUpdateUtil = new YiUpdateUtil();
            }
            yiUpdateUtil.update(AboutActivity.this, true, R.layout.layout_update, (updateStatus, updateResponse) -> {
                // Whatever the status, the callback restores the label, hides the progress bar and
                // allows the next check.
                progressBar.setVisibility(View.GONE);
                tvFindVersion.setVisibility(View.VISIBLE);
                isChecking = false;
            });
        }
    }

    public void onPermissionsDeny() {
        getHelper().showMessage(R.string.permission_deny);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ButterKnife.unbind(this);
        if (yiUpdateUtil != null) {
            yiUpdateUtil.release();
        }
    }

    public void gotoAcceptLicence(View view) {
        WebViewActivity.launch(this, getString(R.string.accept_licence), "http://www.vendor.example/driving_recorder/LicenseAgreement/");
    }

    public void gotoPrivateWay(View view) {
        WebViewActivity.launch(this, getString(R.string.private_way), "http://www.vendor.example/driving_recorder/PrivacyAgreement/");
    }
}
