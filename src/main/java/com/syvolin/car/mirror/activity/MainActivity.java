package com.syvolin.car.mirror.activity;

import android.os.Bundle;

import com.syvolin.car.mirror.base.BaseActivity;

/**
 * The main screen.
 */
public class MainActivity extends BaseActivity {

    public static MainActivity instance;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (instance == this) {
            instance = null;
        }
    }
}
