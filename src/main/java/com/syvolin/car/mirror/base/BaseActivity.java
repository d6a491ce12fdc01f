/*
 * Gives every screen a lazily built helper for messages and loading indicators, a Handler on the
 * thread that creates the activity, and a composite of Rx subscriptions. onDestroy drops pending
 * handler posts and unsubscribes everything, so queued work and request callbacks stop with the
 * screen.
 */
package com.syvolin.car.mirror.base;

import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

/**
 * Base of every screen: the per-activity helper, a main-thread handler, and the Rx subscriptions
 * that end with the activity.
 */
public class BaseActivity extends AppCompatActivity {

    protected Handler mHandler = new Handler();
    private ActivityHelper mHelper;
    private CompositeSubscription mSubscriptions = new CompositeSubscription();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public ActivityHelper getHelper() {
        if (mHelper == null) {
            mHelper = new ActivityHelper(this);
        }
        return mHelper;
    }

    /**
     * After onDestroy has unsubscribed the composite, RxJava unsubscribes any subscription added
     * later straight away.
     */
    public void addSubscription(Subscription subscription) {
        mSubscriptions.add(subscription);
    }

    public View findView(int id) {
        return findViewById(id);
    }

    public void showLoading() {
        getHelper().showLoading(this);
    }

    public void dismissLoading() {
        getHelper().dismissLoading();
    }

    public void dismissAllLoading() {
        // Keeps calling dismissLoading until the helper reports that nothing is showing.
        while (getHelper().isLoadingShowing()) {
            getHelper().dismissLoading();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mHandler.removeCallbacksAndMessages(null);
        mSubscriptions.unsubscribe();
    }
}
