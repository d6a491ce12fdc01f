/*
 * Stand-in for RxPermissions (stubs/; its RxJava 1 versions are not served): checks the
 * permissions and asks for those not yet granted through a small activity of its own; the answer
 * is one Boolean, true when every permission is granted.
 */
package com.tbruyelle.rxpermissions;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;

import rx.Observable;
import rx.subjects.PublishSubject;

public class RxPermissions {

    private static RxPermissions instance;
    private Context context;
    private PublishSubject<Boolean> pending;

    private RxPermissions(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized RxPermissions getInstance(Context context) {
        if (instance == null) {
            instance = new RxPermissions(context);
        }
        instance.context = context.getApplicationContext();
        return instance;
    }

    public Observable<Boolean> request(final String... permissions) {
        if (isGranted(permissions)) {
            return Observable.just(true);
        }
        pending = PublishSubject.create();
        Intent intent = new Intent(context, PermissionRequestActivity.class);
        intent.putExtra(PermissionRequestActivity.PERMISSIONS, permissions);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
        return pending;
    }

    private boolean isGranted(String... permissions) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    void onRequestResult(String[] permissions) {
        PublishSubject<Boolean> subject = pending;
        pending = null;
        if (subject != null) {
            subject.onNext(isGranted(permissions));
            subject.onCompleted();
        }
    }
}
