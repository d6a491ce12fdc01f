/*
 * Shows one drive, fetched from the server by the "driveInfoId" extra, in two tabs. The request
 * runs under a loading indicator and is tied to the activity's subscriptions. The two fragments
 * are built only when the request succeeds, so until then the share menu and the back key forward
 * nothing to them. Index 0 is the route page and index 1 the report page, and the report page is
 * told it is visible each time it is selected.
 */
package com.syvolin.car.mirror.activity;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.syvolin.car.mirror.R;
import com.syvolin.car.mirror.api.HttpClient;
import com.syvolin.car.mirror.base.BaseToolbarActivity;
import com.syvolin.car.mirror.fragment.DriverReportFragment;
import com.syvolin.car.mirror.fragment.DriverTrackFragment;
import com.syvolin.car.mirror.model.DriveInfo;

/**
 * One drive in detail: its route on the map (DriverTrackFragment) and its report
 * (DriverReportFragment), fetched by the int extra "driveInfoId" (-1 for the latest drive).
 */
public class DriveDetailActivity extends BaseToolbarActivity implements ViewPager.OnPageChangeListener {

    /**
     * Null until the drive has loaded; it receives the title-bar menu taps and the back presses.
     */
    private DriverTrackFragment mTrackFragment;
    private DriverReportFragment mReportFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_drive_detail);
        setTitle(R.string.drive_detail);
        addMenu(R.id.share, R.drawable.album_share_title);
        // -1 when the extra is absent.
        int driveInfoId = getIntent().getIntExtra("driveInfoId", -1);
        showLoading();
        addSubscription(HttpClient.getInstance().fetchDriveInfo(false, driveInfoId).subscribe(driveInfo -> {
            dismissLoading();
            showDrive(driveInfo);
        }, throwable -> {
            dismissLoading();
            getHelper().showMessage(R.string.request_error);
        }));
    }

    private void showDrive(DriveInfo driveInfo) {
        mTrackFragment = DriverTrackFragment.newInstance(driveInfo);
        mReportFragment = DriverReportFragment.newInstance(driveInfo);
        // This array order fixes the tab order: position 0 is the route and 1 the report, and the
        // titles use the same indexes.
        final Fragment[] pages = {mTrackFragment, mReportFragment};
        final int[] titles = {R.string.drive_detail_route, R.string.drive_detail_report};
        ViewPager pager = (ViewPager) findView(R.id.drive_detail_pager);
        pager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return pages[position];
            }

            @Override
            public int getCount() {
                return pages.length;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return getString(titles[position]);
            }
        });
        // Needed for onPageSelected below; the TabLayout keeps its own listener.
        pager.addOnPageChangeListener(this);
        ((TabLayout) findView(R.id.drive_detail_tabs)).setupWithViewPager(pager);
    }

    @Override
    public void onMenuItemClick(View item) {
        if (mTrackFragment != null) {
            mTrackFragment.onMenuItemClick(item);
        }
    }

    @Override
    public void onBackPressed() {
        if (mTrackFragment != null) {
            // The track fragment is told first, but super still runs afterwards, so back always
            // closes the screen.
            mTrackFragment.onBackPressed();
        }
        super.onBackPressed();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // Position 1 is the report page, the index it holds in pages; selecting the route page
        // triggers no call.
        if (position == 1) {
            mReportFragment.onCompletelyVisible();
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
