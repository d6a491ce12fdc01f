/*
 * Renames the device passed in the intent under the "device" key. onCreate opens a Realm instance
 * and fills the field with the device's current name; commitClick sends the trimmed name to the
 * server, and only after success writes it into the local Realm copy and closes the screen with
 * RESULT_OK. The Realm instance opened in onCreate is closed in onDestroy.
 */
package com.syvolin.car.mirror.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.syvolin.car.mirror.R;
import com.syvolin.car.mirror.api.HttpClient;
import com.syvolin.car.mirror.base.BaseToolbarActivity;
import com.syvolin.car.mirror.model.CarMirrorDevice;
import com.syvolin.car.mirror.widget.EdittextLayout;

import io.realm.Realm;

import rx.Subscription;

public class ResetDeviceNameActivity extends BaseToolbarActivity{
	@Bind(R.id.etlName)
	EdittextLayout etlName;
	@Bind(R.id.btnCommit)
	Button btnCommit;

	private CarMirrorDevice mCarMirrorDevice;
	private Realm realm;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_reset_name);
		ButterKnife.bind(this);
		setTitle(R.string.reset_device_name_title);
		// Opened here and closed in onDestroy; used by the success callback in commitClick.
		realm = Realm.getDefaultInstance();
		mCarMirrorDevice = getIntent().getParcelableExtra("device");
		// Without a device extra the field stays empty and commitClick does nothing.
		if(mCarMirrorDevice != null) {
			etlName.getEdittext().setText(mCarMirrorDevice.getName());
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(realm != null) {
			realm.close();
		}
	}

	public void commitClick(View view) {
		String name = etlName.getEdittext().getText().toString().trim();
		if(mCarMirrorDevice != null) {
			Subscription s = HttpClient.getInstance().editDeviceName(mCarMirrorDevice.getImei(), name)
							.subscribe(result -> {
								// The local write happens only after the server accepts the new
								// name; copyToRealmOrUpdate inserts the device or replaces the
								// stored one with the same primary key.
								realm.beginTransaction();
								mCarMirrorDevice.setName(name);
								realm.copyToRealmOrUpdate(mCarMirrorDevice);
								realm.commitTransaction();
								setResult(RESULT_OK);
								finish();
							}, throwable -> ThrowableExtension.printStackTrace(throwable));
			addSubscription(s);
		}
	}
}
