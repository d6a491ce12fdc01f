/*
 * Hosts the tabbed home screen and keeps session and device state in step with the server.
 * onCreate readies the user API, builds the pager with every page kept in memory and with custom
 * tab views, and then fetches the device list. Each page that becomes selected, the first
 * included, is told through onCompletelyVisible. onResume checks the login token at most once per
 * process, and a rejected token logs the user out and restarts the task at the login screen.
 */
package com.syvolin.car.mirror.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;

import com.syvolin.car.mirror.R;
import com.syvolin.car.mirror.activity.login.LoginPlatformActivity;
import com.syvolin.car.mirror.adapter.MainPagerAdapter;
import com.syvolin.car.mirror.api.HttpClient;
import com.syvolin.car.mirror.api.RetrofitUtil;
import com.syvolin.car.mirror.base.BaseActivity;
import com.syvolin.car.mirror.base.BaseFragment;
import com.syvolin.car.mirror.base.UserManager;
import com.syvolin.car.mirror.config.AppConfig;
import com.syvolin.car.mirror.model.CarMirrorDevice;
import com.syvolin.car.mirror.utils.DeviceManager;
import com.syvolin.car.mirror.widget.CustomViewPager;

import java.util.ArrayList;

/**
 * The main screen: the five tabs of MainPagerAdapter, all kept alive, switched by the tab bar.
 * The shown tab hears onCompletelyVisible. The bound devices are refreshed from the server, and
 * once per process the session is checked; an ended one goes back to the login screen.
 */
public class MainActivity extends BaseActivity implements ViewPager.OnPageChangeListener {

    /**
     * Points at the live activity from onCreate until onDestroy. It is cleared only if no newer
     * MainActivity has replaced it.
     */
    public static MainActivity instance;

    private MainPagerAdapter mPagerAdapter;
    private CustomViewPager mViewPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        setContentView(R.layout.activity_main);
        // Runs before any request this screen starts.
        UserManager.getInstance().initApi(getApplication());
        mPagerAdapter = new MainPagerAdapter(getSupportFragmentManager(), this);
        mViewPager = (CustomViewPager) findView(R.id.mainViewPager);
        mViewPager.setDisableScroll(true);
        // One less than the page count keeps every page alive: with five pages the limit is four,
        // so switching tabs never destroys a fragment.
        mViewPager.setOffscreenPageLimit(mPagerAdapter.getCount() - 1);
        mViewPager.setAdapter(mPagerAdapter);
        mViewPager.addOnPageChangeListener(this);
        TabLayout tabs = (TabLayout) findView(R.id.mainTabs);
        tabs.setupWithViewPager(mViewPager);
        for (int i = 0; i < mPagerAdapter.getCount(); i++) {
            // Must follow setupWithViewPager, which rebuilds the tabs from the adapter and would
            // drop custom views set earlier.
            tabs.getTabAt(i).setCustomView(mPagerAdapter.getTabView(i));
        }
        // The pager does not report its first page as selected, so the call is made here by hand;
        // posting it defers it until after onCreate returns.
        mHandler.post(() -> onPageSelected(mViewPager.getCurrentItem()));
        loadDevices();
    }

    /**
     * The bound devices come from the server at each start; the first becomes current when none
     * is, and the tabs reload for it.
     */
    private void loadDevices() {
        addSubscription(HttpClient.getInstance().getDeviceList()
                .subscribe(devices -> DeviceManager.getInstance().addOrUpdateDb(devices), throwable -> {
                    // An API error with code "20200" stores an empty device list. Any other
                    // failure leaves the stored devices unchanged.
                    if (throwable instanceof RetrofitUtil.APIException
                            && "20200".equals(((RetrofitUtil.APIException) throwable).code)) {
                        DeviceManager.getInstance().addOrUpdateDb(new ArrayList<CarMirrorDevice>());
                    }
                }));
    }

    @Override
    protected void onResume() {
        super.onResume();
        checkToken();
    }

    private void checkToken() {
        // Skipped when the user is logged out, or once a check has started in this process.
        if (AppConfig.IsTokenChecked || !UserManager.getInstance().getUser().isLogin()) {
            return;
        }
        // The flag is set before the request, so a check that fails for any reason, network
        // included, is not repeated until the process restarts.
        AppConfig.IsTokenChecked = true;
        addSubscription(HttpClient.getInstance().checkToken(UserManager.getInstance().getUser().getUserid())
                .subscribe(ok -> { }, throwable -> {
                    if (throwable instanceof RetrofitUtil.APIException) {
                        String code = ((RetrofitUtil.APIException) throwable).code;
                        // Only these two codes end the session, and the code picks the message
                        // shown. All other errors are ignored.
                        if ("20202".equals(code) || "20231".equals(code)) {
                            getHelper().showMessage("20202".equals(code)
                                    ? R.string.user_login_in_password_modified : R.string.user_login_in_session_time);
                            UserManager.getInstance().logout(getApplicationContext());
                            // NEW_TASK with CLEAR_TASK empties the back stack, so back cannot
                            // return to a logged-in screen.
                            startActivity(new Intent(this, LoginPlatformActivity.class)
                                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
                            finish();
                        }
                    }
                }));
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        ((BaseFragment) mPagerAdapter.getItem(position)).onCompletelyVisible();
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (instance == this) {
            instance = null;
        }
    }
}
