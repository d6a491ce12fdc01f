/*
 * Registers a new account from a phone number, an SMS code and a password, then logs in with the
 * same fields and returns RESULT_OK to the caller. A shared TextWatcher gates the sign-up button
 * and the send-code link. A Handler drives two deferred actions: START_TIMER runs a
 * once-per-second resend countdown on a Timer, and START_LOGIN, posted one second after a
 * successful registration, runs the login. The Timer task and the watcher both read timeCount, so
 * the send-code link stays disabled while the count is below TIMES. Pressing OK in the
 * verification dialog is what starts the countdown.
 */
package com.syvolin.car.mirror.activity.login;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.syvolin.car.mirror.R;
import com.syvolin.car.mirror.api.HttpClient;
import com.syvolin.car.mirror.api.RetrofitUtil;
import com.syvolin.car.mirror.base.BaseToolbarActivity;
import com.syvolin.car.mirror.base.UserManager;
import com.syvolin.car.mirror.config.AppConfig;
import com.syvolin.car.mirror.fragment.VerificationDialogFragment;
import com.syvolin.car.mirror.listener.VerificationDialogClickListener;
import com.syvolin.car.mirror.model.User;
import com.syvolin.car.mirror.tnp.util.AntsLog;
import com.syvolin.car.mirror.utils.L;
import com.syvolin.car.mirror.utils.PreferenceUtil;
import com.syvolin.car.mirror.utils.RegExpUtils;
import com.syvolin.car.mirror.widget.EdittextLayout;

import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

import rx.Subscription;
import rx.functions.Action1;

public class UserRegisterYiActivity
  extends BaseToolbarActivity
  implements EdittextLayout.OnPasswordEyeClickListener
{
  /**
   * Message codes for handler. START_TIMER (2000) starts the resend countdown and START_LOGIN
   * (2001) starts the login after registering.
   */
  public static final int START_LOGIN = 2001;
  public static final int START_TIMER = 2000;
  public static final String TAG = "UserRegisterYiActivity||";
  /**
   * The countdown's length in seconds; the watcher allows a new send only at this count.
   */
  public static final int TIMES = 60;
  private Button btnSignup;
  private EdittextLayout etPassword;
  private EdittextLayout etPhoneNum;
  private EdittextLayout etSmsCode;
  /**
   * The no-argument Handler is created while the activity is being constructed on the main thread,
   * so both messages are handled there, including the delayed login.
   */
  private Handler handler = new Handler()
  {
    public void handleMessage(Message message)
    {
      switch (message.what)
      {
      case START_TIMER:
        // count down once per second until the code can be sent again
        UserRegisterYiActivity.this.timer = new Timer();
        // The Timer runs this task on its own background thread. Each tick posts to the UI thread,
        // because the TextView may only be changed there.
        UserRegisterYiActivity.this.task = new TimerTask()
        {
          public void run()
          {
            UserRegisterYiActivity.this.runOnUiThread(new Runnable()
            {
              public void run()
              {
                // Worked count: the first tick runs at once, shows 60s and leaves timeCount at 59;
                // the sixtieth tick shows 1s and leaves 0. The next tick, about 60 seconds in,
                // takes this branch: it stops the timer, restores TIMES and re-enables the link.
                if (UserRegisterYiActivity.this.timeCount < 1)
                {
                  UserRegisterYiActivity.this.timer.cancel();
                  UserRegisterYiActivity.this.timer.purge();
                  UserRegisterYiActivity.this.timer = null;
                  // Restoring TIMES is what lets the TextWatcher enable the link again on later
                  // edits.
                  UserRegisterYiActivity.this.timeCount = TIMES;
                  UserRegisterYiActivity.this.tvSendVerifyCode.setText(UserRegisterYiActivity.this.getString(R.string.yi_user_send_code));
                  UserRegisterYiActivity.this.tvSendVerifyCode.setEnabled(true);
                  UserRegisterYiActivity.this.tvSendVerifyCode.setTextColor(UserRegisterYiActivity.this.getResources().getColor(R.color.user_register_yi_sms_send));
                  return;
                }
                else
                {
                  UserRegisterYiActivity.this.tvSendVerifyCode.setText(UserRegisterYiActivity.this.timeCount + "s" + UserRegisterYiActivity.this.getString(R.string.yi_user_after_resend));
                  UserRegisterYiActivity.this.tvSendVerifyCode.setEnabled(false);
                  UserRegisterYiActivity.this.tvSendVerifyCode.setTextColor(UserRegisterYiActivity.this.getResources().getColor(R.color.user_register_yi_sms_send_unable));
                }
                UserRegisterYiActivity.this.timeCount -= 1;
              }
            });
          }
        };
        // A delay of 0 makes the first tick immediate, so the link is disabled as soon as the
        // dialog is confirmed.
        UserRegisterYiActivity.this.timer.schedule(UserRegisterYiActivity.this.task, 0L, 1000L);
        break;
      case START_LOGIN:
        UserRegisterYiActivity.this.onUserLoginByMobileOrEmail();
        break;
      default:
        break;
      }
      super.handleMessage(message);
    }
  };
  /**
   * Set in onCreate and read in onDestroy to compute the time elapsed since then.
   */
  private Date startDate;
  private TimerTask task;
  /**
   * Seconds left in the resend countdown; it equals TIMES whenever no countdown is running.
   */
  private int timeCount = TIMES;
  private Timer timer;
  private TextView tvAgreement;
  private TextView tvSendVerifyCode;
  /**
   * Sign-up needs both phone and password non-empty and the agreement selected. Send-code needs
   * exactly 11 characters and timeCount at TIMES, which keeps it disabled while a countdown is
   * showing.
   */
  private TextWatcher textWatcher = new TextWatcher()
  {
    public void afterTextChanged(Editable editable)
    {
      if ((!UserRegisterYiActivity.this.isEditTextEmpty()) && (UserRegisterYiActivity.this.tvAgreement.isSelected())) {
        UserRegisterYiActivity.this.btnSignup.setEnabled(true);
      } else {
        UserRegisterYiActivity.this.btnSignup.setEnabled(false);
      }
      String phoneNum = UserRegisterYiActivity.this.etPhoneNum.getEdittext().getText().toString().trim();
      // This only checks for exactly 11 characters, not the phone pattern; the click handler
      // checks the pattern before it opens the dialog.
      if ((phoneNum.length() == 11) && (UserRegisterYiActivity.this.timeCount == TIMES))
      {
        UserRegisterYiActivity.this.tvSendVerifyCode.setEnabled(true);
        UserRegisterYiActivity.this.tvSendVerifyCode.setTextColor(UserRegisterYiActivity.this.getResources().getColor(R.color.user_register_yi_sms_send));
      }
      else
      {
        UserRegisterYiActivity.this.tvSendVerifyCode.setEnabled(false);
        UserRegisterYiActivity.this.tvSendVerifyCode.setTextColor(UserRegisterYiActivity.this.getResources().getColor(R.color.user_register_yi_sms_send_unable));
      }
    }
    
    public void beforeTextChanged(CharSequence text, int start, int count, int after) {}
    
    public void onTextChanged(CharSequence text, int start, int before, int count) {}
  };
  
  /**
   * True when either the phone or the password field is empty. The SMS code field is not
   * considered, so sign-up can be enabled before a code is typed; checkValidation catches a
   * missing code.
   */
  private boolean isEditTextEmpty()
  {
    return (TextUtils.isEmpty(this.etPhoneNum.getEdittext().getText().toString())) || (TextUtils.isEmpty(this.etPassword.getEdittext().getText().toString()));
  }
  
  /**
   * Runs only from START_LOGIN after registration succeeds. It runs the full checkValidation
   * again, so a field made invalid during the one-second delay stops the login. The phone number
   * is trimmed, while the password is sent as typed.
   */
  private void onUserLoginByMobileOrEmail()
  {
    if (!checkValidation()) {
      return;
    }
    final String phoneNum = this.etPhoneNum.getEdittext().getText().toString().trim();
    String password = this.etPassword.getEdittext().getText().toString();
    showLoading();
    Subscription subscription = HttpClient.getInstance().loginYiUserByMoblieOrEmail(phoneNum, password).subscribe(new Action1<User>()
    {
      public void call(User user)
      {
        UserRegisterYiActivity.this.dismissLoading();
        L.d("UserRegisterYiActivity||loginYiAccountByMoblieOrEmail---onSuccess---successCode=" + user.getAccount());
        // The user and API are set up and the phone number is saved as current_account before
        // RESULT_OK (-1) is returned. The login screen's onActivityResult relies on that result to
        // finish itself too.
        UserManager.getInstance().initUser(user);
        UserManager.getInstance().initApi(UserRegisterYiActivity.this.getApplication());
        Intent intent = new Intent();
        UserRegisterYiActivity.this.setResult(-1, intent);
        PreferenceUtil.getInstance().putString("current_account", phoneNum);
        UserRegisterYiActivity.this.finish();
      }
    }, new Action1<Throwable>()
    {
      public void call(Throwable throwable)
      {
        L.d("UserRegisterYiActivity||loginYiAccountByMoblieOrEmail----onFailure---AppException=" + throwable.getMessage());
        UserRegisterYiActivity.this.dismissLoading();
        if ((throwable instanceof RetrofitUtil.APIException))
        {
          RetrofitUtil.APIException exception = (RetrofitUtil.APIException)throwable;
          UserRegisterYiActivity.this.handleError(Integer.parseInt(exception.code));
        }
        else
        {
          UserRegisterYiActivity.this.getHelper().showErrorMsg(throwable);
        }
        throwable.printStackTrace();
      }
    });
    addSubscription(subscription);
  }
  
  /**
   * Handles error codes from both registration and login: -1 shows the generic message, 20254
   * marks the phone field as already registered, and 40120 marks it with the code-error message.
   * Codes not listed reach the empty default and produce no message.
   */
  private void handleError(int code)
  {
    switch (code)
    {
    case -1:
      getHelper().showMessage(getString(R.string.yi_user_error_unknown));
      break;
    case 20254: 
      this.etPhoneNum.startErrorAnimation(getString(R.string.yi_user_error_mobile_registered));
      break;
    case 40120: 
      this.etPhoneNum.startErrorAnimation(getString(R.string.yi_user_error_code));
      break;
    default: 
      break;
    }
  }
  
  /**
   * Validates, then submits number, SMS code, password and app language. On success it shows a
   * confirmation and starts the login one second later through handler.
   */
  public void doUserRegisterByMoblie()
  {
    if (!checkValidation()) {
      return;
    }
    showLoading();
    String mobile = this.etPhoneNum.getEdittext().getText().toString().trim();
    String smsCode = this.etSmsCode.getEdittext().getText().toString().trim();
    String password = this.etPassword.getEdittext().getText().toString().trim();
    String language = AppConfig.getAppLanguage();
    Subscription subscription = HttpClient.getInstance().userRegisterByMobile(mobile, smsCode, password, language).subscribe(new Action1<Object>() {
      public void call(Object result) {
        UserRegisterYiActivity.this.dismissLoading();
        UserRegisterYiActivity.this.getHelper().showMessage(UserRegisterYiActivity.this.getString(R.string.yi_user_register_ok));
        // The login is not called directly; it is queued through handler as START_LOGIN with a
        // 1000 ms delay, so it runs on the main thread a second after the confirmation message.
        UserRegisterYiActivity.this.handler.sendEmptyMessageDelayed(START_LOGIN, 1000L);
      }
    }, new Action1<Throwable>() {
     public void call(Throwable throwable)
     {
       L.d("UserRegisterYiActivity||doUserRegisterByMoblie----onYiFailure---AppException=" + throwable.getMessage());
       UserRegisterYiActivity.this.dismissLoading();
       // An APIException's code string is parsed to an int for handleError, so for example "20254"
       // marks the phone field. Any other throwable goes to the helper's generic display.
       if ((throwable instanceof RetrofitUtil.APIException))
       {
         RetrofitUtil.APIException exception = (RetrofitUtil.APIException)throwable;
         UserRegisterYiActivity.this.handleError(Integer.parseInt(exception.code));
       }
       else
       {
         UserRegisterYiActivity.this.getHelper().showErrorMsg(throwable);
       }
       throwable.printStackTrace();
     }
    });
    addSubscription(subscription);
  }
  
  /**
   * Checks the fields in order: phone pattern, then a non-empty SMS code, then the password
   * pattern. It stops at the first failure, so only one field shows an error at a time, and valid
   * is still false on each early return.
   */
  private boolean checkValidation()
  {
    boolean valid = false;
    String phoneNum = this.etPhoneNum.getEdittext().getText().toString().trim();
    Boolean checkResult = Boolean.valueOf(RegExpUtils.checkPhoneNumber(phoneNum));
    if (!checkResult.booleanValue())
    {
      this.etPhoneNum.startErrorAnimation(getString(R.string.yi_user_error_mobile_format));
      return valid;
    }
    String validationCode = this.etSmsCode.getEdittext().getText().toString().trim();
    if (TextUtils.isEmpty(validationCode))
    {
      this.etSmsCode.startErrorAnimation(getString(R.string.yi_user_error_sms_validation_code));
      return valid;
    }
    String password = this.etPassword.getEdittext().getText().toString();
    checkResult = Boolean.valueOf(RegExpUtils.checkPassword(password));
    if (!checkResult.booleanValue())
    {
      this.etPassword.startErrorAnimation(getString(R.string.yi_user_error_password_format));
      return valid;
    }
    return true;
  }
  
  /**
   * Cancelling the timer stops further ticks from posting UI updates after the activity is
   * destroyed.
   */
  protected void onDestroy()
  {
    super.onDestroy();
    if (this.timer != null) {
      this.timer.cancel();
    }
    long duration = new Date().getTime() - this.startDate.getTime();
    this.startDate = null;
  }
  
  public void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_user_register_yi);
    // The login screen supplies USER_MOBILE only when its account field was non-empty, so mobile
    // may be null. When setText applies it at the end, the 11-character filter set below also
    // applies, so a longer value such as an email is cut to its first 11 characters.
    Intent intent = getIntent();
    String mobile = null;
    if (intent != null) {
      mobile = intent.getStringExtra("USER_MOBILE");
    }
    this.etPhoneNum = ((EdittextLayout)findViewById(R.id.etPhoneNum));
    InputFilter[] filters = new InputFilter[1];
    // Eleven characters matches the watcher's length test for enabling the send-code link.
    filters[0] = new InputFilter.LengthFilter(11);
    this.etPhoneNum.getEdittext().setFilters(filters);
    this.etPassword = ((EdittextLayout)findViewById(R.id.etPassword));
    filters = new InputFilter[1];
    filters[0] = new InputFilter.LengthFilter(getResources().getInteger(R.integer.password_max_length));
    this.etPassword.getEdittext().setFilters(filters);
    this.etPassword.setOnPasswordEyeClickListener(this);
    // 145: text input with visible password variation
    this.etPassword.getEdittext().setInputType(145);
    // The eye icon starts selected to match the visible-password input type set just above.
    this.etPassword.getRightIcon().setSelected(true);
    this.etSmsCode = ((EdittextLayout)findViewById(R.id.etSmsCode));
    filters = new InputFilter[1];
    filters[0] = new InputFilter.LengthFilter(6);
    this.etSmsCode.getEdittext().setFilters(filters);
    this.btnSignup = ((Button)findViewById(R.id.btnSignup));
    // Enabled before any text exists; the watcher recomputes it on the first text change.
    this.btnSignup.setEnabled(true);
    this.btnSignup.setOnClickListener(new View.OnClickListener()
    {
      public void onClick(View view)
      {
        UserRegisterYiActivity.this.doUserRegisterByMoblie();
      }
    });
    this.tvAgreement = ((TextView)findViewById(R.id.tvAgreement));
    this.tvAgreement.setMovementMethod(LinkMovementMethod.getInstance());
    // Toggles the agreement. When both phone and password hold text, sign-up follows the new
    // selection (selecting enables it, clearing disables it); otherwise the button is left as it
    // is.
    this.tvAgreement.setOnClickListener(new View.OnClickListener()
    {
      public void onClick(View view)
      {
        boolean selected = UserRegisterYiActivity.this.tvAgreement.isSelected();
        UserRegisterYiActivity.this.tvAgreement.setSelected(!selected);
        if (!UserRegisterYiActivity.this.isEditTextEmpty()) {
          UserRegisterYiActivity.this.btnSignup.setEnabled(!selected);
        }
      }
    });
    // Starts selected, so the agreement does not block sign-up unless the user clears it.
    this.tvAgreement.setSelected(true);
    this.startDate = new Date();
    this.tvSendVerifyCode = ((TextView)findViewById(R.id.tvSendVerifyCode));
    this.tvSendVerifyCode.setOnClickListener(new View.OnClickListener()
    {
      public void onClick(View view)
      {
        // The untrimmed text is checked against the phone pattern. A valid number opens the
        // verification dialog tagged with that number; otherwise the phone field shows the format
        // error.
        String num = UserRegisterYiActivity.this.etPhoneNum.getEdittext().getText().toString();
        boolean checkResult = RegExpUtils.checkPhoneNumber(num);
        AntsLog.d("UserRegisterYiActivity||", "tvVerifyCode onClick");
        if (checkResult)
        {
          VerificationDialogFragment.newInstance().setDialogClickListener(new VerificationDialogClickListener()
          {
            public void onDialogCloseBtnClick(VerificationDialogFragment dialog)
            {
              AntsLog.d("UserRegisterYiActivity||", "onDialogCloseBtnClick");
            }
            
            public void onDialogOkBtnClick(VerificationDialogFragment dialog, String code)
            {
              AntsLog.d("UserRegisterYiActivity||", "onDialogOkBtnClick code=" + code);
              // Only the OK button starts the resend countdown; the dialog's other callbacks only
              // log.
              UserRegisterYiActivity.this.handler.sendEmptyMessage(START_TIMER);
            }
            
            public void onDialogVerifyCodeClick(VerificationDialogFragment dialog)
            {
              AntsLog.d("UserRegisterYiActivity||", "onDialogVerifyCodeClick");
            }
            
            public void onDialogVerifyCodeInputClick(VerificationDialogFragment dialog)
            {
              AntsLog.d("UserRegisterYiActivity||", "onDialogVerifyCodeInputClick");
            }
          }).show(UserRegisterYiActivity.this.getSupportFragmentManager(), num);
          return;
        }
        UserRegisterYiActivity.this.etPhoneNum.startErrorAnimation(UserRegisterYiActivity.this.getString(R.string.yi_user_error_mobile_format));
      }
    });
    // Send-code starts disabled; only the watcher enables it, once the phone field holds 11
    // characters and no countdown is running.
    this.tvSendVerifyCode.setEnabled(false);
    this.tvSendVerifyCode.setTextColor(getResources().getColor(R.color.user_register_yi_sms_send_unable));
    // The watchers are attached before the prefill, so setText runs them and sets both controls
    // from the passed number. The SMS code field has no watcher, so typing a code changes neither
    // control.
    this.etPassword.getEdittext().addTextChangedListener(this.textWatcher);
    this.etPhoneNum.getEdittext().addTextChangedListener(this.textWatcher);
    this.etPhoneNum.getEdittext().setText(mobile);
  }
  
  public void onPasswordEyeClicked() {}
}
