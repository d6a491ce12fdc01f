/*
 * Signs a user in with a phone number or email plus a password, and reports the outcome to the
 * calling activity. onCreate wires the fields and a shared TextWatcher that enables sign-in only
 * while both fields hold text. It also adds click handlers that open registration or password
 * reset, carrying over the typed account. Sign-in runs checkValidation, then an Rx login call; on
 * success it stores the user in UserManager, saves the account under current_account to prefill
 * the field next time, and finishes with RESULT_OK, while on failure it goes through handleError.
 * A successful registration returned under request 50002 also finishes this screen with RESULT_OK.
 */
package com.syvolin.car.mirror.activity.login;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.syvolin.car.mirror.R;
import com.syvolin.car.mirror.api.HttpClient;
import com.syvolin.car.mirror.api.RetrofitUtil;
import com.syvolin.car.mirror.base.BaseToolbarActivity;
import com.syvolin.car.mirror.base.UserManager;
import com.syvolin.car.mirror.model.User;
import com.syvolin.car.mirror.tnp.util.AntsLog;
import com.syvolin.car.mirror.utils.L;
import com.syvolin.car.mirror.utils.PreferenceUtil;
import com.syvolin.car.mirror.utils.RegExpUtils;
import com.syvolin.car.mirror.widget.EdittextLayout;

import rx.Subscription;
import rx.functions.Action1;

public class UserLoginYiActivity
  extends BaseToolbarActivity
  implements EdittextLayout.OnPasswordEyeClickListener
{
  private static final String TAG = "UserLoginYiActivity||";
  private static final String YI_REGISTER_CLICK = "yi_register_click";
  private Button btnSignin;
  private EdittextLayout etMobile;
  private EdittextLayout etPassword;
  private TextView tvForgotPassword;
  private TextView tvSignup;
  /**
   * Both fields share this watcher, so an edit in either one recomputes the button: an empty
   * account or an empty password disables sign-in. Whitespace-only input counts as non-empty here,
   * because trimming happens later in onUserLogin.
   */
  private TextWatcher textWatcher = new TextWatcher()
  {
    public void afterTextChanged(Editable editable)
    {
      if ((TextUtils.isEmpty(UserLoginYiActivity.this.etMobile.getEdittext().getText().toString())) || (TextUtils.isEmpty(UserLoginYiActivity.this.etPassword.getEdittext().getText().toString())))
      {
        UserLoginYiActivity.this.btnSignin.setEnabled(false);
        return;
      }
      UserLoginYiActivity.this.btnSignin.setEnabled(true);
    }
    
    public void beforeTextChanged(CharSequence text, int start, int count, int after) {}
    
    public void onTextChanged(CharSequence text, int start, int before, int count) {}
  };
  
  /**
   * Turns a numeric server error code into feedback: 20253 and 40110 shake the account field with
   * their messages, 20261 shakes the password field, and any other code shows the generic
   * unknown-error message. Every code is logged after the switch.
   */
  private void handleError(int code)
  {
    switch (code)
    {
    case 20253:
      this.etMobile.startErrorAnimation(getString(R.string.yi_user_error_email_not_exist));
      break;
    case 20261:
      this.etPassword.startErrorAnimation(getString(R.string.yi_user_error_password));
      break;
    case 40110:
      this.etMobile.startErrorAnimation(getString(R.string.yi_user_error_email_not_activated));
      break;
    default: 
      getHelper().showMessage(getString(R.string.yi_user_error_unknown));
      break;
    }
    AntsLog.d("UserLoginYiActivity||", "UserLoginYiActivity||-----Error code: " + code);
  }
  
  /**
   * The account is trimmed before it is sent, but the password is sent exactly as typed, so
   * leading or trailing spaces in it are kept. Both the success and failure callbacks dismiss the
   * loading indicator, and the subscription is handed to addSubscription.
   */
  private void onUserLogin()
  {
    if (!checkValidation()) {
      return;
    }
    final String account = this.etMobile.getEdittext().getText().toString().trim();
    String password = this.etPassword.getEdittext().getText().toString();
    showLoading();
    Subscription subscription = HttpClient.getInstance().loginYiUserByMoblieOrEmail(account, password).subscribe(new Action1<User>()
    {
      public void call(User user)
      {
        UserLoginYiActivity.this.dismissLoading();
        L.d("UserLoginYiActivity||loginYiAccountByMoblieOrEmail---onSuccess");
        L.d("UserLoginYiActivity||loginYiAccountByMoblieOrEmail---onSuccess---getAccount=" + user.getAccount());
        // The user and API are set up before setResult and finish, and the hasDevice extra carries
        // user.isFlag() back to the caller; -1 is Activity.RESULT_OK. The trimmed account is saved
        // so that onCreate can prefill it next time.
        UserManager.getInstance().initUser(user);
        UserManager.getInstance().initApi(UserLoginYiActivity.this.getApplication());
        Intent intent = new Intent();
        intent.putExtra("hasDevice", user.isFlag());
        UserLoginYiActivity.this.setResult(-1, intent);
        PreferenceUtil.getInstance().putString("current_account", account);
        UserLoginYiActivity.this.finish();
      }
    }, new Action1<Throwable>()
    {
      public void call(Throwable throwable)
      {
        L.d("UserLoginYiActivity||loginYiAccountByMoblieOrEmail----onFailure---AppException=" + throwable.getMessage());
        UserLoginYiActivity.this.dismissLoading();
        // Only an APIException carries a server code; its code string is parsed as an int, so for
        // example "20261" marks the password field. Any other throwable, such as a transport
        // failure, goes to the helper's generic error display.
        if ((throwable instanceof RetrofitUtil.APIException))
        {
          RetrofitUtil.APIException exception = (RetrofitUtil.APIException)throwable;
          UserLoginYiActivity.this.handleError(Integer.parseInt(exception.code));
        }
        else
        {
          UserLoginYiActivity.this.getHelper().showErrorMsg(throwable);
        }
        throwable.printStackTrace();
      }
    });
    addSubscription(subscription);
  }
  
  /**
   * Accepts the trimmed account if it matches either the phone pattern or the email pattern. Only
   * when both checks fail does it mark the account field and return false. The password is not
   * validated here; only the TextWatcher's emptiness test applies to it.
   */
  private boolean checkValidation()
  {
    boolean valid = true;
    String account = this.etMobile.getEdittext().getText().toString().trim();
    Boolean checkMobileResult = Boolean.valueOf(RegExpUtils.checkPhoneNumber(account));
    Boolean checkEmailResult = Boolean.valueOf(RegExpUtils.checkEmail(account));
    if ((!checkMobileResult.booleanValue()) && (!checkEmailResult.booleanValue()))
    {
      this.etMobile.startErrorAnimation(getString(R.string.yi_user_error_mobile_format));
      valid = false;
    }
    else
    {
      this.etPassword.getEdittext().getText().toString();
    }
    return valid;
  }
  
  public void onBackPressed()
  {
    super.onBackPressed();
  }
  
  public void onCreate(Bundle savedInstanceState)
  {
    // The theme is set before super.onCreate and setContentView, so it applies when the layout is
    // inflated.
    setTheme(R.style.UserRegisterTheme);
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_user_login_with_yi);
    this.etMobile = ((EdittextLayout)findViewById(R.id.etMobile));
    // Length limits come from integer resources; the account field takes the email maximum because
    // it accepts either format.
    InputFilter[] filters = new InputFilter[1];
    filters[0] = new InputFilter.LengthFilter(getResources().getInteger(R.integer.email_max_length));
    this.etMobile.getEdittext().setFilters(filters);
    this.etPassword = ((EdittextLayout)findViewById(R.id.etPassword));
    filters = new InputFilter[1];
    filters[0] = new InputFilter.LengthFilter(getResources().getInteger(R.integer.password_max_length));
    this.etPassword.getEdittext().setFilters(filters);
    this.tvSignup = ((TextView)findViewById(R.id.tvSignup));
    this.tvForgotPassword = ((TextView)findViewById(R.id.tvForgotPassword));
    this.btnSignin = ((Button)findViewById(R.id.btnSignin));
    this.etPassword.setOnPasswordEyeClickListener(this);
    // Registration is started for a result with request 50002, so onActivityResult can close this
    // screen after a successful sign-up. A non-empty typed account is passed as USER_MOBILE, which
    // the registration screen uses to prefill its phone field.
    this.tvSignup.setOnClickListener(new View.OnClickListener()
    {
      public void onClick(View view)
      {
        String mobile = UserLoginYiActivity.this.etMobile.getEdittext().getText().toString().trim();
        Intent intent = new Intent();
        if (!TextUtils.isEmpty(mobile)) {
          intent.putExtra("USER_MOBILE", mobile);
        }
        intent.setClass(UserLoginYiActivity.this, UserRegisterYiActivity.class);
        UserLoginYiActivity.this.startActivityForResult(intent, 50002);
      }
    });
    // Password reset is started without a result, so returning from it leaves this screen open.
    this.tvForgotPassword.setOnClickListener(new View.OnClickListener()
    {
      public void onClick(View view)
      {
        String mobile = UserLoginYiActivity.this.etMobile.getEdittext().getText().toString().trim();
        Intent intent = new Intent();
        if (!TextUtils.isEmpty(mobile)) {
          intent.putExtra("USER_MOBILE", mobile);
        }
        intent.setClass(UserLoginYiActivity.this, ResetPasswordSmsActivity.class);
        UserLoginYiActivity.this.startActivity(intent);
      }
    });
    this.btnSignin.setOnClickListener(new View.OnClickListener()
    {
      public void onClick(View view)
      {
        UserLoginYiActivity.this.onUserLogin();
      }
    });
    // The watchers are attached before the saved account is restored, so the setText below runs
    // them and sets the button state from the prefilled text. With the password still empty at
    // that point, sign-in stays disabled.
    this.etMobile.getEdittext().addTextChangedListener(this.textWatcher);
    this.etPassword.getEdittext().addTextChangedListener(this.textWatcher);
    // This is the account saved by the last successful login, whether made here or in the
    // registration screen.
    String tempAccount = PreferenceUtil.getInstance().getString("current_account");
    this.etMobile.getEdittext().setText(tempAccount);
  }
  
  public void onPasswordEyeClicked() {}
  
  protected void onActivityResult(int requestCode, int resultCode, Intent data)
  {
    super.onActivityResult(requestCode, resultCode, data);
    AntsLog.d("UserLoginYiActivity||", "onActivityResult requestCode=" + requestCode);
    // 50002: returning from the registration screen
    if (requestCode == 50002)
    {
      // Loading is dismissed for any result from registration, but only RESULT_OK (-1) closes this
      // screen. It then returns RESULT_OK with an empty intent, so the caller receives no
      // hasDevice extra on this path.
      dismissAllLoading();
      if (resultCode == -1)
      {
        Intent intent = new Intent();
        setResult(-1, intent);
        finish();
      }
    }
  }
}
