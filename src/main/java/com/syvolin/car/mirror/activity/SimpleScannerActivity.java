/*
 * Scans a QR code with the camera and binds the device it names to the current user. onResume asks
 * for camera permission, starts the camera and records when scanning began. handleResult logs the
 * text and elapsed time to analytics, then sends the text to HttpClient.bindDevice. On success the
 * returned device is saved to Realm and made the user's current device, the result is set to
 * RESULT_OK, and a dialog closes the screen. On failure a dialog offers to leave or scan again.
 * The camera is stopped on pause, on back navigation and after each result.
 */
package com.syvolin.car.mirror.activity;

import android.Manifest;
import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.zxing.Result;
import com.tbruyelle.rxpermissions.RxPermissions;
import com.umeng.analytics.MobclickAgent;
import com.syvolin.car.mirror.R;
import com.syvolin.car.mirror.api.HttpClient;
import com.syvolin.car.mirror.api.RetrofitUtil;
import com.syvolin.car.mirror.base.BaseActivity;
import com.syvolin.car.mirror.base.UserManager;
import com.syvolin.car.mirror.fragment.BindFailedDialogFragment;
import com.syvolin.car.mirror.fragment.CommonDialogFragment;
import com.syvolin.car.mirror.fragment.LoadingDialogFragment;
import com.syvolin.car.mirror.listener.CommonDialogClickListener;
import com.syvolin.car.mirror.listener.DialogFragmentClickListener;
import com.syvolin.car.mirror.model.User;
import com.syvolin.car.mirror.utils.L;
import com.syvolin.car.mirror.view.MyZXingScannerView;

import java.util.HashMap;

import io.realm.Realm;

import me.dm7.barcodescanner.zxing.ZXingScannerView;

import rx.Subscription;

public class SimpleScannerActivity extends BaseActivity  implements ZXingScannerView.ResultHandler  {
    private static final int REQUEST_CAMERA = 0;
    private FrameLayout contentFragment;
    private Toolbar titleBar;
    private LinearLayout llMenu;
    private static final String TAG = "ZXING";
    private static final String[] PERMISSION_CAMERA = {Manifest.permission.CAMERA};
    MyZXingScannerView myZXingScannerView;
    /**
     * Stays -1 until the camera starts. It is reset on each resume where permission is granted, so
     * the duration counts from the latest camera start.
     */
    private long scanTime=-1;

    @Override
    public void onCreate(Bundle state) {
        super.onCreate(state);
        setContentView(R.layout.zbar_scan_activity);
        titleBar = (Toolbar) findView(R.id.barTitle);
        // The toolbar's navigation icon stops the camera before finishing, so the preview is
        // released before the activity leaves.
        titleBar.findViewById(R.id.ivNavigation).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                myZXingScannerView.stopCamera();
                finish();
            }
        });
        TextView title = (TextView) titleBar.findViewById(R.id.tvTitle);
        title.setText(R.string.scan_bind);
        llMenu = (LinearLayout) titleBar.findViewById(R.id.llMenu);
        setSupportActionBar(titleBar);
        contentFragment = (FrameLayout) findViewById(R.id.content_frame);
        // The scanner view is built in code and added to the content frame in onCreate, so it
        // exists before onResume sets its handler.
        myZXingScannerView=new MyZXingScannerView(this);
        contentFragment.addView(myZXingScannerView);
    }

    @Override
    public void onResume() {
        super.onResume();  // Always call the superclass method first
        // The handler is set again on every resume; scan results reach handleResult only through
        // it.
        myZXingScannerView.setResultHandler(this); // 回调函数
        RxPermissions.getInstance(this)
                .request(PERMISSION_CAMERA)
                .subscribe(aBoolean -> {
                    if (aBoolean) {
                        // Starting the camera and setting scanTime both depend on the permission
                        // result. If permission is refused, only a message is shown and the
                        // preview stays off.
                        myZXingScannerView.startCamera();
                        scanTime=System.currentTimeMillis();
                    } else {
                      getHelper().showMessage(R.string.permission_deny);
                    }
                });
    }

    @Override
    public void onPause() {
        super.onPause();  // Always call the superclass method first
        // Stop camera on pause
        myZXingScannerView.stopCamera();
    }

    @Override
    public void handleResult(Result rawResult) {
        Log.v(TAG, rawResult.getText()); // Prints scan results
        Log.v(TAG, rawResult.getBarcodeFormat().name()); // Prints the scan format (qrcode, pdf417 etc.)
        String resultString=rawResult.getText();
        L.d("ZXINGresultString : "+resultString);
        HashMap<String,String> map=new HashMap<>();
        map.put("result",resultString);
        // Gives the seconds since the camera started, truncated by integer division; for example,
        // 45800 ms gives 45, which falls in the "30_60" bucket. Each upper bound is inclusive, so
        // exactly 30 s is "0_30".
        long duration=(System.currentTimeMillis()-scanTime)/1000;

        if (duration<=30){
            map.put("duration", "0_30");
        }else if (duration<=60){
            map.put("duration","30_60");
        }else{
            map.put("duration","60_");
        }
        MobclickAgent.onEvent(this, "ScanQrCode",map);
        // An empty result is reported as a failed bind without sending any request.
        if (TextUtils.isEmpty(resultString)){
            getHelper().showMessage(getString(R.string.bind_failed));
        }else {
            //loading
            LoadingDialogFragment.newInstance().show(getSupportFragmentManager());
            Subscription subscription = HttpClient.getInstance().bindDevice(resultString).subscribe(o -> {
                LoadingDialogFragment.newInstance().dismiss();
                User user = UserManager.getInstance().getUser();
                // The bound device is stored before it becomes current, so the device-change
                // event finds it.
                Realm realm = Realm.getDefaultInstance();
                realm.beginTransaction();
                realm.copyToRealmOrUpdate(o);
                realm.commitTransaction();
                realm.close();
                user.setCurDeviceImei(o.getImei());
                // RESULT_OK tells the caller a device was bound, whether the user then closes the
                // dialog with its button or by cancelling.
                setResult(Activity.RESULT_OK);
                View bindSuccess = View.inflate(this, R.layout.bind_success_dialog_content, null);
                CommonDialogFragment commonDialogFragment = CommonDialogFragment.newInstance().
                        setContentView(bindSuccess).singleButton();
                commonDialogFragment.show(getSupportFragmentManager(),new CommonDialogClickListener(){
                    @Override
                    public void onDialogLeftBtnClick(CommonDialogFragment dialog) {}
                    @Override
                    public void onDialogRightBtnClick(CommonDialogFragment dialog) {
                        dialog.dismiss();
                        finish();
                    }
                    @Override
                    public void onCancelBtnClick(CommonDialogFragment dialog) {
                        dialog.dismiss();
                        finish();

                    }
                });

            }, throwable -> {
                LoadingDialogFragment.newInstance().dismiss();
                throwable.printStackTrace();
                // Stays empty for errors that are not API errors; the failure dialog receives this
                // code as it is.
                String resultcode = "";
                if (throwable instanceof RetrofitUtil.APIException) {
                    RetrofitUtil.APIException exception = (RetrofitUtil.APIException) throwable;
                    resultcode = exception.code;
                }
                BindFailedDialogFragment.newInstance(resultcode,new DialogFragmentClickListener(){

                    @Override
                    public void onDialogLeftBtnClick(DialogFragment dialog) {
                        dialog.dismiss();
                        finish();
                    }

                    @Override
                    public void onDialogRightBtnClick(DialogFragment dialog) {
                        dialog.dismiss();

                        // The right button retries. The preview is resumed with this activity as
                        // handler, and permission is requested again before restarting the camera,
                        // because the camera was stopped after the result.
                        myZXingScannerView.resumeCameraPreview(SimpleScannerActivity.this);
                        RxPermissions.getInstance(SimpleScannerActivity.this)
                                .request(PERMISSION_CAMERA)
                                .subscribe(aBoolean -> {
                                    if (aBoolean) {
                                        myZXingScannerView.startCamera();
                                    } else {
                                        getHelper().showMessage(R.string.permission_deny);
                                    }
                                });
                    }
                }).show(getSupportFragmentManager());

            });
            addSubscription(subscription);
        }
        // Runs on every result, including empty ones, after any request has been started. Scanning
        // continues only through the retry button or a new resume.
        myZXingScannerView.stopCamera();
    }

}
