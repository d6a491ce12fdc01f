package com.syvolin.car.mirror.activity;

import android.os.Bundle;

import com.syvolin.car.mirror.R;
import com.syvolin.car.mirror.base.BaseToolbarActivity;

/**
 * How to bind a camera: the steps to follow.
 */
public class BindCourseActivity extends BaseToolbarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bind_course);
        setTitle(R.string.bind_how);
    }
}
