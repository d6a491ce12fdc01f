/*
 * Edits the signed-in user's name. The field starts with the stored user's name; commit shows an
 * error on the input when the trimmed name is empty, otherwise sends it to the server with a
 * loading view shown. On success the returned user replaces the one held by UserManager, an
 * UpdateUserInfoEvent is posted on the bus and the screen closes with RESULT_OK; on failure a
 * message is shown and the screen stays open.
 */
package com.syvolin.car.mirror.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.syvolin.car.mirror.R;
import com.syvolin.car.mirror.api.HttpClient;
import com.syvolin.car.mirror.base.BaseToolbarActivity;
import com.syvolin.car.mirror.base.UserManager;
import com.syvolin.car.mirror.event.UpdateUserInfoEvent;
import com.syvolin.car.mirror.utils.BusUtil;
import com.syvolin.car.mirror.utils.L;
import com.syvolin.car.mirror.widget.EdittextLayout;

public class ResetNameActivity extends BaseToolbarActivity {
	@Bind(R.id.etlName)
	EdittextLayout etlName;
	@Bind(R.id.btnCommit)
	Button btnCommit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_reset_name);
		ButterKnife.bind(this);
		setTitle(R.string.reset_name_title);
		// Requires a user to be loaded in UserManager before this screen opens.
		etlName.getEdittext().setText(UserManager.getInstance().getUser().getName());
	}

	public void commitClick(View view) {
		String name = etlName.getEdittext().getText().toString().trim();
		// Input made only of spaces counts as empty because it was trimmed, e.g. "  " becomes "".
		if (TextUtils.isEmpty(name)) {
			etlName.startErrorAnimation(getString(R.string.name_null_error));
		} else {
			getHelper().showLoading(this);
			// Only the name is passed; the other two arguments are null.
			HttpClient.getInstance().updateUserInfo(name, null, null)
					.subscribe(user -> {
						L.d("onNext : " + user.getImg());
						// The loading view is dismissed in both the success and the error
						// callback.
						getHelper().dismissLoading();
						getHelper().showMessage(R.string.update_success);
						// 重置本地保存的用户信息
						UserManager.getInstance().initUser(user);
						// onNext 时发送事件
						BusUtil.postEvent(new UpdateUserInfoEvent());
						// Set after the user is stored and the event posted, so the caller sees
						// RESULT_OK only once the new name is in place.
						setResult(RESULT_OK);
						finish();
					}, (throwable) -> {
						ThrowableExtension.printStackTrace(throwable);
						getHelper().dismissLoading();
						getHelper().showMessage(R.string.update_failure);
					});
		}

	}
}
